// Stand-in for AdMob's RewardedAd (an ad service, not available here); only declared.
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
}
