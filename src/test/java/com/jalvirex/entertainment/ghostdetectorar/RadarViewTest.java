/*
 * Places a stationary ghost at angle 30 and distance 0.5, turns the radar north to 60 and redraws
 * for up to 1.5 s. The marker's pixel must be seen both lit red and unlit. The test then checks
 * the green ring at half the radius, the opaque outer edge and the empty space beyond it. Finally,
 * destroying the activity must cancel the radar's timer.
 */
package com.jalvirex.entertainment.ghostdetectorar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarViewTest {

	@Test
	public void drawsRingsAndABlinkingMarkerByAngleNorthAndDistance() throws Exception {
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity activity = controller.get();
		RadarView radar = activity.findViewById(R.id.radar_view);
		List<Ghost> ghosts = Host.field(activity, "mGhosts");
		ghosts.add(Host.ghostAt(30, 0.5, activity));
		radar.setNorthAngle(60);
		int width = radar.getWidth();
		int height = radar.getHeight();
		// For a 300 px shorter side, the radius is 300 / 2 - 20 = 130.
		int radius = Math.min(width, height) / 2 - 20;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		boolean shown = false;
		boolean hidden = false;
		long end = System.currentTimeMillis() + 1500;
		// The loop stops once both blink states have been seen or time runs out. The 30 ms sleep
		// lets the blink change between frames.
		while (!(shown && hidden) && System.currentTimeMillis() < end) {
			// Erasing stops an earlier frame's marker from showing through in this one.
			bitmap.eraseColor(Color.TRANSPARENT);
			radar.draw(new Canvas(bitmap));
			// At 30 + 60 = 90 degrees the marker stands right of the centre, half a radius out.
			int marker = bitmap.getPixel(width / 2 + radius / 2, height / 2);
			shown |= Color.red(marker) > 200 && Color.green(marker) < 100;
			// Bright green at the marker's spot means the marker is off and the radar's own green
			// shows there.
			hidden |= Color.green(marker) > 200;
			Thread.sleep(30);
		}
		assertTrue(shown && hidden);
		// The mirror point on the left has no ghost, so it shows only the ring at half the radius.
		assertTrue(Color.green(bitmap.getPixel(width / 2 - radius / 2, height / 2)) > 200);
		assertTrue(Color.alpha(bitmap.getPixel(width / 2 - radius, height / 2)) > 200);
		// Five pixels beyond the outer edge, nothing may be drawn.
		assertEquals(0, Color.alpha(bitmap.getPixel(width / 2 - radius - 5, height / 2)));
		controller.pause().stop().destroy();
		// Destroying the activity must cancel the radar's own timer as well.
		assertTrue(Host.cancelled(Host.field(radar, "mTimer")));
	}

}
