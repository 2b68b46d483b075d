// Stand-in for FirebaseUI Auth's AuthUI (firebase-ui-auth is not served here): the sign-in intent
// opens StandInSignInActivity with the chosen providers; logo, theme and Smart Lock are not used.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    static final String GOOGLE = "google.com";
    static final String EMAIL = "password";
    static final String PROVIDERS = "providers";

    /**
     * This stub gives a new AuthUI on every call, unlike FirebaseUI, which hands back one instance
     * per FirebaseApp.
     */
    public static AuthUI getInstance() {
        return new AuthUI();
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        final String provider;

        IdpConfig(String provider) {
            this.provider = provider;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig(GOOGLE);
            }
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig(EMAIL);
            }
        }
    }

    public class SignInIntentBuilder {

        private final ArrayList<String> providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            providers.clear();
            for (IdpConfig config : configs) {
                providers.add(config.provider);
            }
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public Intent build() {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                return new Intent(app, StandInSignInActivity.class).putStringArrayListExtra(PROVIDERS, providers);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
