package com.facebook;

/**
 * Stands in for the Facebook SDK's Profile: the logged-in user's profile. There is none unless one
 * is set.
 */
public class Profile {
    private static Profile current;

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
