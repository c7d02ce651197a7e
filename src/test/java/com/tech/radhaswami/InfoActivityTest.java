/*
 * Checks the first screen under Robolectric by clicking its buttons, idling the main looper and
 * reading the next started intent from the activity's shadow. Every test begins with ad fill
 * switched off, and two tests run Set As with and without a loaded ad; both must end at the live
 * wallpaper preview for this service. The more-apps test uses checkActivities to make the store
 * search fail so that the web search is used. The back test drives both buttons of the rating
 * dialog.
 */
package com.tech.radhaswami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.service.LivewallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoActivityTest {
	/**
	 * The expected store page of this package, checked by the share, rate and back tests.
	 */
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.tech.radhaswami";
	private InfoActivity activity;

	@Before
	public void setUp() {
		// The ad fill setting is static, so it is reset before each build; a true left over from
		// another test would otherwise carry over.
		InterstitialAd.setFillForTest(false);
		activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
	}

	/**
	 * Idling lets a click whose work is posted, such as after an ad callback, start its activity
	 * before the shadow is read; null means nothing was started.
	 */
	private Intent click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensWithColouredActionBarFiveButtonsAndBanner() {
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The pixel at 2,2 lies inside the action bar, so it shows the bar's colour.
		assertEquals(0xFF6A1B9A, screen.getPixel(2, 2));
		assertEquals("Set As", ((Button) activity.findViewById(R.id.setas)).getText().toString());
		for (int id : new int[] { R.id.pref, R.id.more, R.id.share, R.id.rate }) {
			assertTrue(activity.findViewById(id) instanceof Button);
		}
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
	}

	private void assertOpensWallpaperPreview(Intent intent) {
		// ACTION_CHANGE_LIVE_WALLPAPER, with this service named in EXTRA_LIVE_WALLPAPER_COMPONENT,
		// opens the system preview of this wallpaper.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(LivewallpaperService.class.getName(), wallpaper.getClassName());
	}

	@Test
	public void setAsOpensThePreviewWhenNoAdFills() {
		assertOpensWallpaperPreview(click(R.id.setas));
	}

	@Test
	public void setAsOpensThePreviewAfterALoadedAd() {
		// With fill on, the ad path runs first, and the preview must still open afterwards.
		InterstitialAd.setFillForTest(true);
		assertOpensWallpaperPreview(click(R.id.setas));
	}

	@Test
	public void settingsOpensTheSettingsScreen() {
		assertEquals(LivewallpaperSettingsActivity.class.getName(), click(R.id.pref).getComponent().getClassName());
	}

	@Test
	public void moreAppsOpensTheStoreSearchOrElseTheWebSearch() {
		// By default Robolectric does not check that an activity can handle an intent, so the
		// store search URI is recorded as started.
		assertEquals("market://search?q=pub:Radha Swami Apps", click(R.id.more).getData().toString());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Radha Swami Apps"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		// Registers a browser only for the web search URI, so that intent is the only one that
		// resolves.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With checking on, starting an intent that nothing resolves throws
		// ActivityNotFoundException; the store intent fails, and the activity falls back to the
		// web search.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(web.getData(), click(R.id.more).getData());
	}

	@Test
	public void shareOffersTheStoreLinkOfThePackage() {
		Intent chooser = click(R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
	}

	@Test
	public void rateOpensTheStorePage() {
		assertEquals(STORE_PAGE, click(R.id.rate).getData().toString());
	}

	@Test
	public void backAsksForARatingThenRateOpensTheStoreAndLaterFinishes() {
		// The first back press shows a rating dialog instead of finishing.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens the store page and leaves the activity running.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getData().toString());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// The negative button on a second dialog finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
