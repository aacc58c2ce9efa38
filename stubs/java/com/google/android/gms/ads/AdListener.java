package com.google.android.gms.ads;

/**
 * Stands in for Play services' ads AdListener: the events an ad reports; each does nothing unless
 * overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
