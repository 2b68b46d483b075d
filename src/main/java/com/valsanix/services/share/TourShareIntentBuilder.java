/*
 * Declares one method that turns a tour, location and optional image Uri into a share chooser
 * Intent.
 */
package com.valsanix.services.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valsanix.model.Location;
import com.valsanix.model.Tour;

public interface TourShareIntentBuilder {

    Intent build(PackageManager packageManager, Uri requestedImageUri, Tour tour, Location location, Boolean shareTour);
}
