package com.google.android.gms.auth.api.signin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for Play services' GoogleSignInAccount: a signed-in Google account, known by the
 * scopes it granted.
 */
public class GoogleSignInAccount {
    private final Set<String> grantedScopes;

    public GoogleSignInAccount(String... grantedScopes) {
        this.grantedScopes = new HashSet<String>(Arrays.asList(grantedScopes));
    }

    public Set<String> getGrantedScopes() {
        return grantedScopes;
    }
}
