// Stand-in for Audience Network's InterstitialAd (an ad service, not available here): with no ad
// network a load fails with "no fill" through the listener's onError on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String placementId;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public LoadConfigBuilder buildLoadAdConfig() {
		return new LoadConfigBuilder();
	}

	public void loadAd(LoadConfig config) {
		new Handler(Looper.getMainLooper()).post(() -> config.listener.onError(this, new AdError("No fill for " + placementId)));
	}

	public void show() {
	}

	public void destroy() {
	}

	public static class LoadConfig {
		private final InterstitialAdListener listener;

		private LoadConfig(InterstitialAdListener listener) {
			this.listener = listener;
		}
	}

	public static class LoadConfigBuilder {
		private InterstitialAdListener listener;

		public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
			this.listener = listener;
			return this;
		}

		public LoadConfig build() {
			return new LoadConfig(listener);
		}
	}
}
