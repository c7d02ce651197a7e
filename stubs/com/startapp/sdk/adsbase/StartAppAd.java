// Stand-in for StartApp's StartAppAd (an ad service, not available here): with no ad network there
// is nothing to show, and the back event needs no ad handling.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

	public static void showAd(Context context) {
	}

	public static void onBackPressed(Context context) {
	}
}
