/*
 * Builds an ACTION_SEND share Intent for a tour and location and wraps it in a system chooser.
 * build takes the subject from the tour title and attaches the image Uri when one is given. It
 * takes the body from getTwitterShareMessage. That method uses the tour's own share text and
 * hashtag when shareTour is true and either is set, and otherwise a default sentence that ends
 * with the share link from the settings. The Dagger singleton holds the settings and files
 * services, and only the settings are read here.
 */
package com.valsanix.services.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valsanix.model.Location;
import com.valsanix.model.Tour;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.settings.ValsanixSettings;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TourShareIntentBuilderImpl implements TourShareIntentBuilder {

    ValsanixSettings valsanixSettings;
    ValsanixFiles valsanixFiles;

    @Inject
    public TourShareIntentBuilderImpl(ValsanixSettings valsanixSettings, ValsanixFiles valsanixFiles) {
        this.valsanixSettings = valsanixSettings;
        this.valsanixFiles = valsanixFiles;
    }

    @Override
    public Intent build(PackageManager packageManager, Uri requestedImageUri, Tour tour, Location location, Boolean shareTour) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_SUBJECT, getShareMessageTitle(tour));
        if (requestedImageUri != null) {
            share.putExtra(Intent.EXTRA_STREAM, requestedImageUri);
        }
        share.putExtra(Intent.EXTRA_TEXT, getTwitterShareMessage(tour, location, shareTour));

        // shareTour is unboxed here and in getTwitterShareMessage, so a null value throws
        // NullPointerException; true gives the chooser title "Share Photo Via".
        return Intent.createChooser(share, shareTour ? "Share Photo Via" : "Share Tour Via");
    }

    private String getTwitterShareMessage(Tour tour, Location location, Boolean shareTour) {
        if (shareTour) {
            String photoShareText = tour.getPhotoShareText();
            String photoShareHashtag = tour.getPhotoShareHashtag();
            if (photoShareHashtag != null || photoShareText != null) {
                // A space separates the parts only when both are set: text "Great view" with
                // hashtag "#city" gives "Great view #city", while text alone gives "Great view",
                // because the missing part becomes an empty string.
                return String.format((photoShareHashtag == null || photoShareText == null)? "%s%s" : "%s %s",
                        photoShareText != null ? photoShareText : "",
                        photoShareHashtag != null ? photoShareHashtag : "");
            }
        }
        // This is reached when shareTour is false or both custom parts are null; the tour's city
        // is read without a null check, so it must be set.
        return String.format("Just saw '%s' on the '%s' #Valsanix tour in %s, %s. Check it out: %s",
                location.getTitle(),
                tour.getTitle(),
                tour.getCity().getName(),
                tour.getCity().getState(),
                valsanixSettings.getShare_message_url());
    }

    private String getShareMessage(Tour tour, Location location, Boolean shareTour) {
        if (shareTour) {
            String photoShareText = tour.getPhotoShareText();
            String photoShareHashtag = tour.getPhotoShareHashtag();
            if (photoShareHashtag != null || photoShareText != null) {
                return String.format((photoShareHashtag == null || photoShareText == null)? "%s%s" : "%s %s",
                        photoShareText != null ? photoShareText : "",
                        photoShareHashtag != null ? photoShareHashtag : "");
            }
        }
        return String.format("Just saw '%s' on the '%s' Valsanix tour in %s, %s. Check it out: %s",
                location.getTitle(),
                tour.getTitle(),
                tour.getCity().getName(),
                tour.getCity().getState(),
                valsanixSettings.getShare_message_url());
    }

    private String getShareMessageTitle(Tour tour) {
        return String.format("Check out the %s Tour on Valsanix!", tour.getTitle());
    }
}
