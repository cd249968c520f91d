// Stand-in for play-services-auth's GoogleSignInClient (play-services-auth is not served): the
// sign-in page is a Play services screen that is not on this phone, so its intent only goes out;
// the answer a run gives comes back through GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The intent of Google's sign-in page, asking for the options' scopes. */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage("com.google.android.gms");
        String[] scopes = new String[options.getScopes().size()];
        for (int i = 0; i < scopes.length; i++) scopes[i] = options.getScopes().get(i).getScopeUri();
        intent.putExtra("scopes", scopes);
        return intent;
    }

    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Tasks.forResult(null);
    }
}
