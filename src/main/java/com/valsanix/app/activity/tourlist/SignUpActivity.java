/*
 * Lets a user sign in or create an account with email and password through FirebaseAuth. One
 * layout holds both sections, and showSignUp toggles which one is visible. The button handlers
 * validate the fields, mark each problem with setError on the field at fault, and only then call
 * signIn or createUser. Either call finishes the activity when its task succeeds, and on failure
 * it only logs, leaving the screen open.
 */
package com.valsanix.app.activity.tourlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.valsanix.app.R;
import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.services.contest.ValsanixContestManager;

import javax.inject.Inject;

public class SignUpActivity extends DaggerFragmentActivity {

    private static final String CLASS_NAME   = MyAccountFragment.class.getName();

    private FirebaseAuth mAuth;

    @Inject
    ValsanixContestManager  contestManager;


    TextView userEmailText;
    TextView passwordText;
    TextView passwordConfirmText;

    View signInSection;
    View signUpSection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuth = FirebaseAuth.getInstance();

        setInjectedContentView(R.layout.activity_signin);

        // The screen opens on the sign-in section; this must follow setInjectedContentView because
        // showSignUp uses the section views.
        showSignUp(false);
    }


    private void showSignUp(boolean signUp) {

        signInSection.setVisibility(signUp ? View.GONE : View.VISIBLE);
        signUpSection.setVisibility(signUp ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks for an empty value first, then Android's email pattern, and sets the matching error
     * on the email field as a side effect; it returns true only when both checks pass.
     */
    private boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            userEmailText.setError("Required");
            return false;
        } else {
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
                userEmailText.setError("Invalid Email");
                return false;
            } else {
                return true;
            }
        }
    }

    void switchToSignIn() {

        showSignUp(false);
    }

    void switchToSignUp() {

        showSignUp(true);
    }

    void signInTapped() {
        String password = passwordText.getText().toString();
        String email = userEmailText.getText().toString();
        boolean valid = true;
        if (TextUtils.isEmpty(password)) {
            passwordText.setError("Required");
            valid = false;
        }
        // Using &= rather than && keeps isValidEmail running even when the password is empty, so
        // both fields show their errors at once.
        valid &= isValidEmail(email);

        if (valid) {
            signIn(email,password);
        }
    }

    void signUpTapped() {
        String password = passwordText.getText().toString();
        String passwordConfirm = passwordConfirmText.getText().toString();
        String email = userEmailText.getText().toString();
        boolean valid = true;
        if (TextUtils.isEmpty(password)) {
            passwordText.setError("Required");
            valid = false;
        }
        if (TextUtils.isEmpty(passwordConfirm)) {
            passwordConfirmText.setError("Required");
            valid = false;
        }

        valid &= isValidEmail(email);

        if (valid) {
            // The passwords are compared only after all three fields pass, and the match is exact
            // and case-sensitive; a mismatch marks only the confirm field.
            if (passwordConfirm.equals(password)) {
                createUser(email,password);
            }
            else {
                passwordConfirmText.setError("Passwords do not match");
            }
        }
    }

    private void signIn(String email, String password) {
        // Passing this activity scopes the listener to it, so the callback is dropped if the
        // activity stops before the task completes.
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(CLASS_NAME, "signInWithEmail:success");
                            // Finishing on success returns to the screen that started this
                            // activity.
                            finish();
                        } else {
                            Log.w(CLASS_NAME, "signInWithEmail:failure", task.getException());
                        }

                    }
                });
    }

    private void createUser(String email, String password) {

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(CLASS_NAME, "createUserWithEmail:success");
                            mAuth.getCurrentUser();
                            finish();
                        } else {
                            Log.w(CLASS_NAME, "createUserWithEmail:failure", task.getException());

                        }
                    }
                });
    }
}
