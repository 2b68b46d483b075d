/*
 * Shows a tour's badges as a two-column grid. Each cell shows the badge image for its current
 * level and a "n of total" progress ring. The tour and asset base URL come from the launching
 * intent, falling back to the repo when the URL is absent. The adapter computes each badge's level
 * from the contest manager and writes it back as it binds. A tap sends an analytics event and
 * opens BadgePopoverActivity with the same tour, URL and chosen badge.
 */
package com.valsanix.app.activity.tour.badges;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsanix.app.R;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.model.Badge;
import com.valsanix.model.BadgeLevel;
import com.valsanix.model.MonitoredBadge;
import com.valsanix.model.Tour;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.picasso.Picasso;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import javax.inject.Inject;

public class BadgeListActivity extends DaggerFragmentActivity  {
	/**
	 * Filled as asset base URL, tour id and image name, giving for example "base/42/badge.png".
	 */
	private static final String IMAGE_URL = "%s/%s/%s";


	@Inject
	ValsanixRepo valsanixRepo;
	@Inject ValsanixContestManager contestManager;

	BadgeListAdapter adapter;
	// bound by BadgeListActivity$$ViewInjector
	RecyclerView badgeList;
	private Tour tour;
	private String assetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInjectedContentView(R.layout.badge_list_activity);


		// The tour must be present in the intent, because the adapter, the count and the click
		// handler all dereference it.
		tour = (Tour) getIntent().getSerializableExtra(Tour.KEY_NAME);
		assetUrl = getIntent().getStringExtra(Tour.KEY_ASSET_URL);

		if (assetUrl == null)
			assetUrl = valsanixRepo.getAssetUrl(this);


		// Two columns, so four badges fill two rows.
		badgeList.setLayoutManager( new GridLayoutManager(this, 2) );
		adapter = new BadgeListAdapter(this, tour, assetUrl);
		adapter.setClickListener( new BadgeSelectedListener() {

			@Override void onBadgeSelected(Badge badge) {
				// The event label joins the two tokens with a colon, for example "tourA:badge7".
				AnalyticsHelper.sendEvent(getApplication(),
							  ApplicationEvent.SHOW_BADGE_DETAILS,
							  String.format("%s:%s", tour.getToken(), badge.getToken()));

				Intent intent = new Intent( BadgeListActivity.this, BadgePopoverActivity.class);
				intent.putExtra(Tour.KEY_ASSET_URL, assetUrl);
				intent.putExtra(Tour.KEY_NAME, tour);
				intent.putExtra(Tour.KEY_BADGE, badge);
				startActivity(intent);
			}
		});
		badgeList.setAdapter(adapter);
	}





	/**
	 * Callback with an empty default body; the activity passes an anonymous subclass that
	 * overrides onBadgeSelected.
	 */
	public class BadgeSelectedListener {
		void onBadgeSelected(Badge badge) { }
	}

	public class BadgeListAdapter
		extends RecyclerView.Adapter<BadgeListAdapter.ViewHolder> {





		private LayoutInflater mInflater;
		private BadgeSelectedListener mClickListener;
		private Tour tour;
		private String assetUrl;

		// data is passed into the constructor
		BadgeListAdapter(Context context, Tour tour, String assetUrl) {
			this.mInflater = LayoutInflater.from(context);
			this.tour = tour;
			this.assetUrl = assetUrl;
		}

		// inflates the cell layout from xml when needed
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.badge_list_cell, parent, false);
			return new ViewHolder(view);
		}

		// binds the badge data to the views in each cell
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			Badge badge = getItem(position);

			holder.badgeName.setText(badge.getName());
			long totalLevels = badge.getLevels().size();

			int currentLevel = 0;
			// A badge with no monitored record stays at level 0 and shows its base image.
			MonitoredBadge mb = contestManager.getMonitoredBadge(tour.getToken(), badge.getToken());
			if (mb != null) {
				currentLevel = badge.levelForVisitCount(mb.getVisitedLocationCount());
				// Each bind writes the computed level back to the contest manager, so scrolling a
				// cell into view also updates the stored level.
				contestManager.updateBadgeLevel(mb,currentLevel);
			}

			String image = badge.getImage();
			// Levels are 1-based while the list is 0-based. With 3 levels and currentLevel 2,
			// levels.get(1) is used. Level 0 or an out-of-range level keeps the badge's own image.
			if (currentLevel > 0 && currentLevel <= totalLevels) {
				BadgeLevel level = badge.getLevels().get(currentLevel -1 );
				String levelImage = level.getImage();
				if (levelImage != null)
					image = levelImage;
			}

			String imageUrl = String.format(IMAGE_URL, assetUrl, tour.getId(), image);
			Picasso.get().load(imageUrl)
				.fit().centerCrop().noFade()
				.into(holder.badgeImage);

			String levelText = String.format("%d of %d", currentLevel, totalLevels);
			// 1 of 4 gives 0.25 × 100 = 25. With no levels and level 0, 0f/0f is NaN and the cast
			// yields 0.
			int progress = (int) ((float)currentLevel / (float)(totalLevels) * 100f);
			holder.badgeProgress.setProgress(progress,false);
			holder.badgeLevel.setText(levelText);
		}

		// total number of cells
		@Override
		public int getItemCount() {
			// The cell count comes straight from the tour's badge list, so getItem indexes the
			// same list.
			return tour.getBadges().size();
		}

		Badge getItem(int index){
			return tour.getBadges().get(index);
		}


		public class ViewHolder
			extends RecyclerView.ViewHolder
			implements View.OnClickListener {

			TextView badgeName;
			TextView badgeLevel;
			AppCompatImageView badgeImage;
			CircularProgressView badgeProgress;

			ViewHolder(View itemView) {
				super(itemView);
				badgeName = (TextView) itemView.findViewById(R.id.badge_name);
				badgeLevel = (TextView) itemView.findViewById(R.id.badge_level);
				badgeImage = (AppCompatImageView) itemView.findViewById(R.id.badge_image);
				badgeProgress = (CircularProgressView) itemView.findViewById(R.id.badge_progress_view);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// Taps before a listener is set are ignored.
				if (mClickListener != null)
					mClickListener.onBadgeSelected( getItem(getAdapterPosition()));
			}
		}


		// sets the listener notified when a badge is tapped
		void setClickListener(BadgeSelectedListener listener) {
			this.mClickListener = listener;
		}


	}
}
