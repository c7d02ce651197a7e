/*
 * Builds the launch intent from the package manager, loads its component class by name and takes
 * it through Robolectric's setup lifecycle. The decor view's size then sizes the wallpaper frame
 * too. The engine is shown for one second of looper time and then hidden, so the last frame it
 * drew stays in the bitmap that is saved.
 */
package com.tech.radhaswami;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.service.LivewallpaperService;
import com.service.LivewallpaperServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as the host: launches the manifest's launcher
 * activity, prints what its screen shows and saves it as target/start-screen.png; then has the
 * wallpaper service make its engine, as the live wallpaper preview does, and saves a drawn frame as
 * target/wallpaper-frame.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns the intent for the manifest's launcher activity, or
		// null when the package has none.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Idling runs posted work such as layout, so the decor view has a size before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + "; the screen shows:");
		printTexts(screen);
		// createBitmap throws if the decor view still has zero width or height, which is why the
		// view must be laid out first.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		save(picture, "target/start-screen.png");

		WallpaperService.Engine engine = Robolectric.setupService(LivewallpaperService.class).onCreateEngine();
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The proxy holder from the wallpaper test lends the engine a canvas over this frame
		// bitmap.
		engine.onSurfaceChanged(LivewallpaperServiceTest.holder(frame, new int[1]), PixelFormat.RGBA_8888,
				frame.getWidth(), frame.getHeight());
		engine.onVisibilityChanged(true);
		// At 40 ms a frame, one second lets about 25 frames draw into the same bitmap, so moving
		// items appear where that time has carried them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Hiding stops the frame loop and releases any music player before the frame is saved.
		engine.onVisibilityChanged(false);
		save(frame, "target/wallpaper-frame.png");
	}

	/**
	 * Walks the view tree depth first and prints only text views that are shown; isShown is false
	 * when the view or any ancestor is hidden.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void save(Bitmap bitmap, String path) throws IOException {
		// The path is relative to the working directory, so the target directory must already
		// exist there or the stream fails to open; PNG ignores the quality value.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + path);
	}
}
