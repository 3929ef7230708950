/*
 * Waits up to 16 s for the first ghost to spawn, since MainActivityTest expects the spawn delay to
 * be below 15000 ms. It then sends an upright, east-facing pair of readings, draws the whole
 * window into a bitmap, saves it as PNG and prints the camera, music, ghost count and radar
 * heading.
 */
package com.jalvirex.entertainment.ghostdetectorar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs MainActivity in Robolectric, the app's host here, until its first ghost spawns,
 * turns the device to the east, writes target/screen.png and says what it sees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		MainActivity activity = Host.launch().get();
		List<Ghost> ghosts = Host.field(activity, "mGhosts");
		// The result is ignored: if no ghost has spawned by then, the run continues and prints a
		// count of 0.
		Host.waitFor(() -> !ghosts.isEmpty(), 16000);
		// The accelerometer reading goes first; the heading changes only after the magnetic
		// reading arrives, when both sensors have reported.
		Host.sendReading(activity, Sensor.TYPE_ACCELEROMETER, 0, 9.81f, 0);
		Host.sendReading(activity, Sensor.TYPE_MAGNETIC_FIELD, -20, -40, 0);

		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The path is resolved against the working directory, so the target folder must already
		// exist or the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Camera camera = Host.field(activity, "mCamera");
		MediaPlayer music = Host.field(activity, "mBackMusic");
		System.out.println("camera previewing: " + shadowOf(camera).isPreviewing());
		System.out.println("music playing: " + music.isPlaying());
		System.out.println("ghosts: " + ghosts.size());
		// MainActivityTest expects this same pair of readings to give a heading of 270.
		System.out.println("radar heading: "
				+ Host.field(activity.findViewById(R.id.radar_view), "mNorthAngle"));
	}

}
