package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for play-services-auth-base's token failure that the user can mend (see
 * GoogleAuthUtil), e.g. by granting a scope on the screen {@link #getIntent} opens.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
