/*
 * Shows one location's photos as pages in a pager, and lets the user save a photo to the device
 * with a long press. getCount and getView both read the location's photo list, so a position
 * always indexes that list. Each page is an ImageView that Picasso fills asynchronously. Only
 * after a successful load is a PhotoViewAttacher added, which supplies the long-press handler that
 * writes the shown bitmap to the media directory from ValsanixFiles.
 */
package com.valsanix.app.activity.tour.tabs;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.valsanix.app.R;
import com.valsanix.model.Location;
import com.valsanix.model.Tour;
import com.valsanix.services.io.ValsanixFiles;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends ViewPagerAdapter {
    /**
     * Filled as asset URL, tour id, photo path: base "A", tour id 7 and photo "p.jpg" give
     * "A/7/p.jpg".
     */
    private static final String IMAGE_URL = "%s/%s/%s";

    private final LayoutInflater inflater;
    private final ValsanixFiles valsanixFiles;
    private Location location;
    private Tour tour;
    private String assetUrl;

    public PhotoPagerAdapter(LayoutInflater inflater, Location location, Tour tour, String assetUrl, ValsanixFiles valsanixFiles) {
        this.inflater = inflater;
        this.location = location;
        this.tour = tour;
        this.assetUrl = assetUrl;
        this.valsanixFiles = valsanixFiles;
    }

    @Override
    public int getCount () {
        // The page count is the size of the location's photo list, so every position passed to
        // getView is a valid index into it.
        return this.location.getPhotoUrls().size();
    }

    @Override
    public View getView(int position, final ViewPager container) {

        String photoUrl =  location.getPhotoUrls().get(position);

        // attachToRoot is false, so the view is not added to the container here; it is handed back
        // as the result.
        final ImageView imageView = (ImageView) inflater.inflate(R.layout.tour_location_photo_item, container, false);

        Picasso.get().load(String.format(IMAGE_URL, assetUrl, tour.getId(), photoUrl))
                .noFade()
                .fit()
                .centerInside()
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Attached only in onSuccess, so the long-press handler can always find a
                        // loaded drawable on the view.
                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                File downloadedImageDir = valsanixFiles.getValsanixMediaDir();
                                try {
                                    // Every photo of the same location gets the same file name,
                                    // built from the tour and location titles.
                                    valsanixFiles.savePhoto(downloadedImageDir, ((BitmapDrawable)imageView.getDrawable()).getBitmap(), tour.getTitle() + "-" + location.getTitle() + ".png");
                                    Toast imageSaved = Toast.makeText(imageView.getContext(), "Image Saved!", Toast.LENGTH_LONG);
                                    imageSaved.show();
                                    // Returning true consumes the long press once the save
                                    // succeeds.
                                    return true;
                                } catch (IOException e) {
                                    Log.e("com.valsanix", "Failed to save picture.", e);
                                    // On an IOException the failure is only logged, no toast is
                                    // shown, and the press is reported as not handled.
                                    return false;
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed load is only logged; the page stays as an empty ImageView with
                        // no zoom or save handler.
                        Log.d("PhotoPager", e.getLocalizedMessage());
                    }
                });

        return imageView;
    }
}
