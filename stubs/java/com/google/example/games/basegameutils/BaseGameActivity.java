package com.google.example.games.basegameutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.norreria.libs.BaseActivity;

/**
 * Stands in for the Play Games samples' BaseGameActivity (written from its callers): the game
 * activity's Google side, i.e. sign-in on start, the sign-in outcome, Play services' presence and
 * the network state.
 */
public abstract class BaseGameActivity extends BaseActivity {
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

    /** Starts the sign-in; the game's activity overrides it with its own. */
    protected void beginUserInitiatedSignIn() {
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
