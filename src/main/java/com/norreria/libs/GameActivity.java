/*
 * Adds ad and haptic support to game activities. initMobileAds creates the AdHelper that the
 * banner, interstitial, video reward and lifecycle methods all use, so it must run before any of
 * them. When an ad cannot be shown, the caller's fallback or dismiss callback runs at once
 * instead. Haptic feedback needs both mCanVibrate, set by initializeHaptic, and mVibrationEnabled,
 * set by enableFeedback. The market helpers try a first link, then a web link, then show a toast.
 */
package com.norreria.libs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.norreria.libs.ads.AdHelper;

/**
 * Base game activity which adds ads and haptic feedback to any game
 */
public abstract class GameActivity extends BaseGameActivity {

  /**
   * Becomes true only when initializeHaptic finds a vibrator and the decor view reports haptic
   * feedback enabled; otherwise it keeps its default of false.
   */
  protected boolean mCanVibrate;
  /**
   * Defaults to false, so no haptics play until enableFeedback(true) is called, even on capable
   * devices.
   */
  private boolean mVibrationEnabled;

  /**
   * Assigned only in initMobileAds; every ad method and onPause, onResume and onDestroy
   * dereference it.
   */
  private AdHelper adHelper;

  public GameActivity() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public AdView getAdView() {
	  return adHelper.getAdView();
  }
  
  protected void initMobileAds(String videoRewardId, boolean showTestMode) {
	  // Video rewards are enabled exactly when an id is given. Example: null gives an AdHelper
	  // without video rewards, and no reward id is set.
	  adHelper = new AdHelper(this, videoRewardId != null, showTestMode);
	  if(videoRewardId != null) {
		  adHelper.setVideoRewardAdId(videoRewardId);
	  }
  }
  
  protected void createAdView(final String adId, String[] testDevicesMD5Encoded) {
	  adHelper.createAdView(this, adId, testDevicesMD5Encoded);
  }
  
  /**
   * Sets a listener that asks adViewLayout for a new layout on the UI thread each time an ad
   * loads, and paints the ad view black. It needs createAdView to have run first, and it replaces
   * any listener already set on that view.
   */
  protected void fixAdNotAppearing(final RelativeLayout adViewLayout) {
	  AdView adView = adHelper.getAdView();
	  AdListener listener = new AdListener() {
		  
		  @Override
		  public void onAdLoaded() {
			  super.onAdLoaded();
			  GameActivity.this.runOnUiThread(new Runnable() {
				  
				  @Override
				  public void run() {
					  adViewLayout.requestLayout();					  
				  }
			  });
		  };		  
	  };
	  adView.setAdListener(listener );
	  adView.setBackgroundColor(Color.BLACK);
	  
  }

  protected void showBannerAds(boolean show) {
	  adHelper.showBannerAds(show);
  }
  
  protected boolean canShowVideoReward() {
	  return adHelper.canShowVideoRewards();
  }
  
  /**
   * When no reward can be shown, fallback runs right away on the calling thread. Otherwise the
   * show call is posted to the UI thread, which receives both callbacks.
   */
  protected void showVideoReward(final Runnable onReward, final Runnable fallback) {
	  if(!adHelper.canShowVideoRewards()) {
		  fallback.run();
		  return;
	  }
	  runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			adHelper.showVideoReward(onReward, fallback);
		}
	});
	  
  }
  
  /**
   * If no interstitial is ready, onDismiss runs immediately. Otherwise the banners are hidden
   * through showAds(false) before the interstitial is shown.
   */
  public void showInterstitial(final Runnable onDismiss) {
	  
	  if(!adHelper.canShowInterstitial()) {
		  onDismiss.run();
		  return;
	  }
	  showAds(false);
	  adHelper.showInterstitial(this, onDismiss);
  }

  protected void createInterstitial(String adId, String[] testDevices) {
	  adHelper.createInterstitial(this, adId, testDevices);
  }

  public abstract void showAds(boolean show);

  /**
   * Turns on haptic feedback for the decor view and reads it back, so mCanVibrate reflects what
   * the view actually accepted. Any failure is only logged, and mCanVibrate stays false.
   */
  protected void initializeHaptic() {
	    // check if haptic is available
	    try {
	      Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	      if (vibrator != null && vibrator.hasVibrator()) {
	        getApplicationWindow().getDecorView().setHapticFeedbackEnabled(true);
	        mCanVibrate = getApplicationWindow().getDecorView().isHapticFeedbackEnabled();
	      }
	    } catch (ExceptionInInitializerError e) {
	      // An ExceptionInInitializerError is logged using the message of the exception it wraps.
	      Gdx.app.log("Vibration", e.getException().getMessage());
	    } catch (Exception e) {
	      Gdx.app.log("Vibration", e.getMessage());
	    }
  }

  /**
   * A name without "http" is substituted for "%package" in both templates. Example: name "abc"
   * with startWith "app-%package" gives link "app-abc". A name containing "http" is used as the
   * link directly, and linkWeb stays "". An empty link starts nothing.
   */
  protected void openMarketDialog(final String name, final String startWith, final String notFound) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    String link;
    String linkWeb = "";
    if (!name.contains("http")) {
      link = startWith.replace("%package", name);
      linkWeb = notFound.replace("%package", name);
    } else {
      link = name;
    }
    if (!link.equals("")) {
      intent.setData(Uri.parse(link));
      if (!safeStartActivity(intent)) {
        intent.setData(Uri.parse(linkWeb));
        if (!safeStartActivity(intent)) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(GameActivity.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT)
                  .show();
            }
          });
        }
      }
    }
  }

  /**
   * A null linkWeb falls back to name, so the second attempt repeats the first. A null or empty
   * name starts nothing.
   */
  protected void openMarketDialog(String name, String linkWeb) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    linkWeb = linkWeb != null ? linkWeb : name;
    if (name != null && !name.equals("")) {
      intent.setData(Uri.parse(name));
      if (!safeStartActivity(intent)) {
        intent.setData(Uri.parse(linkWeb));
        if (!safeStartActivity(intent)) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(GameActivity.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT)
                  .show();
            }
          });
        }
      }
    }
  }

  

  protected boolean feedbackAvailable() {
    return mCanVibrate;
  }

  protected boolean feedbackEnabled() {
    return mVibrationEnabled;
  }

  protected void enableFeedback(boolean enable) {
    mVibrationEnabled = enable;
  }

  

  /**
   * Returns false only for ActivityNotFoundException; any other exception from startActivity still
   * propagates.
   */
  private boolean safeStartActivity(Intent intent) {
    try {
      startActivity(intent);
      return true;
    } catch (ActivityNotFoundException ex) {
      return false;
    }
  }

  /**
   * Plays only when the device can vibrate and the user has enabled feedback; a short keyboard-tap
   * pattern is used here.
   */
  protected void hapticBuzz() {
    if (feedbackAvailable() && mVibrationEnabled) {
      try {
        getApplicationWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
      } catch (Exception e) {
        Gdx.app.log("Vibration", e.getMessage());
      }
    }

  }

  /**
   * Same checks as hapticBuzz, but uses the long-press feedback constant.
   */
  protected void hapticCrash() {
    if (feedbackAvailable() && mVibrationEnabled) {
      try {
        getApplicationWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
      } catch (Exception e) {
        Gdx.app.log("Vibration", e.getMessage());
      }
    }

  }

  /**
   * Returns true unless the package manager throws NameNotFoundException for the fixed package
   * name.
   */
  protected boolean checkFacebookAvailability() {
    boolean installed = true;
    try {
      getPackageManager().getApplicationInfo("com.facebook.katana", 0);
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
    }
    return installed;
  }

  /**
   * Empty override, so a call to beginUserInitiatedSignIn does nothing in this class or its
   * subclasses unless they override it again.
   */
  @Override
  protected void beginUserInitiatedSignIn() {
  }

  /**
   * The ad helper is paused before the activity pauses. In onResume it resumes after the activity,
   * and in onDestroy it is cleaned up first.
   */
  @Override
  public void onPause() {
	adHelper.onPause(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    adHelper.onResume(this);
  }

  @Override
  public void onDestroy() {
	  adHelper.onDestroy(this);
    super.onDestroy();
  }
}
