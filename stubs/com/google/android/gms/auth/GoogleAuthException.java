package com.google.android.gms.auth;

/** Stand-in for play-services-auth-base's failure to give a token (see GoogleAuthUtil). */
public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
