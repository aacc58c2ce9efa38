/*
 * Adapts the game's AnalyticsTracker interface to Firebase. trackEvent packs action, label and
 * value into a Bundle and logs it under the category, trackException hands the throwable to the
 * shared Crashlytics instance, and the session, dispatch, page view, social and timing calls have
 * empty bodies.
 */
package com.norreria.machaca.android;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norreria.machaca.interfaces.AnalyticsTracker;

/**
 * An analytics helper that forwards events to Firebase Analytics and exceptions to Crashlytics.
 */

public class AndroidAnalyticsClient implements AnalyticsTracker {

    /**
     * Supplied by the launcher and used only by trackEvent.
     */
    private FirebaseAnalytics tracker;


    public AndroidAnalyticsClient(FirebaseAnalytics tracker) {
        this.tracker = tracker;
    }

    @Override
    public void startSession() {
    }

    @Override
    public void dispatch() {
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        Bundle params = new Bundle();
        params.putString("content_type", action);
        params.putString("content", label);
        params.putLong("value", value);
        // The category becomes the Firebase event name, so each category is logged as its own
        // event; action and label travel as the content_type and content parameters.
        tracker.logEvent(category, params);
    }

    @Override
    public void trackPageView(String screenName) {
    }

    @Override
    public void trackSocial(String network, String action, String target) {
    }


    @Override
    public void trackException(String info, Throwable error, boolean fatal) {
        // Only the throwable is recorded; info and fatal are not passed on.
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    @Override
    public void trackTiming(String category, long intervalInMilliseconds, String name, String label) {

    }
}
