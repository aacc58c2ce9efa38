package com.google.android.gms.auth.api.signin;

/**
 * Stands in for Play services' GoogleSignInOptions: the scopes a sign-in asks for.
 */
public class GoogleSignInOptions {
    /** The Play Games scope. */
    public static final String SCOPE_GAMES_LITE = "https://www.googleapis.com/auth/games_lite";
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(SCOPE_GAMES_LITE);

    private final String[] scopes;

    public GoogleSignInOptions(String... scopes) {
        this.scopes = scopes.clone();
    }

    public String[] getScopeArray() {
        return scopes.clone();
    }
}
