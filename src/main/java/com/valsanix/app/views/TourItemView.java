/*
 * Tour card showing a title and the first tour image. setupUI inflates tour_item and makes the
 * whole card report ("view", "tour", token) to the selection delegate. setData stores the tour,
 * sets the title and loads the first image with Picasso, fitted and centre-cropped into the image
 * view. valsanixRepo is filled only by Dagger members injection.
 */
package com.valsanix.app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsanix.app.R;
import com.valsanix.model.Tour;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class TourItemView extends ItemView {

    ImageView tourImageView;
    TextView nameLabelView;
    @Inject ValsanixRepo valsanixRepo;

    private Tour tour;

    public TourItemView(Context context, SelectionDelegate selectionDelegate) {
        super(context, selectionDelegate);
    }

    @Override
    protected void setupUI(Context context) {
	    View view = LayoutInflater.from(context).inflate(R.layout.tour_item, this, true);
	    ButterKnife.inject(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the tour at click time, so setData must have run before the card is
                // tapped.
                notifySelectionDelegate("view", "tour", tour.getToken());
            }
        });
    }

    public void setData(Tour tour, String assetUrl) {
        this.tour = tour;

        nameLabelView.setText(tour.getTitle());

	    if(tour.getTour_images() != null && !tour.getTour_images().isEmpty()) {
            // The URL is assetUrl/id/first image: for example, "base", 42 and "a.jpg" give
            // "base/42/a.jpg". With no images, the view keeps whatever it showed before.
            Picasso.get().load(String.format("%s/%s/%s", assetUrl, tour.getId(), tour.getTour_images().get(0))).fit().centerCrop().noFade().into(tourImageView);
        }
        updateUi();
    }

    private void updateUi() {
    }


}
