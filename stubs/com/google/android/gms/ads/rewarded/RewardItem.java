// Stand-in for the ads SDK's reward of a watched rewarded ad.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
