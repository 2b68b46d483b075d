/*
 * Hosts the info and photo tabs for the current tour location and keeps the header in step with
 * that location. onCreateView sets up the tab host and registers on the Otto bus; each
 * LocationSwitched event then recolours the border, shows or hides the "get here" button, and
 * hides the photo tab while the location is locked. The location's coordinates are kept in fields,
 * so launchMapsIntent, run from the button, uses the most recent location. onDestroyView
 * unregisters from the bus.
 */
package com.valsanix.app.activity.tour.tabs;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.valsanix.app.R;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.event.tour.location.LocationSwitched;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.model.Location;
import com.valsanix.services.settings.ValsanixSettings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TourTabFragment extends InjectingFragment {

    LinearLayout tabBorder;
    FragmentTabHost tabHost;
    Button getHereButton;

    @Inject Bus bus;
    @Inject ValsanixContestManager contestManager;
    @Inject ValsanixSettings valsanixSettings;

    /**
     * Boxed so that a location without coordinates can be stored as null, which disables the
     * button and makes launchMapsIntent do nothing.
     */
    private Double lat;
    private Double lon;

    public static TourTabFragment newInstance() {
        return new TourTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getInjectedView(inflater, container, R.layout.fragment_tour_tabs);

        // Registered only after the injected view is in place, because the event handler writes to
        // the bound views.
        bus.register(this);

        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.real_tour_tabcontent);
        tabHost.addTab(tabHost.newTabSpec("info").setIndicator(getResources().getString(R.string.info_tab_text)),
                TourTabInfoFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("photos").setIndicator(getResources().getString(R.string.photos_tab_text)),
                TourTabPhotoFragment.class, null);

        TabWidget widget = tabHost.getTabWidget();
        // Styles each tab's title white and gives it the app's indicator background; with two tabs
        // added above, this runs twice.
        for(int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            View v = widget.getChildTabViewAt(i);
            TextView textView = (TextView) v.findViewById(android.R.id.title);
            textView.setTextColor(Color.WHITE);
            v.setBackgroundResource(R.drawable.tab_indicator_valsanix);
        }

        return view;
    }

    @Subscribe
    public void locationSwitched(LocationSwitched locationSwitched) {
        // Re-enables the button first, so a disabled state left by a location without coordinates
        // does not carry over to the next one.
        resetVars();
        Location tourLocation = ((TourActivity)getActivity()).getTourLocation();

        lat = tourLocation.getLatitude();
        lon = tourLocation.getLongitude();

        tabBorder.setBackgroundColor(getColorForBorder(tourLocation.getColor()));
        if (lat == null || lon == null) {
            this.getHereButton.setEnabled(false);
        }
        // Locations with a beacon never show the button; all other locations show it, though it
        // may be disabled.
        if(tourLocation.getBeacon() != null) {
            this.getHereButton.setVisibility(View.GONE);
        } else {
            this.getHereButton.setVisibility(View.VISIBLE);
        }
        int visibility = View.VISIBLE;
        if(getActivity() instanceof TourActivity && ((TourActivity) getActivity()).isTourLocationLocked()) {
            visibility = View.GONE;
        }
        // Index 1 is the photos tab, the second one added in onCreateView.
        this.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(visibility);

        if(visibility == View.GONE) {
            // Switches to the info tab so the hidden photos tab is not left selected.
            this.tabHost.setCurrentTab(0);
        }
    }

    /**
     * Accepts six hex digits with or without "#", in any case: "1A2B3C" becomes "#1a2b3c" and is
     * parsed. A null value, "#abc" or "red" fails both patterns and falls back to the app green.
     */
    protected int getColorForBorder(String rawColorString) {
        String colorString = rawColorString;
        if(colorString != null) {
            colorString = colorString.toLowerCase();
            if (colorString.matches("[0-9a-f]{6}")) {
                colorString = "#" + colorString;
            }
            if (colorString.matches("#[0-9a-f]{6}")) {
                return Color.parseColor(colorString);
            }
        }
        return getResources().getColor(R.color.valsanix_green);
    }

    private void resetVars() {
        this.getHereButton.setEnabled(true);
    }

    public void launchMapsIntent() {
        // Does nothing until a location with both coordinates has been received; the two values
        // fill the format string from settings, latitude first.
        if (this.lat != null && this.lon != null) {
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(valsanixSettings.getGoogle_maps_url(), lat, lon)));
            TourTabFragment.this.startActivity(mapIntent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each created view registers once and
        // unregisters once.
        bus.unregister(this);
    }
}
