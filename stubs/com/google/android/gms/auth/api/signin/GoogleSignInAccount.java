package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for play-services-auth's signed-in account (see {@link GoogleSignIn}): the e-mail a
 * run signed in with and the scopes it granted.
 */
public class GoogleSignInAccount {
    private final String email;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, Scope... grantedScopes) {
        this.email = email;
        this.grantedScopes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(grantedScopes)));
    }

    public String getEmail() {
        return email;
    }

    /** The Android account of type "com.google" named by the e-mail; null without one. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
