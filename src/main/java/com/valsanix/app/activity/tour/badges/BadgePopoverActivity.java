/*
 * Shows one badge in detail, using the tour, badge and asset URL passed in the intent. onCreate
 * looks up the views and then calls setupUI. setupUI computes the level from the monitored visit
 * count and shows a congratulation when that level is above the level already shown. It records
 * the new level, then sets the image, the level label, the progress ring and the visit hint text.
 */
package com.valsanix.app.activity.tour.badges;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.valsanix.app.R;
import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.model.Badge;
import com.valsanix.model.BadgeLevel;
import com.valsanix.model.BadgeVisitedItem;
import com.valsanix.model.MonitoredBadge;
import com.valsanix.model.Tour;
import com.squareup.picasso.Picasso;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import javax.inject.Inject;

public class BadgePopoverActivity extends DaggerFragmentActivity {


	@Inject ValsanixContestManager contestManager;

	TextView badgeName;
	TextView badgeLevel;
	TextView congrats;
	TextView you_earned;
	TextView info_text_1;
	TextView info_text_2;
	AppCompatImageView badgeImage;
	CircularProgressView badgeProgress;


	private Tour tour;
	private Badge badge;
	private String assetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Content must be set before the findViewById calls below, or they return null.
		setInjectedContentView(R.layout.badge_popover_activity);

		tour = (Tour) getIntent().getSerializableExtra(Tour.KEY_NAME);
		// Unlike the list screen, there is no fallback here for a missing asset URL, so a null URL
		// is formatted as the text "null".
		badge = (Badge)getIntent().getSerializableExtra(Tour.KEY_BADGE);
		assetUrl = getIntent().getStringExtra(Tour.KEY_ASSET_URL);

		badgeName = (TextView) findViewById(R.id.badge_name);
		badgeLevel = (TextView) findViewById(R.id.badge_level);
		badgeImage = (AppCompatImageView) findViewById(R.id.badge_image);
		congrats = (TextView) findViewById(R.id.congrats);
		you_earned = (TextView) findViewById(R.id.you_earned);
		info_text_1 = (TextView) findViewById(R.id.visit_text_1);
		info_text_2 = (TextView) findViewById(R.id.visit_text_2);
		badgeProgress = (CircularProgressView) findViewById(R.id.badge_progress_view);

		// Runs last because it needs the extras and every view set above.
		setupUI();
	}


	// bound to the close button by BadgePopoverActivity$$ViewInjector
	void closeTapped() {
		finish();
	}

	private void setupUI() {
		badgeName.setText( badge.getName() );

		long totalLevels = badge.getLevels().size();
		MonitoredBadge mb = contestManager.getMonitoredBadge(tour.getToken(), badge.getToken());

		int currentLevel = 0;
		boolean showEarned = false;
		if (mb != null) {
			currentLevel = badge.levelForVisitCount(mb.getVisitedLocationCount());
			// The shown level is compared before updateBadgeLevel records the new level. A level
			// of 2 against a shown level of 1 makes the congratulation visible.
			if (currentLevel > mb.getLevelShown())
				showEarned = true;
			contestManager.updateBadgeLevel(mb,currentLevel);
		}

		// INVISIBLE rather than GONE keeps the space of these two views in the layout.
		congrats.setVisibility( showEarned ? View.VISIBLE : View.INVISIBLE);
		you_earned.setVisibility( showEarned ? View.VISIBLE : View.INVISIBLE);

		String image = badge.getImage();
		if (currentLevel > 0 && currentLevel <= totalLevels) {
			BadgeLevel level = badge.getLevels().get(currentLevel -1 );
			String levelImage = level.getImage();
			if (levelImage != null)
				image = levelImage;
		}

		String imageUrl = String.format("%s/%s/%s", assetUrl, tour.getId(), image);
		Picasso.get().load(imageUrl)
				.fit().centerCrop().noFade()
				.into(badgeImage);


		// Level 0 leaves the label empty. Otherwise the level's own name is used, or "2 of 3" when
		// it has none.
		String levelText = "";
		if (currentLevel > 0) {
			BadgeLevel level = badge.getLevels().get(currentLevel - 1);
			if (!TextUtils.isEmpty(level.getName())) {
				levelText = level.getName();
			} else {
				levelText = String.format("%d of %d", currentLevel, totalLevels);
			}
		}


		// Uses the same percentage rule as the list cells, so both screens show the same ring
		// value.
		int progress = (int) ((float)currentLevel / (float)(totalLevels) * 100f);
		badgeProgress.setProgress(progress,false);
		badgeLevel.setText(levelText);

		if (mb != null) {
			int totalCount = mb.getVisitedLocationCount();
			int requiredForNext = badge.requiredForNextLevel(mb.getVisitedLocationCount());
			// Zero visits with a badge message shows only that message. If more visits are needed,
			// a two-line hint is shown. Otherwise both lines are hidden.
			if (totalCount == 0 && !TextUtils.isEmpty(badge.getMessage())) {
				info_text_1.setVisibility(View.VISIBLE);
				info_text_2.setVisibility(View.GONE);
				info_text_1.setText(badge.getMessage());
			} else if (requiredForNext > 0) {
				info_text_1.setVisibility(View.VISIBLE);
				info_text_2.setVisibility(View.VISIBLE);
				BadgeVisitedItem visitedItem = badge.getVisitedItem();
				// With requiredForNext 1 the singular noun is used, as in "Visit 1 more museum to
				// earn"; larger counts use the plural.
				String visitText = requiredForNext == 1 ? visitedItem.getSingular() : visitedItem.getPlural();
				info_text_1.setText(String.format("Visit %d more %s to earn", requiredForNext, visitText));
				// Names the next level, so at level 2 this reads "<badge name> level 3".
				info_text_2.setText(String.format("%s level %d", badge.getName(), currentLevel + 1));
			} else {
				info_text_1.setVisibility(View.GONE);
				info_text_2.setVisibility(View.GONE);
			}
		} else {
			// A badge with no monitored record always shows its message.
			info_text_1.setVisibility(View.VISIBLE);
			info_text_2.setVisibility(View.GONE);
			info_text_1.setText(badge.getMessage());
		}
	}
}
