package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (play-services-auth, which no package registry serves). Nobody is
 * signed in until a run calls {@link #signIn}; getLastSignedInAccount then answers that account
 * with the scopes it was granted, as the real one answers the account kept from the last
 * interactive sign-in, and {@link #signOut} forgets it again.
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /** Signs {@code email} in with {@code grantedScopes}, e.g. new Scope(DriveScopes.DRIVE_FILE). */
    public static synchronized GoogleSignInAccount signIn(String email, Scope... grantedScopes) {
        account = new GoogleSignInAccount(email, grantedScopes);
        return account;
    }

    public static synchronized void signOut() {
        account = null;
    }

    /** The signed-in account, or null while nobody is signed in. */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** The client of the sign-in page for [options]. */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The answer of the sign-in page: the account a run signed in with, or a failure while nobody
     * is (the page was left or refused).
     */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    /** Whether [account] holds every scope [extension] needs; false for no account. */
    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    /** The signed-in account, or an account of no one to ask [extension]'s scopes for. */
    public static synchronized GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        return account != null ? account : new GoogleSignInAccount(null);
    }

    /**
     * Asks Google's consent screen, a Play services page that is not on this phone, for
     * [extension]'s scopes: the request goes out as an activity for [requestCode], and its answer
     * comes back to the activity's onActivityResult (a run gives it, RESULT_OK once it signed in
     * with those scopes).
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage("com.google.android.gms");
        if (account != null && account.getEmail() != null) intent.putExtra("email", account.getEmail());
        activity.startActivityForResult(intent, requestCode);
    }
}
