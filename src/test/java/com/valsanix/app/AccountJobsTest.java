/*
 * Robolectric tests that drive the account screens through their views. Each test launches or
 * starts an activity, types and taps with fillAndTap, then checks views, the TourPreferences
 * SharedPreferences and the FirebaseAuth current user. fillAndTap takes key and text pairs
 * followed by one final key to tap, and calls host.run(300) after that tap before the next step.
 */
package com.valsanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.firebase.ui.auth.StandInSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.valsanix.app.activity.tourlist.SignUpActivity;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.displaymodel.TourList;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.model.Tour;
import com.valsanix.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The account jobs: the "me" tab (preferences, sign-in, the user's own tours) and SignUpActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // startServer is called before install, in the same order in all three test classes.
        Host.startServer();
        Host.install();
    }

    /** Types into the views of the activity by id or tag, then taps the last one. */
    private void fillAndTap(Activity activity, Object... idsOrTagsThenValues) {
        // Lookups start at the window's decor view, so any view in the activity's window can be
        // reached.
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < idsOrTagsThenValues.length; i++) {
            Object key = idsOrTagsThenValues[i];
            // An Integer key is a view id. Any other key is matched with findViewWithTag, as with
            // the string tags name, email and google on the sign-in screen.
            View view = key instanceof Integer ? root.findViewById((Integer) key) : root.findViewWithTag(key);
            // Only the last argument is tapped, so the argument count must be odd. The else branch
            // advances i to use the next argument as the text. A single argument, as in
            // fillAndTap(list, R.id.meButtonView), is just a tap.
            if (i == idsOrTagsThenValues.length - 1) {
                // performClick returns false when the view has no click listener, so a tap on a
                // view that doesn't respond fails the test.
                assertTrue(view.performClick());
                // Lets work queued by the click run before the caller's next step.
                host.run(300);
            } else {
                ((TextView) view).setText((String) idsOrTagsThenValues[++i]);
            }
        }
    }

    @Test
    public void meTabSavesPreferencesSignsInShowsTheUsersToursAndSignsOut() throws Exception {
        host.launch();
        TourListActivity list = host.runUntil(TourListActivity.class, 20000);
        // a contest the user entered earlier makes the user's own tour list
        Field field = TourListActivity.class.getDeclaredField("contestManager");
        field.setAccessible(true);
        // The tours checked are the TourList serialized into the activity's intent. Only the one
        // with token savannah-riverfront is entered.
        for (Tour tour : ((TourList) list.getIntent().getSerializableExtra(TourList.KEY_NAME)).getTours()) {
            if (tour.getToken().equals("savannah-riverfront")) {
                ((ValsanixContestManager) field.get(list)).enterContest(tour.getContestToken(), tour);
            }
        }
        // Opens the me tab. The next two taps turn autoplay off and pick Spanish.
        fillAndTap(list, R.id.meButtonView);
        fillAndTap(list, R.id.auto_play_switch);
        fillAndTap(list, R.id.language_setting_es);
        // Mode 0 is MODE_PRIVATE. Both settings are read from the TourPreferences file.
        SharedPreferences preferences = Host.app().getSharedPreferences("TourPreferences", 0);
        // The default is true, so false proves the switch wrote the key.
        assertFalse(preferences.getBoolean("autoplay_enabled", true));
        // The default is null, so ES proves the language choice was stored.
        assertEquals("ES", preferences.getString("default_language_code", null));

        fillAndTap(list, R.id.sign_in_google);
        // The sign-in screen's fields are found by tag, and the view tagged google is tapped last
        // to submit.
        fillAndTap(host.runUntil(StandInSignInActivity.class, 5000), "name", "Ann Walker", "email", "ann@example.com", "google");
        // Gives sign-in 3000 ms of host.run before the me tab is read.
        host.run(3000);
        assertEquals("Currently signed in as\nAnn Walker\nann@example.com",
                ((TextView) list.findViewById(R.id.signed_in_as)).getText().toString());
        // AppJobsTest.text collects only shown TextViews, so hidden parts of the scroll view don't
        // count.
        String shown = AppJobsTest.text(list.findViewById(R.id.scrollView));
        // The signed-in header and Riverfront Hunt, the tour of the entered contest, must show.
        // Savannah Squares, never entered, must not.
        assertTrue(shown, shown.contains("Ann Walker's Valsanix") && shown.contains("Riverfront Hunt"));
        assertFalse(shown, shown.contains("Savannah Squares"));

        fillAndTap(list, R.id.edit_myotocast_button);
        fillAndTap(list, R.id.sign_out_button);
        // isShown is true only when the view and all its ancestors are visible, so this checks the
        // wrappers as the user sees them.
        assertTrue(list.findViewById(R.id.sign_in_wrapper).isShown());
        assertFalse(list.findViewById(R.id.signed_in_wrapper).isShown());
    }

    @Test
    public void backOnTheMeTabEndsEditingThenLeaves() {
        host.launch();
        TourListActivity list = host.runUntil(TourListActivity.class, 20000);
        fillAndTap(list, R.id.meButtonView);
        // The first back must leave the activity running, and the second must finish it.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void signUpThenSignInThroughSignUpActivityAndAWrongPasswordKeepsItOpen() {
        // host.start opens SignUpActivity directly, without the splash.
        Activity signUp = host.start(new Intent(Host.app(), SignUpActivity.class));
        // The form opens on sign-in, and this tap switches it to the sign-up section.
        fillAndTap(signUp, R.id.switch_to_sign_up_button);
        assertTrue(signUp.findViewById(R.id.sign_up_section).isShown());
        fillAndTap(signUp, R.id.user_email, "bo@example.com", R.id.user_password, "secret1",
                R.id.user_password_confirm, "secret1", R.id.sign_up_button);
        // A successful sign-up finishes the activity.
        assertTrue(signUp.isFinishing());
        // Signs out so that the second activity starts with no current user.
        FirebaseAuth.getInstance().signOut();

        Activity signIn = host.start(new Intent(Host.app(), SignUpActivity.class));
        // A fresh SignUpActivity opens on the sign-in section.
        assertTrue(signIn.findViewById(R.id.sign_in_section).isShown());
        fillAndTap(signIn, R.id.user_email, "bo@example.com", R.id.user_password, "wrong", R.id.sign_in_button);
        // A wrong password keeps the activity open and leaves no current user.
        assertFalse(signIn.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Only the password is retyped. The email stays in its field from the failed attempt.
        fillAndTap(signIn, R.id.user_password, "secret1", R.id.sign_in_button);
        assertTrue(signIn.isFinishing());
        assertEquals("bo@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void signUpActivityShowsRequiredInvalidEmailAndPasswordsDoNotMatch() {
        Activity form = host.start(new Intent(Host.app(), SignUpActivity.class));
        TextView email = form.findViewById(R.id.user_email);
        // Tapping sign-in with both fields empty sets Required on the email and on the password.
        fillAndTap(form, R.id.sign_in_button);
        assertEquals("Required", String.valueOf(email.getError()));
        assertEquals("Required", String.valueOf(((TextView) form.findViewById(R.id.user_password)).getError()));
        fillAndTap(form, R.id.switch_to_sign_up_button);
        // An email without an @ gives Invalid Email on the email field.
        fillAndTap(form, R.id.user_email, "cy.example.com", R.id.user_password, "one",
                R.id.user_password_confirm, "two", R.id.sign_up_button);
        assertEquals("Invalid Email", String.valueOf(email.getError()));
        // Only the email is corrected. The passwords one and two still differ, and the error now
        // shows on the confirmation field.
        fillAndTap(form, R.id.user_email, "cy@example.com", R.id.sign_up_button);
        assertEquals("Passwords do not match",
                String.valueOf(((TextView) form.findViewById(R.id.user_password_confirm)).getError()));
        // No validation error submits anything: the activity stays open and no user is signed in.
        assertFalse(form.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
