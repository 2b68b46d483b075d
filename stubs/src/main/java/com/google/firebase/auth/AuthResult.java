// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served here): the app reads only
// whether the task succeeded.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
