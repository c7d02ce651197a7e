/*
 * Drives the wallpaper engine under Robolectric with native graphics, drawing into a plain bitmap
 * through a proxy SurfaceHolder and reading pixels back. The @Before step switches off leaves,
 * layers, fog, rainbow and foreground, so each test turns on only what it checks. frame() builds a
 * fresh service and engine for every picture, so no cached bitmap or item position carries over
 * from an earlier frame. The frame-loop test idles the main looper so the handler can post frames
 * every 40 ms, and the music test watches MediaPlayer creation through ShadowMediaPlayer.
 */
package com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivewallpaperServiceTest {
	/**
	 * The app's default preferences, which the engine reads on every frame, so edits here change
	 * the next frame drawn.
	 */
	private SharedPreferences prefs;

	/** The host's surface: every lockCanvas draws into the bitmap, and posts[0] counts the frames. */
	public static SurfaceHolder holder(Bitmap frame, int[] posts) {
		// One canvas over the frame bitmap serves every lockCanvas call, so each drawn frame
		// overwrites the pixels of the one before.
		Canvas canvas = new Canvas(frame);
		// A dynamic proxy implements SurfaceHolder; every method other than lockCanvas returns
		// null, and the engine calls only lockCanvas and unlockCanvasAndPost.
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("unlockCanvasAndPost")) {
						// Counting posts rather than locks counts only frames that were finished.
						posts[0]++;
					}
					return method.getName().equals("lockCanvas") ? canvas : null;
				});
	}

	@Before
	public void quietScene() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Zero leaves and zero leaf pictures make move() build empty item arrays, so no leaf is
		// drawn.
		SharedPreferences.Editor editor = prefs.edit().putString("leaf_number", "0").putString("leaves_number", "0");
		// The keys are written without an underscore, matching the key the engine builds from
		// snow_ after stripping it.
		for (String key : new String[] { "fog", "rainbow", "cloud", "rain", "bubble", "drop", "flower", "heart", "firefly", "snow" }) {
			editor.putString(key + "_visible", "0");
		}
		editor.putString("visible_number", "0").commit();
	}

	private Bitmap frame() {
		WallpaperService.Engine engine = Robolectric.setupService(LivewallpaperService.class).onCreateEngine();
		Bitmap frame = Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888);
		// The surface is set first because run() returns early until the engine is visible;
		// onVisibilityChanged(true) then draws one frame at once, and these tests do not idle the
		// looper for more.
		engine.onSurfaceChanged(holder(frame, new int[1]), 0, 100, 160);
		engine.onVisibilityChanged(true);
		return frame;
	}

	private int count(Bitmap frame, int color) {
		int n = 0;
		for (int x = 0; x < frame.getWidth(); x++) {
			for (int y = 0; y < frame.getHeight(); y++) {
				n += frame.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void backgroundAndForegroundFollowTheSettings() {
		// With default settings, the pixel near the bottom edge comes from the default background
		// art.
		assertEquals(0xFF87CEEB, frame().getPixel(50, 158));
		// Index 1 picks background2, the second drawable in name order; paper_foreground has no
		// effect yet because visible_number is still 0.
		prefs.edit().putString("paper_background", "1").putString("paper_foreground", "1").commit();
		assertEquals(0xFF2F4F4F, frame().getPixel(50, 158));
		// The foreground is drawn last over the whole surface; it changes the bottom pixel but
		// leaves the top one showing the background, so its art is see-through there.
		prefs.edit().putString("visible_number", "1").commit();
		Bitmap frame = frame();
		assertEquals(0xFF2F4F4F, frame.getPixel(50, 10));
		assertEquals(0xFF556B2F, frame.getPixel(50, 158));
	}

	@Test
	public void pickedImageIsTheBackground() {
		// A solid 4 by 4 bitmap is encoded as PNG so that decodeStream receives real image bytes.
		Bitmap picked = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xFF804020);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picked.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The content resolver shadow returns these bytes when the engine opens this URI.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		// The pathData: prefix makes the engine decode the URI instead of looking up background
		// art; the 4-pixel image is stretched over the whole surface, so the centre pixel takes
		// its colour.
		prefs.edit().putString("paper_background", "pathData:" + uri).commit();
		assertEquals(0xFF804020, frame().getPixel(50, 80));
	}

	@Test
	public void aLayerShowsOnlyWhenVisible() {
		// The quiet scene draws no pure white pixel, so any white that appears after the switch
		// comes from the cloud art.
		assertEquals(0, count(frame(), Color.WHITE));
		prefs.edit().putString("cloud_visible", "1").commit();
		assertTrue(count(frame(), Color.WHITE) > 0);
	}

	@Test
	public void leavesTakeTheChosenColour() {
		// leaf_color 2 selects LEAF_COLORS[1], red; every leaf centre lies inside the surface, so
		// red ovals show, and a fixed colour rules out the random blue.
		prefs.edit().putString("leaf_number", "50").putString("leaf_color", "2").commit();
		Bitmap red = frame();
		assertTrue(count(red, Color.RED) > 0);
		assertEquals(0, count(red, Color.BLUE));
		prefs.edit().putString("leaf_color", "3").commit();
		Bitmap blue = frame();
		assertEquals(0, count(blue, Color.RED));
		assertTrue(count(blue, Color.BLUE) > 0);
	}

	@Test
	public void drawsWhileVisibleAndStopsWhenHidden() {
		int[] posts = new int[1];
		WallpaperService.Engine engine = Robolectric.setupService(LivewallpaperService.class).onCreateEngine();
		engine.onSurfaceChanged(holder(Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888), posts), 0, 100, 160);
		engine.onVisibilityChanged(true);
		// 400 ms of looper time at 40 ms a frame allows about ten frames; more than five shows the
		// handler keeps rescheduling itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(posts[0] > 5);
		// Hiding clears visible, and the run() it calls removes the pending callback and returns,
		// so a further second of idling posts nothing.
		engine.onVisibilityChanged(false);
		int drawn = posts[0];
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(drawn, posts[0]);
	}

	@Test
	public void musicLoopsWhileVisibleOnlyWhenUnmuted() {
		List<MediaPlayer> players = new ArrayList<>();
		// Every media source gets a 500 ms duration and no preparation delay, so
		// MediaPlayer.create can prepare the raw music at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		WallpaperService.Engine engine = Robolectric.setupService(LivewallpaperService.class).onCreateEngine();
		// music_mute is unset here, so its default string decides; no player is created, so that
		// default is not 1.
		engine.onVisibilityChanged(true);
		assertTrue(players.isEmpty());

		// Only the value 1 makes the engine create a player, loop it and start it.
		prefs.edit().putString("music_mute", "1").commit();
		engine.onVisibilityChanged(true);
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying() && player.isLooping());
		// Hiding releases the player, which moves its shadow to the END state.
		engine.onVisibilityChanged(false);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
