package com.google.example.games.basegameutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.norreria.libs.BaseActivity;

/**
 * Stands in for the Play Games samples' BaseGameActivity (written from its callers): the game
 * activity's Google side, i.e. sign-in on start, the sign-in outcome, Play services' presence and
 * the network state.
 */
public abstract class BaseGameActivity extends BaseActivity {
    /** Request code of the sign-in screen opened by beginUserInitiatedSignIn. */
    protected static final int RC_BASE_SIGN_IN = 9001;
    /** Package of Google Play services. */
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (logIntoGoogleOnInit()) {
            beginUserInitiatedSignIn();
        }
    }

    /** Whether onCreate starts the sign-in. */
    protected boolean logIntoGoogleOnInit() {
        return true;
    }

    /** Opens the Google sign-in screen for the Play Games scope. */
    protected void beginUserInitiatedSignIn() {
        startActivityForResult(GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .getSignInIntent(), RC_BASE_SIGN_IN);
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    /** Whether Google Play services is installed on the device. */
    protected boolean isGooglePlayAvailable() {
        try {
            getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the device has a connected network. */
    protected boolean checkNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
