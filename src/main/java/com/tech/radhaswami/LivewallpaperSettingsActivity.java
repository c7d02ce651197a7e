/*
 * Runs the settings screen for a live wallpaper. It loads the preference XML, looks up each
 * ListPreference by key, writes a summary for each from the stored value, and keeps those
 * summaries current through the shared-preference listener. Several summary setters also remove
 * their preference, and sometimes a related one, when the matching drawables are missing. Every
 * list click and the upload item request an interstitial ad, replacing the single InterstitialAd
 * held in a field. A picked gallery image is stored under paper_background as "pathData:" plus its
 * URI, and the change listener then copies it into the background list.
 */
package com.tech.radhaswami;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.Utility;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.modal.ResourceInfo;
import com.preference.MyImagePreference;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.List;

/**
 * Also registered as an activity-wide click listener, but its own onPreferenceClick returns false;
 * each preference gets its own anonymous listener in onCreate instead.
 */
public class LivewallpaperSettingsActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * Used only as the log tag in showFBInterstital.
	 */
	private static final String TAG = "LivewallpaperSettingsAc";
	private MyImagePreference imagePreference1;
	private MyImagePreference imagePreference2;
	private MyImagePreference imagePreference3;
	private MyImagePreference shareToPreference;
	/**
	 * Default shared preferences, assigned in onCreate; onActivityResult writes the picked image
	 * through it.
	 */
	private SharedPreferences pref;
	private ListPreference list4Amount;
	private ListPreference list4Speed;
	private ListPreference list4Color;
	private ListPreference list4Bg;
	private ListPreference list4Fg;
	private ListPreference list4MovingDirection;
	private ListPreference list4Fog;

	private ListPreference leaves4Amount;
	private ListPreference leaves4MovingDirection;

	private ListPreference list4music_mute;

	private int[] resourceIds2;
	private ListPreference snowVisiblity;

	private int[] resourceIdsfog;
	private ListPreference fogVisiblity;
	private ListPreference cloudVisiblity;
	private ListPreference rainbowVisiblity;
	private ListPreference rainVisiblity;
	private ListPreference bubbleVisiblity;
	private ListPreference dropVisiblity;
	private ListPreference flowerVisiblity;
	private ListPreference heartVisiblity;
	private ListPreference fireflyVisiblity;
	/**
	 * Preference that opens the gallery picker after the storage permission check.
	 */
	private Preference uploadImageBG;
	/**
	 * Banner placed in banner_container by fbAds and destroyed in onDetachedFromWindow.
	 */
	private AdView adView;
	/**
	 * Replaced on every showFBInterstital call and destroyed in onDestroy.
	 */
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything below runs inside one try. If any key is missing from the XML, findPreference
		// returns null, the next call throws, the remaining setup is skipped, and the error is
		// only logged.
		try {
			addPreferencesFromResource(R.xml.wallpaper_setting);
			// The layout must be set before fbAds runs, because fbAds looks up banner_container in
			// it.
			setContentView(R.layout.preference_main);
			pref = PreferenceManager.getDefaultSharedPreferences(this);
			// Registered here so that both list picks and the image written in onActivityResult
			// refresh the summaries.
			pref.registerOnSharedPreferenceChangeListener(this);
			// fbAds creates the first interstitial; the showFBInterstital call right after
			// destroys it and loads a fresh one, so an ad is requested as soon as the screen
			// opens.
			fbAds();
			showFBInterstital();

			// Every list below follows the same pattern: look it up by key, then attach a click
			// listener that requests an interstitial. The list's own selection dialog still
			// handles the choice.
			list4Amount = (ListPreference) findPreference("leaf_number");
			list4Amount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});

			list4Speed = (ListPreference) findPreference("leaf_falling_speed");
			list4Speed.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});

			list4MovingDirection = (ListPreference) findPreference("leaf_moving_direction");

			list4MovingDirection.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});

			list4Color = (ListPreference) findPreference("leaf_color");
			list4Color.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			list4Bg = (ListPreference) findPreference("paper_background");
			list4Bg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			list4Fg = (ListPreference) findPreference("paper_foreground");
			list4Fg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			list4Fog = (ListPreference) findPreference("fog_background");
			list4Fog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			list4music_mute = (ListPreference) findPreference("music_mute");
			list4music_mute.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			leaves4Amount = (ListPreference) findPreference("leaves_number");

			leaves4Amount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});

			leaves4MovingDirection = (ListPreference) findPreference("leaves_moving_direction");

			leaves4MovingDirection.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			// Looked up here, but setFogBackgroundSummary may later remove it from the screen when
			// no fog drawables exist.
			fogVisiblity = (ListPreference) findPreference("fog_visible");

			fogVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			cloudVisiblity = (ListPreference) findPreference("cloud_visible");

			cloudVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			// Hooked like the others; setVisibilityOfSnow may remove it from the screen later.
			snowVisiblity = (ListPreference) findPreference("snow_visible");
			snowVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});

			rainbowVisiblity = (ListPreference) findPreference("rainbow_visible");

			rainbowVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			rainVisiblity = (ListPreference) findPreference("rain_visible");

			rainVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			bubbleVisiblity = (ListPreference) findPreference("bubble_visible");
			bubbleVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			dropVisiblity = (ListPreference) findPreference("drop_visible");
			dropVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			flowerVisiblity = (ListPreference) findPreference("flower_visible");
			flowerVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			heartVisiblity = (ListPreference) findPreference("heart_visible");
			heartVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});
			fireflyVisiblity = (ListPreference) findPreference("firefly_visible");
			fireflyVisiblity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					showFBInterstital();
					return true;
				}
			});

			// Its click listener is attached only after the summaries below are set.
			uploadImageBG = findPreference("upload_image_bg");

			// Each summary starts from the stored value, or from a string resource when nothing is
			// stored. That default must equal one of the setter's codes, or the label after the
			// prefix is empty. Example: a stored leaf_number of "20" gives the prefix, ": ", and
			// the leaf_number_normal text.
			setLeafFallingSpeedSummary(pref.getString("leaf_falling_speed",
					getString(R.string.leaf_falling_speed)));
			setLeafNumberSummary(pref.getString("leaf_number", getString(R.string.leaf_number)));
			setLeafMovingDirectionSummary(pref.getString("leaf_moving_direction",
					getString(R.string.leaf_moving_direction)));
			setLeafColorSummary(pref.getString("leaf_color", getString(R.string.leaf_color)));
			setBackgroundSummary(pref.getString("paper_background", getString(R.string.paper_background)));
			setFogBackgroundSummary(pref.getString("fog_background", getString(R.string.fog_background)));
			setForegroundSummary(pref.getString("paper_foreground", getString(R.string.paper_foreground)));
			setMusicMuteSummary(pref.getString("music_mute", getString(R.string.music_mute)));

			// If no leaves drawables exist, this removes both leaves preferences. The direction
			// setter on the next line still writes a summary on the removed preference.
			setLeavesNumberSummary(pref.getString("leaves_number", getString(R.string.leaves_number)));
			setLeavesMovingDirectionSummary(pref.getString("leaves_moving_direction",
					getString(R.string.leaves_moving_direction)));

			// setFogBackgroundSummary above may already have taken this preference off the screen;
			// this call has no resource check of its own.
			setFogVisibilitySummary(pref.getString("fog_visible", getString(R.string.fog_visible)));
			setCloudVisibilitySummary(
					pref.getString("cloud_visible", getString(R.string.cloud_visible)));

			setRainbowVisibilitySummary(
					pref.getString("rainbow_visible", getString(R.string.rainbow_visible)));
			setRainVisibilitySummary(pref.getString("rain_visible", getString(R.string.rain_visible)));
			setBubbleVisibilitySummary(
					pref.getString("bubble_visible", getString(R.string.bubble_visible)));

			setDropVisibilitySummary(pref.getString("drop_visible", getString(R.string.drop_visible)));

			setFlowerVisibilitySummary(
					pref.getString("flower_visible", getString(R.string.flower_visible)));
			setHeartVisibilitySummary(
					pref.getString("heart_visible", getString(R.string.heart_visible)));

			setFireflyVisibilitySummary(
					pref.getString("firefly_visible", getString(R.string.firefly_visible)));
			// Runs last so the snow preference already has its listener when it may be removed.
			setVisibilityOfSnow();

			uploadImageBG.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The ad request runs before the permission check, so the ad and the
					// permission dialog can overlap.
					showFBInterstital();
					// The picker only opens once the permission is granted. On denial only a toast is
					// shown; on the rationale callback the toast is shown and the request goes on.
					Dexter.withContext(LivewallpaperSettingsActivity.this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
						@Override
						public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
							// The pick result comes back to onActivityResult, matched by
							// PICK_FROM_GALLERY.
							Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, PICK_FROM_GALLERY);
						}

						@Override
						public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
							Toast.makeText(LivewallpaperSettingsActivity.this, "Gallery permission is needed to set wallpaper to screen!", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
							Toast.makeText(LivewallpaperSettingsActivity.this, "Gallery permission is needed to set wallpaper to screen!", Toast.LENGTH_LONG).show();
							// Continuing the token lets the system permission dialog appear after
							// the toast.
							permissionToken.continuePermissionRequest();
						}
					}).check();

					return true;
				}
			});

		} catch (Exception e) {
			// Uses the tag "sett" rather than TAG.
			Log.e("sett", "" + e, e);
		}
	}

	/**
	 * Initialises the ad SDK, puts a 50dp banner into banner_container and starts loading it. It
	 * also creates an interstitial that is not loaded here; showFBInterstital replaces it before
	 * any load.
	 */
	private void fbAds() {
		AudienceNetworkAds.initialize(this);
		adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
		// Returns null if the content view lacks this id, and the addView call below would then
		// throw into onCreate's catch.
		LinearLayout adContainer = findViewById(R.id.banner_container);
		adContainer.addView(adView);
		adView.loadAd();
		AudienceNetworkAds.initialize(this);
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
	}

	/**
	 * Each call destroys the previous InterstitialAd and builds a new one in the field. The ad is
	 * shown as soon as it loads. If loading fails, the StartApp interstitial is shown instead, so every call ends in
	 * an ad when either network delivers.
	 */
	public void showFBInterstital() {
		Log.e(TAG, "showRewardedVideo() called");
		// Destroying the previous ad before replacing the field keeps only one live interstitial
		// per activity.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
		InterstitialAdListener listener = new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Fallback to the StartApp ad when the interstitial fails to load, using the
				// application context.
				StartAppAd.showAd(getApplicationContext());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				((InterstitialAd) ad).show();
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		};
		// Loading is asynchronous; the listener above decides whether this ad or the fallback is
		// shown.
		interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
	}

	/**
	 * Removes the snow preference when the lookup for "snow_" returns an empty list. If the lookup
	 * throws, the trace is printed and the preference stays on the screen.
	 */
	private void setVisibilityOfSnow() {
		try {
			if (Utility.getResources("snow_", false, getApplicationContext()).size() == 0) {

				getPreferenceScreen().removePreference(snowVisiblity);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Request code that pairs startActivityForResult in the upload listener with the case in
	 * onActivityResult.
	 */
	private static final int PICK_FROM_GALLERY = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		switch (requestCode) {
		case PICK_FROM_GALLERY:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = imageReturnedIntent.getData();
				try {
					String pathData = "pathData:" + selectedImage.toString();
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("paper_background", pathData);
					editor.apply();
					// The summary then shows the background prefix with an empty label, because
					// "pathData:..." matches no index in setBackgroundSummary.
					Toast.makeText(this, "Selected image", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		default:
			break;
		}
	}

	/**
	 * Asks the content resolver for the DATA column of the URI, moves to the first row and returns
	 * that column's text. The finally block closes the cursor whether the read succeeds or throws.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Returning false leaves click handling to the preference's default behaviour.
		return false;
	}

	/**
	 * Maps "0" to mute and "1" to unmute; any other value leaves an empty word after "current
	 * mute: ".
	 */
	private void setMusicMuteSummary(String currentValue) {
		String muteValue;
		switch (currentValue) {
		case "0":
			muteValue = "mute";
			break;
		case "1":
			muteValue = "unmute";
			break;
		default:
			muteValue = "";
			break;
		}

		list4music_mute.setSummary("current mute: " + muteValue);

	}

	/**
	 * Unlike the other visibility setters, this one never removes its preference;
	 * setFogBackgroundSummary does that when no fog drawables exist.
	 */
	private void setFogVisibilitySummary(String currentValue) {
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		fogVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	/**
	 * When the lookup for "cloud" is empty, the preference is removed and no summary is set.
	 * Otherwise "0" and "1" map to invisible and visible, and any other value gives an empty
	 * label.
	 */
	private void setCloudVisibilitySummary(String currentValue) {
		if (Utility.getResources("cloud", false, getApplicationContext()).size() == 0) {

			getPreferenceScreen().removePreference(cloudVisiblity);
			return;
		}
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		cloudVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	private void setRainbowVisibilitySummary(String currentValue) {
		// Availability is tested by decoding the rainbow drawable itself, which builds a full
		// bitmap on each call. A null result removes the preference.
		if (BitmapFactory.decodeResource(getResources(), R.drawable.rainbow) == null) {
			getPreferenceScreen().removePreference(rainbowVisiblity);
			return;
		}
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		rainbowVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	/**
	 * Same check-then-label pattern as the cloud setter, using the "rain" lookup.
	 */
	private void setRainVisibilitySummary(String currentValue) {
		if (Utility.getResources("rain", false, getApplicationContext()).size() == 0) {

			getPreferenceScreen().removePreference(rainVisiblity);
			return;
		}
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		rainVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	/**
	 * Same pattern using the "bubble" lookup.
	 */
	private void setBubbleVisibilitySummary(String currentValue) {
		if (Utility.getResources("bubble", false, getApplicationContext()).size() == 0) {

			getPreferenceScreen().removePreference(bubbleVisiblity);
			return;
		}
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		bubbleVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	/**
	 * Same pattern using the "drop" lookup.
	 */
	private void setDropVisibilitySummary(String currentValue) {
		if (Utility.getResources("drop", false, getApplicationContext()).size() == 0) {

			getPreferenceScreen().removePreference(dropVisiblity);
			return;
		}
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		dropVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	/**
	 * Same pattern using the "flower" lookup.
	 */
	private void setFlowerVisibilitySummary(String currentValue) {
		if (Utility.getResources("flower", false, getApplicationContext()).size() == 0) {

			getPreferenceScreen().removePreference(flowerVisiblity);
			return;
		}
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		flowerVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	/**
	 * Same pattern using the "firefly" lookup.
	 */
	private void setFireflyVisibilitySummary(String currentValue) {
		if (Utility.getResources("firefly", false, getApplicationContext()).size() == 0) {

			getPreferenceScreen().removePreference(fireflyVisiblity);
			return;
		}
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		fireflyVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	/**
	 * Same pattern using the "heart" lookup.
	 */
	private void setHeartVisibilitySummary(String currentValue) {
		if (Utility.getResources("heart", false, getApplicationContext()).size() == 0) {

			getPreferenceScreen().removePreference(heartVisiblity);
			return;
		}
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = "invisible";
			break;
		case "1":
			directionDesc = "visible";
			break;
		default:
			directionDesc = "";
			break;
		}
		heartVisiblity.setSummary(getString(R.string.visiblity) + ": " + directionDesc);
	}

	/**
	 * The stored value is an index into the fog list, shown one-based. Example: three fog entries
	 * and value "1" give "fog2". A value outside 0..size-1, or one that is not a number, gives an
	 * empty label. With no entries, both the fog list and fog visibility are removed.
	 */
	private void setFogBackgroundSummary(String currentValue) {
		String bgDesc = "";
		List<ResourceInfo> resources = Utility.getResources("fog", false, getApplicationContext());
		if (resources.size() == 0) {

			getPreferenceScreen().removePreference(list4Fog);
			getPreferenceScreen().removePreference(fogVisiblity);
			return;
		}
		for (int i = 0; i < resources.size(); i++) {
			if (currentValue.equals(String.valueOf(i))) {
				bgDesc = "fog" + (i + 1);
				break;
			}
		}
		list4Fog.setSummary(getString(R.string.fog_summary_prefix) + ": " + bgDesc);
	}

	/**
	 * Leaves use the codes 10, 25 and 100, unlike leaf_number's 10, 20 and 50; any other value
	 * gives an empty label. With no leaves drawables, both leaves preferences are removed before
	 * any summary is set.
	 */
	private void setLeavesNumberSummary(String currentValue) {

		String resourceName = "";
		List<ResourceInfo> resources = Utility.getResources("leaves", false, getApplicationContext());
		if (resources.size() == 0) {
			getPreferenceScreen().removePreference(leaves4Amount);
			getPreferenceScreen().removePreference(leaves4MovingDirection);
			return;
		}
		switch (currentValue) {
		case "10":
			resourceName = getString(R.string.leaves_number_few);
			break;
		case "25":
			resourceName = getString(R.string.leaves_number_normal);
			break;
		case "100":
			resourceName = getString(R.string.leaves_number_many);
			break;
		default:
			resourceName = "";
			break;
		}

		leaves4Amount.setSummary(getString(R.string.leaves_number_summary_prefix) + ": " + resourceName);

	}

	@Override
	protected void onDestroy() {
		// Fetches the same default preferences instance again to unregister this listener before
		// the activity goes away.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		pref.unregisterOnSharedPreferenceChangeListener(this);
		// Releases the last interstitial created by showFBInterstital.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Most cases read the value back from the ListPreference, which has already stored it when the
	 * change fires. Keys not listed here, such as snow_visible, get no summary refresh.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		switch (key) {
		case "leaf_number":
			setLeafNumberSummary(list4Amount.getValue());
			break;
		case "leaf_falling_speed":
			setLeafFallingSpeedSummary(list4Speed.getValue());
			break;
		case "leaf_moving_direction":
			setLeafMovingDirectionSummary(list4MovingDirection.getValue());
			break;
		case "leaf_color":
			setLeafColorSummary(list4Color.getValue());
			break;
		case "paper_background":
			// a picked image is written to the preferences directly, so the list takes it first
			list4Bg.setValue(sharedPreferences.getString(key, list4Bg.getValue()));
			setBackgroundSummary(list4Bg.getValue());
			break;
		case "fog_background":
			setFogBackgroundSummary(list4Fog.getValue());
			break;
		case "paper_foreground":
			setForegroundSummary(list4Fg.getValue());
			break;
		case "music_mute":
			setMusicMuteSummary(list4music_mute.getValue());
			break;
		case "leaves_number":
			setLeavesNumberSummary(leaves4Amount.getValue());
			break;
		case "leaves_moving_direction":
			setLeavesMovingDirectionSummary(leaves4MovingDirection.getValue());
			break;
		case "cloud_visible":
			setCloudVisibilitySummary(cloudVisiblity.getValue());
			break;
		case "rainbow_visible":
			setRainbowVisibilitySummary(rainbowVisiblity.getValue());
			break;
		case "rain_visible":
			setRainVisibilitySummary(rainVisiblity.getValue());
			break;
		case "bubble_visible":
			setBubbleVisibilitySummary(bubbleVisiblity.getValue());
			break;
		case "drop_visible":
			setDropVisibilitySummary(dropVisiblity.getValue());
			break;
		case "flower_visible":
			setFlowerVisibilitySummary(flowerVisiblity.getValue());
			break;
		case "firefly_visible":
			setFireflyVisibilitySummary(fireflyVisiblity.getValue());
			break;
		case "heart_visible":
			setHeartVisibilitySummary(heartVisiblity.getValue());
			break;
		case "fog_visible":
			setFogVisibilitySummary(fogVisiblity.getValue());
			break;
		}
	}

	/**
	 * "0" is upward and "1" downward here, the reverse of setLeafMovingDirectionSummary, where "0"
	 * is downward.
	 */
	private void setLeavesMovingDirectionSummary(String currentValue) {
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = getString(R.string.leaves_direction_upward);
			break;
		case "1":
			directionDesc = getString(R.string.leaves_direction_downward);
			break;
		default:
			directionDesc = "";
			break;
		}
		leaves4MovingDirection
				.setSummary(getString(R.string.leaves_moving_direction_summary_prefix) + ": " + directionDesc);
	}

	/**
	 * Codes "10", "20" and "50" map to few, normal and many; any other value gives an empty label.
	 */
	private void setLeafNumberSummary(String currentValue) {
		String resourceName;
		switch (currentValue) {
		case "10":
			resourceName = getString(R.string.leaf_number_few);
			break;
		case "20":
			resourceName = getString(R.string.leaf_number_normal);
			break;
		case "50":
			resourceName = getString(R.string.leaf_number_many);
			break;
		default:
			resourceName = "";
			break;
		}

		list4Amount.setSummary(getString(R.string.leaf_number_summary_prefix) + ": " + resourceName);
	}

	/**
	 * Codes "10", "20" and "50" map to fast, medium and slow, so a larger code gets the slower
	 * label.
	 */
	private void setLeafFallingSpeedSummary(String currentValue) {
		String resourceName;
		switch (currentValue) {
		case "10":
			resourceName = getString(R.string.leaf_speed_fast);
			break;
		case "20":
			resourceName = getString(R.string.leaf_speed_medium);
			break;
		case "50":
			resourceName = getString(R.string.leaf_speed_slow);
			break;
		default:
			resourceName = "";
			break;
		}

		list4Speed.setSummary(getString(R.string.leaf_falling_speed_summary_prefix) + ": " + resourceName);
	}

	private void setLeafMovingDirectionSummary(String currentValue) {
		String directionDesc;
		switch (currentValue) {
		case "0":
			directionDesc = getString(R.string.leaf_direction_downward);
			break;
		case "1":
			directionDesc = getString(R.string.leaf_direction_upward);
			break;
		default:
			directionDesc = "";
			break;
		}
		list4MovingDirection.setSummary(getString(R.string.leaf_moving_direction_summary_prefix) + ": " + directionDesc);
	}

	/**
	 * Codes "0" to "4" map to random, yellow, red, blue and green; any other value gives an empty
	 * label.
	 */
	private void setLeafColorSummary(String currentValue) {
		String colorName;
		switch (currentValue) {
		case "0":
			colorName = getString(R.string.leaf_color_random);
			break;
		case "1":
			colorName = getString(R.string.leaf_color_yellow);
			break;
		case "2":
			colorName = getString(R.string.leaf_color_red);
			break;
		case "3":
			colorName = getString(R.string.leaf_color_blue);
			break;
		case "4":
			colorName = getString(R.string.leaf_color_green);
			break;
		default:
			colorName = "";
		}
		list4Color.setSummary(getString(R.string.leaf_color_summary_prefix) + ": " + colorName);
	}

	/**
	 * Same one-based index label as fog, but this preference is never removed. A "pathData:" value
	 * from the gallery matches no index and shows an empty label.
	 */
	private void setBackgroundSummary(String currentValue) {
		String bgDesc = "";
		List<ResourceInfo> listBackgrounds = Utility.getResources("background", false, getApplicationContext());
		for (int i = 0; i < listBackgrounds.size(); i++) {
			if (currentValue.equals(String.valueOf(i))) {
				bgDesc = "background" + (i + 1);
				break;
			}
		}
		list4Bg.setSummary(getString(R.string.paper_bg_summary_prefix) + ": " + bgDesc);
	}

	private void setForegroundSummary(String currentValue) {
		String fgDesc = "";
		List<ResourceInfo> resources = Utility.getResources("foreground", false, getApplicationContext());
		// With no foreground drawables, the foreground list and the "visible_number" preference
		// are both removed.
		if (resources.size() == 0) {

			getPreferenceScreen().removePreference(list4Fg);

			// without foregrounds the related visible_number setting goes too
			getPreferenceScreen().removePreference(getPreferenceScreen().findPreference("visible_number"));
			return;
		}
		for (int i = 0; i < resources.size(); i++) {
			if (currentValue.equals(String.valueOf(i))) {
				fgDesc = "foreground" + (i + 1);
				break;
			}
		}
		list4Fg.setSummary(getString(R.string.paper_fg_summary_prefix) + ": " + fgDesc);
	}

	/**
	 * Frees the banner when the window detaches.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (adView != null) {
			adView.destroy();
		}
	}
}
