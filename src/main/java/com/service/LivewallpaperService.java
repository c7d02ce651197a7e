package com.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.common.Utility;
import com.modal.ResourceInfo;
import com.tech.radhaswami.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The live wallpaper. While visible, its engine redraws the scene that the settings screen
 * describes, reading the settings again on every frame.
 */
public class LivewallpaperService extends WallpaperService {
	private static final String TAG = "LivewallpaperService";
	private static final int FRAME_MILLIS = 40;
	/** The drifting layers by art prefix; each shows when "<prefix without _>_visible" is "1". */
	private static final String[] LAYERS = { "cloud", "rain", "bubble", "drop", "flower", "heart", "firefly", "snow_" };
	/** Pixels each item of the layer above moves per frame, across and down. */
	private static final int[][] LAYER_STEPS = { { 2, 0 }, { 0, 12 }, { 0, -3 }, { 0, 8 }, { 1, 2 }, { 0, -2 }, { 1, -1 }, { 1, 3 } };
	private static final int LAYER_ITEMS = 5;
	/** leaf_color "1" to "4"; "0" gives each leaf one of them at random. */
	private static final int[] LEAF_COLORS = { Color.YELLOW, Color.RED, Color.BLUE, Color.GREEN };

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends Engine implements Runnable {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Random random = new Random();
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Map<String, Bitmap> bitmaps = new HashMap<>();
		private final Map<String, String> defaults = new HashMap<>();
		/** Per moving layer, three values an item: x and y as fractions of the surface, and a random value. */
		private final Map<String, float[]> items = new HashMap<>();
		private SurfaceHolder holder;
		private boolean visible;
		private MediaPlayer player;

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (player != null) {
				player.release();
				player = null;
			}
			if (visible && "1".equals(setting(prefs(), "music_mute"))) {
				player = MediaPlayer.create(LivewallpaperService.this, R.raw.music);
				if (player != null) {
					player.setLooping(true);
					player.start();
				}
			}
			run();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			this.holder = holder;
			run();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			this.holder = null;
			run();
		}

		@Override
		public void onDestroy() {
			holder = null;
			onVisibilityChanged(false);
		}

		/** Draws one frame and, while visible, asks for the next. */
		@Override
		public void run() {
			handler.removeCallbacks(this);
			if (!visible || holder == null) {
				return;
			}
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					drawFrame(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			handler.postDelayed(this, FRAME_MILLIS);
		}

		private void drawFrame(Canvas canvas) {
			SharedPreferences prefs = prefs();
			Rect screen = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			canvas.drawColor(Color.BLACK);
			String background = setting(prefs, "paper_background");
			draw(canvas, background.startsWith("pathData:") ? picked(background.substring("pathData:".length()))
					: art("background", background), screen);
			if ("1".equals(setting(prefs, "fog_visible"))) {
				draw(canvas, art("fog", setting(prefs, "fog_background")), screen);
			}
			if ("1".equals(setting(prefs, "rainbow_visible"))) {
				draw(canvas, art("rainbow", "0"), new Rect(0, 0, screen.right, screen.bottom / 2));
			}
			for (int i = 0; i < LAYERS.length; i++) {
				if ("1".equals(setting(prefs, LAYERS[i].replace("_", "") + "_visible"))) {
					move(canvas, LAYERS[i], LAYER_ITEMS, art(LAYERS[i], "0"), LAYER_STEPS[i][0], LAYER_STEPS[i][1], 0);
				}
			}
			move(canvas, "leaves", Integer.parseInt(setting(prefs, "leaves_number")), art("leaves", "0"), 0,
					"0".equals(setting(prefs, "leaves_moving_direction")) ? -4 : 4, 0);
			// leaf_falling_speed is a delay: the lower it is, the faster the leaves move
			int leafStep = 200 / Math.max(1, Integer.parseInt(setting(prefs, "leaf_falling_speed")));
			move(canvas, "leaf", Integer.parseInt(setting(prefs, "leaf_number")), null, 0,
					"0".equals(setting(prefs, "leaf_moving_direction")) ? leafStep : -leafStep,
					Integer.parseInt(setting(prefs, "leaf_color")));
			if ("1".equals(setting(prefs, "visible_number"))) {
				draw(canvas, art("foreground", setting(prefs, "paper_foreground")), screen);
			}
		}

		/**
		 * Moves each item of a layer one step, wrapping at the surface's edges, and draws it: the
		 * image, or without one a leaf shape in the colour that leafColor chooses.
		 */
		private void move(Canvas canvas, String layer, int count, Bitmap image, int dx, int dy, int leafColor) {
			float[] xy = items.get(layer);
			if (xy == null || xy.length != count * 3) {
				xy = new float[count * 3];
				for (int i = 0; i < xy.length; i++) {
					xy[i] = random.nextFloat();
				}
				items.put(layer, xy);
			}
			int width = canvas.getWidth(), height = canvas.getHeight();
			for (int i = 0; i < xy.length; i += 3) {
				xy[i] = (xy[i] + (float) dx / width + 1) % 1;
				xy[i + 1] = (xy[i + 1] + (float) dy / height + 1) % 1;
				float x = xy[i] * width, y = xy[i + 1] * height;
				if (image != null) {
					canvas.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight() / 2f, paint);
				} else {
					paint.setColor(leafColor == 0 ? LEAF_COLORS[(int) (xy[i + 2] * LEAF_COLORS.length)] : LEAF_COLORS[leafColor - 1]);
					canvas.drawOval(x - 8, y - 5, x + 8, y + 5, paint);
				}
			}
		}

		private SharedPreferences prefs() {
			return PreferenceManager.getDefaultSharedPreferences(LivewallpaperService.this);
		}

		/** The stored value, or the default string named like the key, as the settings screen reads it. */
		private String setting(SharedPreferences prefs, String key) {
			return prefs.getString(key, defaults.computeIfAbsent(key,
					name -> getString(getResources().getIdentifier(name, "string", getPackageName()))));
		}

		/** The index-th image of the art with the prefix, decoded once; null when there is none. */
		private Bitmap art(String prefix, String index) {
			String key = prefix + index;
			if (!bitmaps.containsKey(key)) {
				List<ResourceInfo> resources = Utility.getResources(prefix, false, LivewallpaperService.this);
				int i = Integer.parseInt(index);
				bitmaps.put(key, i < resources.size() ? BitmapFactory.decodeResource(getResources(), resources.get(i).id) : null);
			}
			return bitmaps.get(key);
		}

		/** The picked image, read once through the ContentResolver; null when it can't be read. */
		private Bitmap picked(String uri) {
			if (!bitmaps.containsKey(uri)) {
				try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
					bitmaps.put(uri, BitmapFactory.decodeStream(in));
				} catch (Exception e) {
					Log.e(TAG, "" + e, e);
					bitmaps.put(uri, null);
				}
			}
			return bitmaps.get(uri);
		}

		private void draw(Canvas canvas, Bitmap bitmap, Rect to) {
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, to, paint);
			}
		}
	}
}
