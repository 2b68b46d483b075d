/*
 * Supplies row views for a list of tours, showing at most twenty entries, each filled from a Tour
 * and the list's asset base url. getView inflates a row once, keeps a TourHolder in the view's
 * tag, and on later calls refills that same holder, so setData must reset every view it may have
 * changed. Contest progress comes from the contest manager, which member injection sets after
 * construction; it must be in place before any row with a contest token is built. isEnabled marks
 * coming-soon tours as not selectable.
 */
package com.valsanix.app.activity.tourlist;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsanix.app.R;
import com.valsanix.app.displaymodel.TourList;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.model.Language;
import com.valsanix.model.ManagedContest;
import com.valsanix.model.Tour;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class TourListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private TourList tourList;
    /**
     * Row width in pixels; setData derives each row's height from it.
     */
    private int width;
    /**
     * Search text used to build the match line; when it is null no match line is shown.
     */
    private String currentQuery;
    /**
     * Chooses between a city line with a two-line description and no city line with a four-line
     * description.
     */
    private final Boolean shouldShowCityName;

    /**
     * Upper bound on the rows reported by getCount, however many tours the list holds.
     */
    private final int CAP = 20;
    /**
     * Joins the asset base, the tour id and the image name with slashes.
     */
    private static final String IMAGE_URL = "%s/%s/%s";

    /**
     * Filled by member injection, not by the constructor, so it stays null until the application's
     * inject has run on this adapter.
     */
    @Inject ValsanixContestManager contestManager;

    public TourListAdapter(TourList tourList, LayoutInflater inflater, int width, Boolean shouldShowCityName, String query){
        this.tourList = tourList;
        this.inflater = inflater;
        this.width = width;
        this.shouldShowCityName = shouldShowCityName;
        this.currentQuery = query;
    }

    @Override
    public int getCount(){
        if (tourList == null) {
            return 0;
        } else {
            // With 35 tours the count is min(35, 20) = 20; with 7 tours it is 7.
            return Math.min(tourList.getTours().size(), CAP);
        }
    }

    @Override
    public Tour getItem(int pos){
        // Reads straight from the full tour list with no bounds check of its own, so callers keep
        // pos below getCount.
        return tourList.getTours().get(pos);
    }

    @Override
    public long getItemId(int pos){
        // Ids are plain positions, so they stay stable only while the list order does not change.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup){
        TourHolder holder;
        Tour tour = tourList.getTours().get(pos);
        String assetUrl = tourList.getAssetUrl();
        // A null view means there is no row to reuse, so one is inflated, a holder is bound to it
        // and stored in the tag. Otherwise the tag's holder is refilled with this position's tour.
        if(view == null){
            // Inflated without attaching to the parent, so the parent may be null, as it is when
            // the fragment calls this; setData then supplies the layout params.
            view = inflater.inflate(R.layout.tour_list_item_full_photo,viewGroup, false);
            holder = new TourHolder(view, width, tour, assetUrl);
            view.setTag(holder);
        } else {
            holder = (TourHolder)view.getTag();
            holder.setData(view, tour, assetUrl, width);
        }
        return view;
    }


    /**
     * Holds one row's bound views. As an inner class it reads the adapter's contest manager, query
     * and city flag.
     */
    class TourHolder {
        View contestNotStartedView;
        View contestProgressView;
        TextView tourCity;
        TextView tourTitle;
        TextView tourDescription;
        ImageView tourImage;
        LinearLayout matchContainer;
        TextView matchesText;
        RelativeLayout mainContainer;
        TextView contestProgressText;
        ImageView contestProgressIcon;
        ImageView contestProgressBackground;
        ImageView enhancedWithBose;
        TextView tourLanguages;


        /**
         * Views must be injected before setData runs, because setData uses every bound field.
         */
        public TourHolder(View view, int width, Tour tour, String assetUrl){
            ButterKnife.inject(this, view);
            setData(view, tour, assetUrl, width);
        }

        public void setData(View view, Tour tour, String assetUrl, int width) {

            if (shouldShowCityName) {
                tourCity.setVisibility(View.VISIBLE);
                tourCity.setText(tour.getCity().getName() + ", " + tour.getState());            
                tourDescription.setLines(2);
            } else {
                tourCity.setVisibility(View.GONE);
                tourCity.setText("");                
                tourDescription.setLines(4);
            }
            tourTitle.setText(tour.getTitle());

            // Coming-soon tours are drawn in grey tones and all others in white. Colors are set in
            // both branches so a reused row never keeps the previous tour's colors.
            if (tour.isComing_soon()) {
                tourTitle.setTextColor(Color.LTGRAY);
                tourCity.setTextColor(Color.LTGRAY);                
                tourDescription.setTextColor(Color.parseColor("#E8E8E8"));
            } else {
                tourTitle.setTextColor(Color.WHITE);
                tourCity.setTextColor(Color.WHITE);
                tourDescription.setTextColor(Color.WHITE);
            }

            // These views are hidden first and only updateContestProgress shows contest views
            // again, so a reused row shows no stale contest state; without a contest token none of
            // them shows.
            enhancedWithBose.setVisibility(View.GONE);
            contestProgressView.setVisibility(View.GONE);

            contestNotStartedView.setVisibility(View.GONE);
            String contestToken = tour.getContestToken();

            if (contestToken != null) {
                updateContestProgress(contestManager.getManagedContest(tour.getToken(), contestToken));
            }

            String description = tour.getDescription();
            tourDescription.setText(Html.fromHtml(description));
            List<String> images = tour.getTour_images();
            if(images != null && images.size() > 0){
                // Only the first image name is used: asset base B, tour id 12 and image a.jpg give
                // B/12/a.jpg, which Picasso scales to fill the view.
                String imageurl = String.format(IMAGE_URL, assetUrl, tour.getId(), images.get(0));
                Picasso.get().load(imageurl).fit().centerCrop().noFade().into(tourImage);
            }

            matchContainer.setVisibility(View.GONE);
            // Height is width divided by 2.16, plus 32 when a match line shows: a width of 1080
            // gives 500, or 532 with matches.
            int itemHeight = (int) (((double) width) / 2.16);
            String matched = tour.getMatched();
            // The match line needs both a non-empty matched string on the tour and a search query.
            if(!(TextUtils.isEmpty(matched)) && currentQuery != null){
                matchContainer.setVisibility(View.VISIBLE);
                matchesText.setText(matchText(matched));
                itemHeight += 32;
            } else {
                matchContainer.setVisibility(View.GONE);
            }

            /* Set the localizations string: */
            List<Language> languages = tour.getLanguages();
            // Language codes are joined with commas, so en and fr give "LANGUAGES: en, fr". A null
            // list hides the line, while an empty list shows the label with nothing after it.
            if (languages != null) {
                List<String> content = new ArrayList<String>();
                for (Language language : languages) {
                    content.add(language.getCode());
                }
                String langs = TextUtils.join(", ", content);             

                tourLanguages.setText(String.format("LANGUAGES: %s", langs));
                tourLanguages.setVisibility(View.VISIBLE);
            } else {
                tourLanguages.setVisibility(View.GONE);
            }


            // New LinearLayout params are set on every fill; they match the row's parent container
            // type and replace any params from inflation.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(params);
        }

        /**
         * A null contest shows only the not-started view. Otherwise the progress view shows either
         * the completed background alone, or a visited/total count such as 3/8 together with its
         * icon.
         */
        private void updateContestProgress(ManagedContest contest) {
            if (contest != null) {
                contestProgressView.setVisibility(View.VISIBLE);

                long visitedCount = contest.getVisitedCount();
                long locationCount = contest.getLocationCount();

                if (contest.allLocationsVisited()) {
                    contestProgressBackground.setImageResource(R.drawable.tour_completed);
                    contestProgressIcon.setVisibility(View.INVISIBLE);
                    contestProgressText.setVisibility(View.INVISIBLE);
                } else  {
                    contestProgressText.setText(String.format("%d/%d", visitedCount, locationCount));
                    contestProgressBackground.setImageResource(R.drawable.statslargebackground);
                    contestProgressIcon.setVisibility(View.VISIBLE);
                    contestProgressText.setVisibility(View.VISIBLE);
                }
            } else {
                contestNotStartedView.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Builds the query words as a comma-separated list and strikes through each word not found
         * among the matched words. Spaces in matched become commas first, so "paris, louvre"
         * becomes "paris,,louvre" and splits into paris, an empty entry and louvre. With the query
         * "paris eiffel" the result is paris, then a struck-through eiffel. The comparison is
         * exact and case-sensitive.
         */
        private SpannableStringBuilder matchText(String matched) {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            matched = matched.replaceAll(" ", ",");
            SpannableString commaSpannable = new SpannableString(", ");

            // List of all the matched queries
            String[] matchedList = matched.split(",");

            // All the queries typed by the user,
            // including ones that didn't return results
            String[] query = currentQuery.split("\\s+");

            for(int i=0;i<query.length; i++){
                String word = query[i];
                SpannableString ss = new SpannableString(word);

                // If the word the user typed is not among
                // the matched words (comma-delimited),
                // it didn't return a result
                if(!Arrays.asList(matchedList).contains(word)){

                    // Strike through the word
                    ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(ss);

                // In case we're at the last word,
                // don't append the comma
                if(i<query.length-1){
                    builder.append(commaSpannable);
                }

            }
            return builder;
        }

    }

    /**
     * Coming-soon tours are reported as disabled; the fragment uses this to choose between a click
     * handler and the coming-soon overlay.
     */
    public boolean isEnabled(int position) {       
        return !getItem(position).isComing_soon();
    }
}
