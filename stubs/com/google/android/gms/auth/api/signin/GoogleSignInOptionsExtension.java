// Stand-in for play-services-auth's GoogleSignInOptionsExtension (play-services-auth is not
// served): what an extension such as Fit's FitnessOptions asks the signed-in account to grant.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public interface GoogleSignInOptionsExtension {
    /** The scopes the extension needs the account to hold. */
    List<Scope> getImpliedScopes();
}
