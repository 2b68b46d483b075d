// Stand-in for FirebaseUI Auth's sign-in screens (firebase-ui-auth is not served here): a form built
// in code that signs in or creates the account through the FirebaseAuth stand-in and finishes with
// RESULT_OK and an IdpResponse; backed out, the result stays RESULT_CANCELED. The views carry the
// tags "name", "email", "password", "google", "signIn" and "create".
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class StandInSignInActivity extends Activity {

    private LinearLayout form;
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> providers = getIntent().getStringArrayListExtra(AuthUI.PROVIDERS);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText name = field("name", "Name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        email = field("email", "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        boolean byEmail = providers.contains(AuthUI.EMAIL);
        EditText password = byEmail ? field("password", "Password", InputType.TYPE_TEXT_VARIATION_PASSWORD) : null;
        if (providers.contains(AuthUI.GOOGLE)) {
            // Google sign-in here takes the typed email and name with no password, whereas
            // FirebaseUI goes through a Google account chooser.
            button("google", "Sign in with Google", v -> finishWith(AuthUI.GOOGLE,
                    auth.signIn(text(email), null, text(name), false)));
        }
        if (byEmail) {
            button("signIn", "Sign in", v -> finishWith(AuthUI.EMAIL,
                    auth.signIn(text(email), text(password), null, false)));
            button("create", "Create account", v -> finishWith(AuthUI.EMAIL,
                    auth.signIn(text(email), text(password), text(name), true)));
        }
        setContentView(form);
    }

    private EditText field(String tag, String hint, int variation) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        form.addView(field);
        return field;
    }

    private void button(String tag, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(label);
        button.setOnClickListener(listener);
        form.addView(button);
    }

    private static String text(EditText field) {
        return field.getText().toString();
    }

    private void finishWith(String provider, Task<AuthResult> task) {
        task.addOnCompleteListener(done -> {
            if (done.isSuccessful()) {
                setResult(RESULT_OK, IdpResponse.toResultIntent(provider));
                finish();
            } else {
                email.setError(done.getException().getMessage());
            }
        });
    }
}
