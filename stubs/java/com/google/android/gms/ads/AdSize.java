package com.google.android.gms.ads;

/**
 * Stands in for Play services' AdSize: the banner sizes.
 */
public final class AdSize {
    /** A banner as wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
