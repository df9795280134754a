// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward.RewardItem): the reward a rewarded video grants.
package com.google.android.gms.ads.reward;

/**
 * Empty here; Google's declares getType and getAmount.
 */
public interface RewardItem {
}
