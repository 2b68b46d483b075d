// Stand-in for Firebase Auth's FirebaseAuthException (firebase-auth is not served here): the
// failure of a sign-in or account creation task.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    FirebaseAuthException(String message) {
        super(message);
    }
}
