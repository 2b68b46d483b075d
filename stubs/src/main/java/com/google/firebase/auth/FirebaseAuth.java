// Stand-in for Firebase Auth (firebase-auth is not served here): accounts live on the device in the
// stand-in's own SharedPreferences (password as SHA-256); the ID token is "standin:" + email.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Read on each call, as the application (and its store) may change between Robolectric tests. */
    private static SharedPreferences store() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("StandInFirebaseAuth", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public FirebaseUser getCurrentUser() {
        String email = store().getString("current", null);
        return email == null ? null : new FirebaseUser(email, store().getString("name:" + email, null));
    }

    public void signOut() {
        store().edit().remove("current").apply();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signIn(email, password, null, false);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return signIn(email, password, null, true);
    }

    /**
     * The stand-in's own entry, also used by StandInSignInActivity. A null password is the Google
     * path: no password is checked and the account is made when missing. Without a name a new
     * account is named by the part of the email before '@'.
     */
    public Task<AuthResult> signIn(String email, String password, String name, boolean create) {
        SharedPreferences store = store();
        email = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        boolean exists = store.contains("name:" + email);
        String error = null;
        if (email.indexOf('@') < 1) {
            error = "The email address is badly formatted.";
        } else if ("".equals(password)) {
            error = "Given String is empty or null";
        } else if (create && exists) {
            error = "The email address is already in use by another account.";
        } else if (!create && password != null && !sha256(password).equals(store.getString("pw:" + email, null))) {
            error = "The password is invalid or the user does not have a password.";
        }
        if (error != null) {
            return Tasks.forException(new FirebaseAuthException(error));
        }
        SharedPreferences.Editor editor = store.edit().putString("current", email);
        if (create) {
            editor.putString("pw:" + email, sha256(password));
        }
        if (!TextUtils.isEmpty(name) || !exists) {
            editor.putString("name:" + email, TextUtils.isEmpty(name) ? email.substring(0, email.indexOf('@')) : name);
        }
        editor.apply();
        return Tasks.forResult(new AuthResult());
    }

    private static String sha256(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
