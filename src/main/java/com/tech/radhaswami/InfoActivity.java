/*
 * Shows a screen of buttons to open wallpaper settings, apply the app's live wallpaper, browse the
 * developer's store listings, share the app and rate it, and attaches ads to most of these
 * actions. onCreate starts two ad SDKs through startappAds and setUpAd, which also builds the
 * shared adRequest that later interstitial loads reuse. showAdmobIntertitialAd loads an AdMob
 * interstitial on each call and shows it, or shows a StartApp ad if loading fails. When its flag
 * is set, it then opens the live wallpaper chooser in either outcome. Pressing back asks for a
 * rating before the activity finishes.
 */
package com.tech.radhaswami;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.service.LivewallpaperService;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.Random;

public class InfoActivity extends Activity {

	public static String PACKAGE_NAME;
	private Context mContext;

	private InterstitialBuilder interstitialBuilder;
	private Random rand;
	private int randomIndex;
	private static final String TAG = "Info";
	private AdRequest adRequest;

	private InterstitialAd mInterstitialAd;
	private RewardedAd mRewardedAd;

	private ImageView adsImageView;

	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		// This is static so the share and rate click handlers and the back-press dialog can build
		// store links from it.
		PACKAGE_NAME = getApplicationContext().getPackageName();

		rand = new Random();
		mContext = this;

		// Color.parseColor throws IllegalArgumentException if the string resource is not in a
		// colour format it accepts, such as "#RRGGBB".
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(getResources().getString(R.string.actionBarcolor)));
		getActionBar().setBackgroundDrawable(colorDrawable);

		Button setas, more, share, rate, pref;

		setas = findViewById(R.id.setas);
		more = findViewById(R.id.more);
		share = findViewById(R.id.share);
		rate = findViewById(R.id.rate);
		pref = findViewById(R.id.pref);
		mAdView = findViewById(R.id.adView);

		startappAds();
		// This must run before any click can arrive, because it assigns the adRequest that
		// showAdmobIntertitialAd passes to every interstitial load.
		setUpAd();

		// onclick open preferences
		pref.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				StartAppAd.showAd(mContext);

				Intent intent = new Intent(mContext, LivewallpaperSettingsActivity.class);
				startActivity(intent);
			}
		});

		// The wallpaper chooser is not started here. showAdmobIntertitialAd starts it from its
		// load callback, so it opens only after the ad load succeeds or fails.
		setas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Showing intertial Ad before using Set As
				showAdmobIntertitialAd(true);

			}

		});

		more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The market: scheme is handled by an installed store app. If no activity can
				// handle it, startActivity throws ActivityNotFoundException, and the catch opens
				// the same search as an https page instead.
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.playstoredevelopername)));
					startActivity(i);
				} catch (Exception e) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.playstoredevelopername)));
					startActivity(i);
				}

				showAdmobIntertitialAd(false);

			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showAdmobIntertitialAd(false);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " LiveWallpaper");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Enjoying this app : https://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
				startActivity(Intent.createChooser(shareIntent, "Share Via"));

			}
		});

		rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartAppAd.showAd(mContext);

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
				startActivity(i);
			}
		});

	}

	private void startappAds() {
		StartAppSDK.init(this, getString(R.integer.startapp_app_id), true);
	}

	private void setUpAd() {
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Log.i(TAG, "onInitializationComplete() called with: initializationStatus = [" + initializationStatus + "]");

			}
		});

		// The banner gets its own request. The separate request built next is kept for
		// interstitial loads.
		mAdView.loadAd(new AdRequest.Builder().build());

		adRequest = new AdRequest.Builder().build();
	}

	private void showAdmobIntertitialAd(final boolean setAs){

		// Loading is asynchronous and nothing is cached, so each call fetches a new ad and acts
		// only when one of the two callbacks runs.
		InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {

			public void onAdLoaded(InterstitialAd interstitialAd) {
				mInterstitialAd = interstitialAd;
				// The ad is shown first and the wallpaper intent is started right after it, so the
				// chooser opens while the ad is showing.
				mInterstitialAd.show(InfoActivity.this);
				Log.i(TAG, "onAdLoaded");
				if (setAs) {
					callLiveWallpaper();
				}

			}

			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.i(TAG, loadAdError.getMessage());
				mInterstitialAd = null;

				// A failed AdMob load falls back to a StartApp ad, so the click still shows some
				// ad.
				showStartAppInterstital();

				if (setAs) {
					callLiveWallpaper();
				}
			}
		});
	}

	// Opens the system live wallpaper preview for this app's wallpaper service
	private void callLiveWallpaper() {
		Intent liveWallpaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		liveWallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getApplication(), LivewallpaperService.class));
		// setFlags replaces any existing flags, and the addFlags call on the next line adds
		// NEW_TASK, so the intent carries both flags.
		liveWallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		liveWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(liveWallpaperIntent);
	}

	public void showStartAppInterstital() {
		Log.e(TAG, "showRewardedVideo() called");
		StartAppAd.showAd(mContext);
	}
	@Override
	public void onBackPressed() {

		// Back no longer closes the screen straight away. Only "Later" finishes the activity,
		// while "Rate" opens the store listing and leaves this activity in place.
		new AlertDialog.Builder(this)
		.setMessage("Please provide 5 stars rating")
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				StartAppAd.showAd(mContext);

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
				startActivity(i);
			}}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			StartAppAd.onBackPressed(mContext);
			finish();

		}}).show();
	}

}
