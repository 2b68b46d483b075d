/*
 * Shows the account screen inside TourListActivity. The screen has a signed-in or sign-in panel
 * chosen by FirebaseAuth's current user, an auto-play switch backed by the contest manager, and
 * three language labels backed by a shared-preferences entry. setupUI redraws all of these on each
 * resume, after Google sign-in and after sign-out. Google sign-in returns through
 * onActivityResult, which asks the contest manager to update the user; the UserUpdateCompleteEvent
 * that arrives on the bus then forwards any pending contest token. The bus registration made in
 * onCreateView is undone in onDestroyView.
 */
package com.valsanix.app.activity.tourlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.valsanix.app.R;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class MyAccountFragment extends InjectingFragment {

    private static final String CLASS_NAME   = MyAccountFragment.class.getName();
    private              int    width;

    View    signedInWrapper;
    View    signInWrapper;
    TextView signedInAs;
    View loadingView;
    @Inject Bus                    bus;
    @Inject ValsanixRepo            valsanixRepo;
    @Inject ValsanixContestManager  contestManager;
    @Inject ValsanixHttpClient      valsanixHttpClient;

    SwitchCompat autoPlaySwitch;
    /**
     * Read from the arguments in onCreateView and cleared once userUpdateComplete forwards it.
     */
    String pending_contest_tour_token;

    TextView languageEN;
    TextView languageES;
    TextView languageFR;

    /**
     * Captured in onCreateView and used as the Intent context when the email sign-up screen is
     * launched.
     */
    private Activity activity;

    /**
     * Ties the Google sign-in launch in signInGoogleTapped to its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 101;

    private FirebaseAuth mAuth;

    /**
     * The token travels in the arguments bundle, which the fragment keeps across recreation;
     * onCreateView reads it back, and a null token stays null.
     */
    public static MyAccountFragment newInstance(String pending_contest_tour_token) {
        MyAccountFragment fragment = new MyAccountFragment();
        Bundle args = new Bundle();
        args.putString("pending_contest_tour_token", pending_contest_tour_token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = getActivity();
        View v = getInjectedView(inflater, container, R.layout.fragment_myaccount);
        injectDaggerDependencies();

        if (getArguments() != null) {
            pending_contest_tour_token = getArguments().getString("pending_contest_tour_token");
        }

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists; this needs the injected bus, so it must stay after injectDaggerDependencies.
        bus.register(this);

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Running on every resume is how the screen picks up a user who signed in through
        // SignUpActivity, which finishes on success so that this fragment resumes.
        setupUI();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        bus.unregister(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google sign-in flow uses this request code; any other result goes only to
        // super.
        if (requestCode == RC_SIGN_IN) {
            IdpResponse.fromResultIntent(data);
            if (resultCode == Activity.RESULT_OK) {
                // Sign in succeeded
                setupUI();
                // Posting to the main looper runs the loading indicator and user update after the
                // current result callback returns; getActivity must be a TourListActivity or the
                // cast fails.
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                ((TourListActivity) getActivity()).showLoading(true);
                                contestManager.updateUser(true);
                            }
                        });
            }
        }

    }

    /**
     * Runs for every UserUpdateCompleteEvent while registered, not only ones started from this
     * screen. The token is cleared once posted, so the contest flow starts once.
     */
    @Subscribe
    public void userUpdateComplete(UserUpdateCompleteEvent userUpdateCompleteEvent) {

        ((TourListActivity) getActivity()).showLoading(false);
        //a pending contest token starts the contest flow; without one the user's own tours show
        bus.post(new UpdateUserEvent(pending_contest_tour_token));
        pending_contest_tour_token = null;
    }



    /**
     * Exactly one panel is visible: true shows signedInWrapper and hides signInWrapper, and false
     * does the reverse.
     */
    private void showSignedIn(boolean signedIn) {

        signedInWrapper.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        signInWrapper.setVisibility(signedIn ? View.GONE : View.VISIBLE);


    }

    /**
     * Reads every displayed setting fresh on each call: the switch state from the contest manager,
     * the language highlight from preferences, and the panel from the current Firebase user.
     */
    private void setupUI() {

        setSwitchColor(autoPlaySwitch);
        autoPlaySwitch.setChecked(contestManager.isAutoPlayEnabled());

        updateLanguageSetting();

        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            String name = currentUser.getDisplayName();
            String email = currentUser.getEmail();
            String emailName = null;
            Log.d(CLASS_NAME, String.format("name %s email %s", name, email));

            if (!TextUtils.isEmpty(name)) {
                // With name N and email E, the label shows the fixed prefix, then N and E on
                // separate lines; an empty or null name leaves only E.
                emailName = String.format("%s\n%s", name, email);
            }
            else {
                emailName = email;
            }
            signedInAs.setText(String.format("Currently signed in as\n%s", emailName));

            showSignedIn(true);
        }
        else {
            showSignedIn(false);
        }
    }

    /**
     * The thumb is green when checked and button gray otherwise, while the track is the same gray
     * in both states, so only the thumb shows the state. The empty state array matches every
     * state, so it must stay last to act as the fallback.
     */
    private void setSwitchColor(SwitchCompat switchView) {

        Context context = getContext();
        Objects.requireNonNull(context);
        int green = context.getResources().getColor(R.color.banner_green);
        int gray    = getContext().getResources().getColor(R.color.gray_for_controls);
        int buttonGray = getContext().getResources().getColor(R.color.gray_for_button);

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        green,
                        buttonGray
                }
        );
        DrawableCompat.setTintList(switchView.getThumbDrawable(), colorStateList);

        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        gray,
                        gray
                }
        );
        DrawableCompat.setTintList(switchView.getTrackDrawable(), colorStateList);
    }

    /**
     * Each language handler passes an upper-case code for setDefaultLanguage to store.
     */
    void languageDefaultEnglish() {
        setDefaultLanguage("EN");
    }

    void languageDefaultSpanish() {
        setDefaultLanguage("ES");
    }

    void languageDefaultFrench() {
        setDefaultLanguage("FR");
    }


    /**
     * Writes the code only when it differs, ignoring case, from the stored one, which defaults to
     * EN. For example, tapping English with nothing stored changes nothing, because EN already
     * equals the default. apply updates the in-memory preferences at once, so
     * updateLanguageSetting reads the new value; the file name and key must match those in
     * updateLanguageSetting.
     */
    private void setDefaultLanguage(String defaultLanguageCode) {

        SharedPreferences sharedPref = requireContext()
                .getSharedPreferences(
                        "TourPreferences",
                        Context.MODE_PRIVATE);
        String currentDefaultLanguageCode = sharedPref.getString("default_language_code", "EN");
        if (!defaultLanguageCode.equalsIgnoreCase(currentDefaultLanguageCode)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("default_language_code", defaultLanguageCode);
            editor.apply();

            updateLanguageSetting();
        }

    }

    /**
     * A green background marks the label that matches the stored code, ignoring case, and the
     * other two get grey; a missing value counts as EN, and a stored value other than EN, ES or FR
     * leaves all three grey.
     */
    private void updateLanguageSetting() {


        SharedPreferences sharedPref = requireContext()
                .getSharedPreferences(
                        "TourPreferences",
                        Context.MODE_PRIVATE);
        String defaultLanguageCode = sharedPref.getString("default_language_code", "EN");

        //set the UI accordingly
        if (defaultLanguageCode.equalsIgnoreCase("EN")) {
            languageEN.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_language_green, null));
        }
        else {
            languageEN.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_grey_edittext, null));
        }

        if (defaultLanguageCode.equalsIgnoreCase("ES")) {
            languageES.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_language_green, null));
        }
        else {
            languageES.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_grey_edittext, null));
        }


        if (defaultLanguageCode.equalsIgnoreCase("FR")) {
            languageFR.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_language_green, null));
        }
        else {
            languageFR.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_grey_edittext, null));
        }

    }

    /**
     * The switch has already toggled when its click listener runs, so isChecked gives the new
     * state that is saved.
     */
    void autoPlayToggled() {
        contestManager.setAutoPlayEnabled(autoPlaySwitch.isChecked());
    }


    /**
     * Signing out first makes getCurrentUser return null, so the following setupUI shows the
     * sign-in panel; unlike the sign-in path, this calls updateUser without an argument and shows
     * no loading indicator.
     */
    void signOutTapped() {

        mAuth.signOut();
        contestManager.updateUser();
        setupUI();
    }



    /**
     * Both Google and email providers are offered despite the method name; the result comes back
     * to onActivityResult under RC_SIGN_IN.
     */
    void signInGoogleTapped() {

        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.EmailBuilder().build());

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setLogo(R.drawable.valsanix_logo)
                        .setTheme(R.style.FirebaseUITheme)
                        .setIsSmartLockEnabled(false)
                        .build(),
                RC_SIGN_IN);
    }

    /**
     * Started without a request code; setupUI picks up the outcome when this fragment resumes.
     */
    void signInEmailTapped() {

        startActivity(new Intent(activity, SignUpActivity.class));
    }
}
