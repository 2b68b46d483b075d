/*
 * Lets the user search tours by typing, shows the matches in a list, and hands the chosen tour's
 * token back to the calling screen, first asking for a password when the tour is locked. Each text
 * change saves the current query and posts a delayed SearchRequest; its result goes out on the
 * event bus and comes back to newSearchResultsAvailable, which drops results whose query is no
 * longer current. Tapping a result goes through verifyUnlocked, which either launches at once or
 * shows a splash image and password dialogs. Those dialog handlers share the pending unlock
 * callback in pwCallback. Injection and bus registration happen in onCreate, and unregistration in
 * onDestroy.
 */
package com.valsanix.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valsanix.app.ValsanixApplication;
import com.valsanix.app.R;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.activity.tourlist.TourListAdapter;
import com.valsanix.app.displaymodel.TourList;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.model.SearchResults;
import com.valsanix.model.Tour;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class SearchActivity extends AppCompatActivity {

    @Inject ValsanixRepo valsanixRepo;
    @Inject
    ValsanixContestManager contestManager;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.searchView) SearchView searchView;
    @InjectView(R.id.searchResults) ListView searchResults;
    @InjectView(R.id.emptySearch) LinearLayout emptySearch;
    @InjectView(R.id.noResults) LinearLayout noResults;
    @InjectView(R.id.tourSplash) ConstraintLayout tourSplash;
    @InjectView(R.id.splashImage) ImageView splashImage;

    @Inject Bus bus;
    /**
     * Tours from the last accepted result; set to null when the query is cleared.
     */
    private List<Tour> tours;
    /**
     * Screen width in pixels, passed to each result adapter.
     */
    private int width;

    /**
     * Compared with the query carried by each SearchResults, so only results for the text now in
     * the box are shown.
     */
    private String currentQuery = "";

    /**
     * Milliseconds to wait after a keystroke before searching. For example, typing "ro" and then
     * "rom" within 500 ms cancels the pending "ro" search, so only "rom" is sent.
     */
    private static long SEARCH_DELAY = 500;
    private Handler searchHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound here, before toolbar and searchView are used below.
        setInjectedContentView(R.layout.activity_search);
        ((ValsanixApplication) getApplication()).inject(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        Point size = new Point();
        // The width taken here is the display width in pixels.
        display.getSize(size);
        this.width = size.x;

        // Registered before any search can start, so no posted result is missed.
        bus.register(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String s){
                // Returning false leaves submit to SearchView's default handling; searches run
                // only from text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText){
                SearchActivity.this.currentQuery = newText;
                if(TextUtils.isEmpty(newText)){
                    tours = null;
                    // No search is sent for empty text. A search that is already pending still
                    // runs, but its result is then dropped because its query no longer equals
                    // currentQuery.
                    showEmpty();
                }else{
                    // Hides all three panels while waiting, so stale results are not shown.
                    showLoading();
                    // debounce: only the last query typed within the delay is searched
                    searchHandler.removeCallbacksAndMessages(null);
                    searchHandler.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            // Tasks run on a thread pool, so they can finish out of order; the
                            // query check in newSearchResultsAvailable throws away late, outdated
                            // results.
                            new SearchRequest(newText).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, SEARCH_DELAY);
                }
                // True marks the change as handled by this listener.
                return true;
            }
        });
        // Opens the search field expanded instead of as an icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search));
        searchView.findViewById(R.id.search_plate).setBackgroundDrawable(null);
        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Regular.ttf");
        searchText.setTypeface(typeface);
        searchText.setHintTextColor(Color.DKGRAY);

        searchResults.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
                // The adapter is injected again before the tapped tour is read from it.
                TourListAdapter adapter = (TourListAdapter) searchResults.getAdapter();
                ((ValsanixApplication) getApplication()).inject(adapter);
                Tour tour = adapter.getItem(position);
                verifyUnlocked(tour);
            }
        });
    }

    /**
     * Runs the repository search off the main thread; onPostExecute then posts any non-null result
     * to the bus on the main thread.
     */
    private class SearchRequest extends AsyncTask<Void, Void, SearchResults>{
        private String query;

        public SearchRequest(String query){
            this.query = query;
        }
        @Override
        protected SearchResults doInBackground(Void... voids){
            SearchResults res;
            try{
                res = valsanixRepo.searchTours(query, SearchActivity.this);
            }catch(Exception e){
                // Any failure is logged and turned into null, so nothing is posted and the screen
                // stays in its loading state.
                Log.e(SearchActivity.class.getName() + ".searchTours",
                        "Failed to get search results.",
                        e);
                res = null;
            }
            return res;
        }

        @Override
        protected void onPostExecute(SearchResults result){
            if(result != null){
                bus.post(result);
            }
        }
    }

    /**
     * Returns the token under "tour_token" with result code LAUNCH_TOUR_RESULT, then closes this
     * screen so the caller can open the tour.
     */
    private void launchTourActivity(String token){
        Intent data = new Intent();
        data.putExtra("tour_token", token);
        setResult(TourListActivity.LAUNCH_TOUR_RESULT, data);
        finish();
    }

    /**
     * setContentView must come first, because ButterKnife looks up views in the layout just
     * inflated.
     */
    protected void setInjectedContentView(int layoutResId){
        setContentView(layoutResId);
        ButterKnife.inject(this);
    }

    @Override
    protected void onDestroy(){
        // Stops bus delivery before the activity is torn down.
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        // The Up arrow acts like Back; any other item is not handled here and returns false.
        switch(menuItem.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Subscribe
    public void newSearchResultsAvailable(SearchResults results){
        // ignore results for queries that are no longer current
        if(currentQuery.equals(results.getQuery())){
            tours = results.getTours();
            // A null or empty list shows the no-results panel instead of an empty list.
            if(tours != null && tours.size() != 0){
                TourListAdapter adapter = new TourListAdapter(new TourList(tours, valsanixRepo.getAssetUrl(SearchActivity.this)),
                        getLayoutInflater(), width, true, currentQuery);
                ((ValsanixApplication) getApplication()).inject(adapter);
                searchResults.setAdapter(adapter);
                showResults();
            }else{
                showNoResults();
            }
        }
    }

    private void showEmpty(){
        emptySearch.setVisibility(View.VISIBLE);
        searchResults.setVisibility(View.GONE);
        noResults.setVisibility(View.GONE);
    }

    private void showLoading(){
        emptySearch.setVisibility(View.GONE);
        searchResults.setVisibility(View.GONE);
        noResults.setVisibility(View.GONE);
    }

    private void showNoResults(){
        emptySearch.setVisibility(View.GONE);
        searchResults.setVisibility(View.GONE);
        noResults.setVisibility(View.VISIBLE);
    }

    private void showResults(){
        emptySearch.setVisibility(View.GONE);
        searchResults.setVisibility(View.VISIBLE);
        noResults.setVisibility(View.GONE);
    }

    /**
     * There are three paths. An unlocked tour launches at once, and so does a locked tour with no
     * password. A locked tour with a password clears search focus and goes through the splash and
     * password prompt.
     */
    private void verifyUnlocked(Tour tour){
        if(!contestManager.isUnlocked(tour.getToken(), null)){
            final String tourPassword = tour.getPassword();
            String splashUrl = tour.getSplashUrl();
            if(!TextUtils.isEmpty(tourPassword)){
                searchView.clearFocus();
                showSplashUrl(splashUrl, new TourListActivity.PasswordCallback(){
                    @Override
                    public boolean passwordEntered(String password){
                        // Compared without regard to case, so "ROME" matches a stored "Rome". A
                        // null password (sent on cancel) never matches. The unlock is recorded
                        // before the launch, and true tells the dialog to hide the splash.
                        if(tourPassword.equalsIgnoreCase(password)){
                            contestManager.unlockTour(tour.getToken(), null);
                            launchTourActivity(tour.getToken());
                            return true;
                        }
                        return false;
                    }
                });
            }else{
                launchTourActivity(tour.getToken());
            }
        }else{
            launchTourActivity(tour.getToken());
        }
    }

    /**
     * Called from the splash's continue button.
     */
    public void continueButtonClicked(View v){
        promptForPassword();
    }

    /**
     * OK passes the typed text to pwCallback. With no callback set, unlocked stays false and the
     * incorrect-password dialog appears.
     */
    private void promptForPassword(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enter password to unlock tour");

        final EditText input = new EditText(this);
        // Masks the typed characters.
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(input);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                String password = input.getText().toString();
                boolean unlocked = false;

                if(pwCallback != null){
                    unlocked = pwCallback.passwordEntered(password);
                }

                if(unlocked){
                    // The callback is cleared after a successful unlock, so later dialogs cannot
                    // fire it again.
                    pwCallback = null;
                    tourSplash.setVisibility(View.GONE);
                }else{
                    promptIncorrectPassword();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                // Cancel hides the splash and calls the callback with null, which does not unlock,
                // then clears it.
                tourSplash.setVisibility(View.GONE);
                if(pwCallback != null){
                    pwCallback.passwordEntered(null);
                    pwCallback = null;
                }
            }
        });

        builder.show();
    }

    /**
     * "Try Again" reopens the password prompt with the same pwCallback. "Cancel" ends the attempt
     * the same way as cancelling the prompt.
     */
    private void promptIncorrectPassword(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Sorry, the provided password is incorrect.  Please try again or cancel.");

        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                promptForPassword();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                tourSplash.setVisibility(View.GONE);
                if(pwCallback != null){
                    pwCallback.passwordEntered(null);
                    pwCallback = null;
                }
            }
        });

        builder.show();
    }

    /**
     * The unlock callback waiting for a password; it is set by showSplashUrl and cleared on
     * success or cancel.
     */
    private TourListActivity.PasswordCallback pwCallback = null;
    /**
     * With a URL, the image is fetched first, and only on success is it shown in the splash. The
     * user then presses continue to reach the prompt. If the fetch fails, or there is no URL, the
     * password prompt opens directly.
     */
    public void showSplashUrl(final String splashUrl,
                              final TourListActivity.PasswordCallback pwCallback){
        this.pwCallback = pwCallback;
        if(splashUrl != null){
            Picasso.get().load(splashUrl).fetch(new Callback(){
                @Override
                public void onSuccess(){
                    Picasso.get().load(splashUrl).into(splashImage);
                    tourSplash.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e){
                    tourSplash.setVisibility(View.GONE);
                    promptForPassword();
                }
            });
        }else{
            promptForPassword();
        }
    }
}
