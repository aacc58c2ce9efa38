package com.google.android.gms.auth.api.signin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for Play services' GoogleSignInAccount: a signed-in Google account and the scopes it
 * granted.
 */
public class GoogleSignInAccount {
    private final String email;
    private final Set<String> grantedScopes;

    public GoogleSignInAccount(String email, String... grantedScopes) {
        this.email = email;
        this.grantedScopes = new HashSet<String>(Arrays.asList(grantedScopes));
    }

    public String getEmail() {
        return email;
    }

    public Set<String> getGrantedScopes() {
        return grantedScopes;
    }
}
