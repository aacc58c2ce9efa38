/*
 * Wraps three Mobile Ads formats for one Activity: a smart banner, a publisher interstitial and a
 * rewarded video. Banner visibility goes through a Handler message. An interstitial is loaded on
 * creation and shown through showInterstitial; its dismiss callback fires once from the listener
 * and also triggers the next load. Rewarded video state is driven by the SDK listener callbacks in
 * this class: rewardedAdReady marks a loaded video. The pending reward and cancel Runnables are
 * cleared after whichever callback runs first.
 */
package com.norreria.libs.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdHelper implements RewardedVideoAdListener
{
	/**
	 * Processes messages on the thread whose looper was current when this helper was built, so
	 * callers on other threads can change banner visibility. It assumes createAdView has set
	 * adView.
	 */
	protected final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case HIDE_ADS:
					adView.setVisibility(View.GONE);
					break;
				case SHOW_ADS:
					adView.setVisibility(View.VISIBLE);
					break;
			}
		}
	};
	protected AdView adView;

	private PublisherInterstitialAd interstitial;
	private Runnable onInterstitialDismiss;
	private String[] adTestDevices;
	private final boolean isDebug;

	/**
	 * Rewarded videos are set up only when requested, so later calls on rewardedVideoAd need
	 * enableRewardedVideos to have been true.
	 */
	public AdHelper(Activity activity, boolean enableRewardedVideos, boolean isDebug)
	{
		this.isDebug = isDebug;

		MobileAds.initialize(activity);

		List<String> testDevices = new ArrayList<String>();
		testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
		// Registers a fixed test device ID globally for every ad request made after this point.
		RequestConfiguration requestConfig = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
		MobileAds.setRequestConfiguration(requestConfig);


		if (enableRewardedVideos)
		{
			this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
			rewardedVideoAd.setRewardedVideoAdListener(this);
		}
	}

	public AdView getAdView()
	{
		return adView;
	}

	public void showBannerAds(boolean pShow)
	{
		// The message number chosen here selects the case in the handler above.
		this.handler.sendEmptyMessage(pShow ? SHOW_ADS : HIDE_ADS);
	}

	private static final int HIDE_ADS = 0;
	private static final int SHOW_ADS = 1;

	private RewardedVideoAd rewardedVideoAd = null;
	private String videoRewardAdId = null;
	/**
	 * Set by onRewardedVideoAdLoaded and cleared by the started, closed, failed and completed
	 * callbacks.
	 */
	private boolean rewardedAdReady = false;

	private Runnable onRewardedCallback;
	private Runnable onCancelCallback;

	public void setVideoRewardAdId(String adId)
	{
		videoRewardAdId = adId;
		// Loading starts as soon as the ID is known; a null ID skips loading.
		loadRewardedVideoAd();
	}

	private void loadRewardedVideoAd()
	{
		if (videoRewardAdId != null)
		{
			log("loadRewardedVideoAd");
			this.rewardedVideoAd.loadAd(videoRewardAdId, new AdRequest.Builder().build());
		}
	}

	/**
	 * The banner is created and a plain request is sent at once; visibility is then controlled by
	 * showBannerAds.
	 */
	public void createAdView(Activity activity, String adUnitId, String[] adTestDevices)
	{
		adView = new AdView(activity);
		adView.setAdUnitId(adUnitId);
		adView.setAdSize(AdSize.SMART_BANNER);

		AdRequest.Builder builder = new AdRequest.Builder();

		AdRequest adRequest = builder.build();

		adView.loadAd(adRequest);
	}

	public void createInterstitial(Activity activity, String adUnitId, String[] adTestDevices)
	{
		interstitial = new PublisherInterstitialAd(activity);
		interstitial.setAdUnitId(adUnitId);
		// Kept so every later reload in interstitialAdFinish uses the same test device list.
		this.adTestDevices = adTestDevices;

		AdListener reqListener = new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				log("ERROR: Ad closed");
				// The dismiss path runs when a shown ad closes, when showInterstitial simulates a
				// close on an unloaded ad, and when a load fails.
				interstitialAdFinish();
			}

			@Override
			public void onAdFailedToLoad(int code)
			{
				String res = getAdMobErrorCode(code);
				log("ERROR: " + res + " - code:" + code);

				interstitialAdFinish();
			}
		};
		interstitial.setAdListener(reqListener);
		createNewInterstitialAd(adTestDevices);
	}

	/**
	 * Acts only while a dismiss callback is pending, so a load failure before any showInterstitial
	 * call neither reloads nor calls back.
	 */
	private void interstitialAdFinish()
	{
		if (onInterstitialDismiss != null)
		{
			// The reload is requested before the callback runs, so the next interstitial loads
			// while the game resumes.
			if (interstitial != null)
				createNewInterstitialAd(adTestDevices);

			onInterstitialDismiss.run();
			// Cleared so repeated close or failure events run the callback at most once.
			onInterstitialDismiss = null;
		}
	}

	public boolean canShowInterstitial()
	{
		return interstitial != null;
	}

	public void showInterstitial(Activity activity, Runnable pOnDismiss)
	{
		if (interstitial != null)
		{
			// Stored before the UI thread posts the show, because the listener reads it when the
			// ad closes.
			onInterstitialDismiss = pOnDismiss;

			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// When no ad is loaded, the caller still gets its dismiss callback at once
					// through the same listener path.
					if (interstitial.isLoaded())
					{
						// if the interstitial is already loaded, show it!
						interstitial.show();
					}
					else
					{
						// simulate ad closed
						interstitial.getAdListener().onAdClosed();
					}
				}
			});
		}
	}

	/**
	 * The fixed test device is always added, followed by each caller-supplied device.
	 */
	private void createNewInterstitialAd(String[] adTestDevices)
	{
		// load a new interstitial request, registering the test devices
		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		for (String testDevice : adTestDevices)
		{
			builder.addTestDevice(testDevice);
		}
		interstitial.loadAd(builder.build());
	}

	public boolean canShowVideoRewards()
	{
		// True only between a load and the next start, close, completion or failure.
		return rewardedVideoAd != null && rewardedAdReady;
	}

	public void showVideoReward(Runnable onRewarded, Runnable onCancel)
	{
		log("showVideoReward");
		// When no video is loaded, nothing runs and neither callback is stored.
		if (this.rewardedVideoAd.isLoaded())
		{
			rewardedVideoAd.show();

			// The callbacks are stored right after show returns and before any listener event is
			// handled.
			onRewardedCallback = onRewarded;
			onCancelCallback = onCancel;
		}
	}

	@Override
	public void onRewardedVideoAdLoaded()
	{
		log("onRewardedVideoAdLoaded");
		rewardedAdReady = true;
	}

	@Override
	public void onRewardedVideoAdOpened()
	{
		log("onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoStarted()
	{
		log("onRewardedVideoStarted");
		rewardedAdReady = false;
	}

	@Override
	public void onRewardedVideoAdClosed()
	{
		log("onRewardedVideoAdClosed");
		// Closing always consumes the pending callbacks. If onRewarded already ran, they are null,
		// so the cancel callback does not run.
		if (onCancelCallback != null)
		{
			onCancelCallback.run();
			onRewardedCallback = null;
			onCancelCallback = null;
		}
		rewardedAdReady = false;
		// Each close starts loading the next video.
		loadRewardedVideoAd();
	}

	@Override
	public void onRewarded(RewardItem rewardItem)
	{
		log("onRewarded");
		// ad watched till the end
		if (onRewardedCallback != null)
		{
			onRewardedCallback.run();
			onRewardedCallback = null;
			onCancelCallback = null;
		}
	}

	@Override
	public void onRewardedVideoAdLeftApplication()
	{
	}

	/**
	 * Pending callbacks are dropped without running either one.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode)
	{
		rewardedAdReady = false;
		if (onCancelCallback != null)
		{
			onRewardedCallback = null;
			onCancelCallback = null;
		}

		// A no-fill result is not retried, while other errors reload immediately.
		if (errorCode != AdRequest.ERROR_CODE_NO_FILL)
			loadRewardedVideoAd();

		String res = getAdMobErrorCode(errorCode);
		log("ERROR: " + res + " - code:" + errorCode);

	}

	@Override
	public void onRewardedVideoCompleted()
	{
		rewardedAdReady = false;
		// Completion clears readiness and starts a new load before the close event arrives.
		loadRewardedVideoAd();
	}

	private void log(String string)
	{
		// Output appears only in debug builds.
		if (isDebug)
		{
			System.out.println("Ads: " + string);
		}

	}

	public void onResume(Activity activity)
	{
		if (adView != null)
			adView.resume();

		if (rewardedVideoAd != null)
			rewardedVideoAd.resume(activity);
	}

	public void onPause(Activity activity)
	{
		if (adView != null)
			adView.pause();

		if (rewardedVideoAd != null)
			rewardedVideoAd.pause(activity);
	}

	public void onDestroy(Activity activity)
	{
		if (adView != null)
			adView.destroy();

		if (rewardedVideoAd != null)
			rewardedVideoAd.destroy(activity);
	}

	private String getAdMobErrorCode(int errorCode)
	{
		switch (errorCode)
		{
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				return "INTERNAL_ERROR";
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				return "INVALID_REQUEST";
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				return "NETWORK_ERROR";
			case AdRequest.ERROR_CODE_NO_FILL:
				return "NO_FILL";
		}
		// Codes outside the four listed ones, for example 7, are also reported as INTERNAL_ERROR.
		return "INTERNAL_ERROR";
	}
}
