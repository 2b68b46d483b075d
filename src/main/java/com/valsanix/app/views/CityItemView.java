/*
 * Shows one city as a header with its name above a horizontal RecyclerView of its tours. setupUI,
 * called from the ItemView constructor, inflates city_item, binds the fields and installs the
 * layout manager. setData then stores the city and gives the list a fresh adapter for it. Tapping
 * the header reports ("view", "city", name) to the selection delegate, and each tour row is a
 * TourItemView given the same delegate, so tour taps reach the same listener.
 */
package com.valsanix.app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valsanix.app.R;
import com.valsanix.app.displaymodel.CityTourList;
import com.valsanix.model.Tour;

public class CityItemView extends ItemView {

    TextView nameLabelView;
    RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private RecyclerAdapter mAdapter;
    private CityTourList city;

    public CityItemView(Context context, SelectionDelegate selectionDelegate) {
        super(context, selectionDelegate);
    }

    @Override
    protected void setupUI(Context context) {
	    View view = LayoutInflater.from(context).inflate(R.layout.city_item, this, true);
	    ButterKnife.inject(this, view);

        view.findViewById(R.id.cityHeaderView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the city field at click time, so it reports whichever city setData stored
                // last.
                notifySelectionDelegate("view", "city", city.getName());
            }
        });

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);

        // With nested scrolling off, this list does not pass its scroll events on to a
        // nested-scrolling parent.
        listView.setNestedScrollingEnabled(false);
    }

    public void setData(CityTourList city) {
        this.city = city;
        nameLabelView.setText(city.getName());
        // A new adapter on each call replaces the previous one, so a reused CityItemView shows
        // only the latest city's tours.
        mAdapter = new RecyclerAdapter(city);
        listView.setAdapter(mAdapter);

        updateUi();
    }

    private void updateUi() {
    }

    public static class TourHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TourItemView view;

        public TourHolder(View itemView) {
            super(itemView);
            this.view = (TourItemView) itemView;
        }

        public void bindTour(Tour tour, String assetUrl) {
            view.setData(tour, assetUrl);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<TourHolder> {

	    private CityTourList city;

	    public RecyclerAdapter(CityTourList city) {
		    this.city = city;
	    }

	    @Override
        public TourHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each row is a new TourItemView wired to this view's selection delegate, which is
            // null once the delegate has been collected.
            TourItemView view = new TourItemView(getContext(), getSelectionDelegate());
            return new TourHolder(view);
        }

        @Override
        public void onBindViewHolder(TourHolder tourHolder, int position) {
            // The position indexes the tour list directly. All tours share the city's asset URL.
            tourHolder.bindTour(city.getTours().get(position), city.getAssetUrl());
        }

        @Override
        public int getItemCount() {
	        return city.getTours().size();
        }
    }



}
