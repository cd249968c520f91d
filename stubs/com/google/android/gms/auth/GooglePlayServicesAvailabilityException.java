package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for play-services-auth-base's failure for want of Google Play services (see
 * GoogleAuthUtil, which never throws it: it needs no Play services). GoogleAccountCredential
 * catches it by name.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
