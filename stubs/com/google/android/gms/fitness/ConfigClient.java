// Stand-in for play-services-fitness's ConfigClient (Google Fit is not here): disableFit takes the
// Fit scopes back from the signed-in account, as Fit's revocation does.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class ConfigClient {
    private final GoogleSignInAccount account;

    ConfigClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> disableFit() {
        if (account == null || account.getEmail() == null) {
            return Tasks.forException(new IllegalStateException("no signed-in account"));
        }
        List<Scope> kept = new ArrayList<>();
        for (Scope scope : account.getGrantedScopes()) {
            if (!scope.getScopeUri().contains("/auth/fitness.")) kept.add(scope);
        }
        GoogleSignIn.signIn(account.getEmail(), kept.toArray(new Scope[0]));
        return Tasks.forResult(null);
    }
}
