package com.google.android.gms.ads.reward;

/**
 * Stands in for Play services' RewardItem: the reward a watched video grants.
 */
public interface RewardItem {
}
