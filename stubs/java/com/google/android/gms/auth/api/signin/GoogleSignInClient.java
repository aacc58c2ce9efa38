package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stands in for Play services' GoogleSignInClient: silent sign-in (which needs an account already
 * signed in) and the Intent of the sign-in screen.
 */
public class GoogleSignInClient {
    /** The action of the sign-in screen's Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_SCOPES = "scopes";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SCOPES, options.getScopeArray());
    }

    /**
     * Fails while no account is signed in (there is no service here to sign one in without the
     * user); gives the signed-in account otherwise.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Task.forException(new IllegalStateException("Sign in required"));
        }
        return Task.forResult(account);
    }
}
