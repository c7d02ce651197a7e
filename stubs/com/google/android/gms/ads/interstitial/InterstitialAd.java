// Stand-in for AdMob's InterstitialAd (an ad service, not available here): with no ad network a
// load fails with "no fill" through its callback on the main thread. Only a test's own call to
// setFillForTest makes a load succeed; show then displays nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
	private static boolean fill;

	public static void setFillForTest(boolean fill) {
		InterstitialAd.fill = fill;
	}

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (fill) {
				callback.onAdLoaded(new InterstitialAd());
			} else {
				callback.onAdFailedToLoad(new LoadAdError("No fill for " + adUnitId));
			}
		});
	}

	public void show(Activity activity) {
	}
}
