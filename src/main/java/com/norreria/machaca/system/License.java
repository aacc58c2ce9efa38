package com.norreria.machaca.system;

public class License {

    /**
     * The Play public key for the billing setup. It is not part of these sources and none is made
     * up here, so there is none: the purchase path stays behind it.
     */
    public static String getGoogleLicense() {
        return null;
    }
}
