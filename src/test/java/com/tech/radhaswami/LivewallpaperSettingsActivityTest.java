/*
 * Builds the settings activity under Robolectric after clearing Dexter's static instance and
 * storing leaf_color 3, then reads preference summaries to check that each setting shows its
 * stored or default value. The upload tests click the upload preference and follow the permission
 * flow. With the permission granted, the click starts the gallery picker, and its result is fed
 * back through receiveResult. Without the permission, the click starts DexterActivity, and the
 * test answers its request with a denial or lets the rationale run.
 */
package com.tech.radhaswami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LivewallpaperSettingsActivityTest {
	private LivewallpaperSettingsActivity activity;

	@Before
	public void setUp() throws Exception {
		// Dexter keeps its instance across tests; an open request would block the next one.
		Field instance = Dexter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// leaf_color is stored before the activity starts, so its summary must come from the
		// stored value rather than from a default.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("leaf_color", "3").commit();
		activity = Robolectric.buildActivity(LivewallpaperSettingsActivity.class).setup().get();
	}

	private CharSequence summary(String key) {
		return activity.findPreference(key).getSummary();
	}

	@Test
	public void showsEverySettingWithTheSummaryOfItsStoredOrDefaultValue() throws Exception {
		// getPreferenceCount counts only the screen's direct children, so a nested category counts
		// as one.
		assertEquals(22, activity.getPreferenceScreen().getPreferenceCount());
		// Stored value 3 maps to blue, the same entry the engine picks from LEAF_COLORS[2].
		assertEquals("Leaf colour: blue", summary("leaf_color"));
		// The remaining summaries come from defaults, because setUp stores only leaf_color.
		assertEquals("Number of leaves: normal", summary("leaf_number"));
		assertEquals("Background: background1", summary("paper_background"));
		assertEquals("Fog: fog1", summary("fog_background"));
		assertEquals("Visibility: invisible", summary("rain_visible"));
		assertEquals("current mute: mute", summary("music_mute"));
		LinearLayout banner = activity.findViewById(R.id.banner_container);
		assertEquals(1, banner.getChildCount());
		// the banner that onDetachedFromWindow destroys is the attached one
		Field adView = LivewallpaperSettingsActivity.class.getDeclaredField("adView");
		adView.setAccessible(true);
		// assertSame checks identity: the field holds the same banner object that sits in the
		// container, not just an equal one.
		assertSame(banner.getChildAt(0), adView.get(activity));
	}

	@Test
	public void choosingAnotherValueUpdatesTheSummary() {
		((ListPreference) activity.findPreference("leaves_number")).setValue("100");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Number of leaf pictures: many", summary("leaves_number"));
	}

	private Intent clickUpload() {
		// Calls the click listener directly, as a tap would, then returns the intent that was
		// started: the picker when permission is held, or Dexter's request activity when it is
		// not.
		Preference upload = activity.findPreference("upload_image_bg");
		upload.getOnPreferenceClickListener().onPreferenceClick(upload);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void uploadWithPermissionPicksAnImageAndStoresIt() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent pick = clickUpload();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picker asks for an image from the external media store.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		Uri image = Uri.parse("content://media/external/images/media/7");
		// receiveResult delivers RESULT_OK with the image URI, which is stored with the pathData:
		// prefix that the engine reads as a picked image.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals("pathData:" + image, PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("paper_background", null));
		assertEquals("Selected image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadWithoutPermissionShowsTheToast() {
		// With no grant, the click starts DexterActivity instead of the picker.
		Intent dexter = clickUpload();
		Activity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Answering the last permission request with its own request code and a denial makes
		// Dexter report the refusal, which the activity turns into the toast.
		request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Gallery permission is needed to set wallpaper to screen!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadAfterARationaleShowsTheToastAndAsksAgain() {
		// With a rationale due, Dexter asks the activity to explain; the toast is that
		// explanation, and the permission is requested again.
		shadowOf(activity.getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Activity request = Robolectric.buildActivity(DexterActivity.class, clickUpload()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Gallery permission is needed to set wallpaper to screen!", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(request).getLastRequestedPermission());
	}
}
