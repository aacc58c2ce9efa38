/*
 * Contract for actions the game hands to its receiver: exiting, Facebook and Google Plus sharing,
 * SKU purchases and their restoration, ad visibility, reporting points and achievements, opening
 * achievement and leaderboard views, and returning the analytics tracker and language. Both
 * notifyPoints overloads report points; the two-argument form also carries a type.
 */
package com.norreria.machaca.interfaces;

import com.norreria.machaca.enums.SocialMessages;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public interface IReceiver {
  public void onApplicationCreated();

  public void exit();

  public void shareFacebook(SocialMessages messageType, String args);

  public void shareGooglePlus(SocialMessages messageType, String args);

  public boolean purchaseSku(String sku, ISkuPurchaseListener listener);

  public void showAds(boolean visible);

  public void notifyPoints(int score);

  /**
   * Overload that also gives the achievement type of the points.
   */
  public void notifyPoints(int type, int points);

  public void unlockAchievement(String achievement);

  public void openAchievements();

  public void openLeaderboards();

  public AnalyticsTracker getGAITracker();

  public boolean areAdsEnabled();

  public String getLanguage();

  public void restorePurchases();

  public boolean areTransactionRestored();
}
