package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Firebase Crashlytics: keeps the exceptions recorded, in order.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final List<Throwable> exceptions = new ArrayList<Throwable>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Kept in memory only; real Crashlytics reports it as non-fatal.
     */
    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public List<Throwable> getRecordedExceptions() {
        return exceptions;
    }
}
