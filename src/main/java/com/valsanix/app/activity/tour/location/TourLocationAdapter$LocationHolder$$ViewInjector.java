/*
 * ButterKnife injector that binds the five widgets of a location row to a LocationHolder by
 * resource id, and clears them again on reset. Each findRequiredView throws if source lacks the
 * id, and the quoted field name appears in that error. castView then casts the view to the field's
 * declared type.
 */
package com.valsanix.app.activity.tour.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class TourLocationAdapter$LocationHolder$$ViewInjector<T extends TourLocationAdapter.LocationHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tour_location_item_img, "field 'locationImage'");
        target.locationImage = finder.castView(view, R.id.tour_location_item_img, "field 'locationImage'");
        view = finder.findRequiredView(source, R.id.contest_visited, "field 'visitedImage'");
        target.visitedImage = finder.castView(view, R.id.contest_visited, "field 'visitedImage'");
        view = finder.findRequiredView(source, R.id.beacon_status, "field 'beaconStatus'");
        target.beaconStatus = finder.castView(view, R.id.beacon_status, "field 'beaconStatus'");
        view = finder.findRequiredView(source, R.id.beacon_distance, "field 'beaconDistance'");
        target.beaconDistance = finder.castView(view, R.id.beacon_distance, "field 'beaconDistance'");
        view = finder.findRequiredView(source, R.id.beacon_rssi, "field 'beaconRssi'");
        target.beaconRssi = finder.castView(view, R.id.beacon_rssi, "field 'beaconRssi'");
    }

    /**
     * Drops every widget reference so the holder no longer keeps the row's views reachable.
     */
    @Override public void reset(T target) {
        target.locationImage = null;
        target.visitedImage = null;
        target.beaconStatus = null;
        target.beaconDistance = null;
        target.beaconRssi = null;
    }
}
