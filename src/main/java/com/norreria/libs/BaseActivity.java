/*
 * Abstract libGDX Android activity that leaves price lookup and string translation to subclasses
 * and returns the Firebase Analytics instance for this activity; initializeTracker does nothing.
 */
package com.norreria.libs;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base activity, can be implemented for any Android game
 */
public abstract class BaseActivity extends AndroidApplication {

public abstract float getPriceForSku(String sku);

  public final void initializeTracker() {
  }

  public synchronized FirebaseAnalytics getTracker() {
    return FirebaseAnalytics.getInstance(this);
  }

  public abstract String getTranslationForString(String string);
}
