package com.dralatix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.stub.ConferenceServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=LaunchApp): starts the stand-in server, launches the
 * manifest's launcher activity (or -Dlaunch.activity=class), prints the visible texts and writes
 * the window's picture under target/launch/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// Set before the activity is built, so anything the screen starts during setup talks to
		// this server.
		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
		Context context = Globals.context;
		String name = System.getProperty("launch.activity");
		// With no property, the manifest's launcher intent is used. A named class is resolved
		// against this package.
		Intent intent = name == null ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		Activity activity = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		// Lets pending work finish before the texts are read and the picture is drawn.
		Fixtures.idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Launched " + activity.getClass().getName() + ", server " + Globals.SETTINGS.SERVER_URL);
		print(root);
		// The decor view must already be laid out. A zero width or height makes createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/launch/" + activity.getClass().getSimpleName() + ".png");
		// Creates target/launch on the first run. An existing directory is left as it is.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file);
	}

	/**
	 * Walks the view tree depth first. A parent that is not shown skips its whole subtree.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		// getGlobalVisibleRect returns false when the view is clipped entirely out of the window.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// The loop condition doubles as the type check, so a leaf view runs no iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
