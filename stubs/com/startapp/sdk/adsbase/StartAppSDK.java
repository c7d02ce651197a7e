// Stand-in for StartApp's StartAppSDK (an ad service, not available here).
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
