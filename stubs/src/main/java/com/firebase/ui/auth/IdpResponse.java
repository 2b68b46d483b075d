// Stand-in for FirebaseUI Auth's IdpResponse (firebase-ui-auth is not served here): the result
// intent of StandInSignInActivity carries the provider signed in with.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    private static final String EXTRA = "extra_idp_response";

    private IdpResponse() {
    }

    /** Null when the sign-in was backed out of. */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent != null && resultIntent.hasExtra(EXTRA) ? new IdpResponse() : null;
    }

    static Intent toResultIntent(String provider) {
        return new Intent().putExtra(EXTRA, provider);
    }
}
