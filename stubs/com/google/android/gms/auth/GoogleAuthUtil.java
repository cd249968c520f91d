package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for play-services-auth-base's token source, which google-api-client-android's
 * GoogleAccountCredential asks for an OAuth2 access token before each request. It hands out a
 * token only for the account that GoogleSignIn (the sign-in stand-in) has signed in and only for
 * scopes that account was granted; a token stays the same for an account and scope until
 * clearToken drops it (the credential does so after a 401), and the next call issues a new one.
 */
public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    /**
     * {@code scope} is "oauth2:" followed by space-separated scope URLs, as the credential builds it.
     *
     * @throws GoogleAuthException when {@code accountName} is not the signed-in account
     * @throws UserRecoverableAuthException when a scope was not granted to it
     */
    public static synchronized String getToken(Context context, String accountName, String scope)
            throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || accountName == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("BadUsername");
        }
        String scopes = scope.startsWith("oauth2:") ? scope.substring("oauth2:".length()) : scope;
        for (String url : scopes.trim().split("\\s+")) {
            if (!account.getGrantedScopes().contains(new Scope(url))) {
                throw new UserRecoverableAuthException("NeedPermission", null);
            }
        }
        String key = accountName + ' ' + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.put(key, token);
        }
        return token;
    }

    public static synchronized void clearToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
