package com.google.android.gms.auth.api.signin;

import android.content.Context;

import java.util.Arrays;

/**
 * Stands in for Play services' GoogleSignIn: the account signed in on this device (none until one
 * is set) and the sign-in clients.
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /** Null unless an account was signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /** Records the account that signed in (null signs out); the sign-in screen's part. */
    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    /** Whether the account exists and granted every one of the scopes. */
    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }
}
