/*
 * Checks one ghost's self-driven motion from its constructor arguments to the point where it
 * disables itself. A move listener records the angle, the distance and the enabled flag on each
 * tick. The test waits until the ghost disables, then compares the last three records and checks
 * that a disabled ghost draws nothing on the camera or the radar.
 */
package com.jalvirex.entertainment.ghostdetectorar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GhostTest {

	@Test
	public void ticksMoveTurnOnceAtTheCentreAndDisableAndStopPastTheEdge() throws Exception {
		// Speeds -0.15, -0.2 … give distances 0.85, 0.65, 0.4, 0.1, -0.25, -0.65, -1.1; the angle
		// runs 355, 345 … and turns by 180 on the fifth tick.
		Ghost ghost = new Ghost(5, -10, -0.1, -0.05, RuntimeEnvironment.getApplication(), 0);
		// A copy-on-write list lets the listener append records while the test reads them, without
		// the list needing outside locking.
		List<double[]> ticks = new CopyOnWriteArrayList<double[]>();
		ghost.addOnMoveListener(() -> ticks.add(new double[] {
				Host.<Double>field(ghost, "mAngle"), ghost.getDistance(), ghost.isEnabled() ? 1 : 0 }));
		assertTrue(Host.waitFor(() -> !ghost.isEnabled(), 2000));
		// Gives a tick that was still running when isEnabled turned false time to store its
		// record, so the record at index last is the final tick.
		Thread.sleep(300);
		int last = ticks.size() - 1;
		assertTrue(last >= 2);
		// Tick five is the first whose distance drops below zero, so its angle of 315 gains 180
		// and wraps to 135.
		assertArrayEquals(new double[] { 135, -0.25, 1 }, ticks.get(last - 2), 1e-9);
		assertArrayEquals(new double[] { 125, -0.65, 1 }, ticks.get(last - 1), 1e-9);
		// Ticks six and seven step the angle on by -10. The ghost is still enabled at -0.65 but
		// not at -1.1.
		assertArrayEquals(new double[] { 115, -1.1, 0 }, ticks.get(last), 1e-9);
		for (double[] tick : ticks) {
			// Every recorded angle must lie in [0, 360), so the first tick's 5 - 10 is stored as
			// 355.
			assertTrue(tick[0] >= 0 && tick[0] < 360);
		}

		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		ghost.drawOnCamera(new Canvas(bitmap), 100, 100, 0, 0);
		ghost.drawOnRadar(new Canvas(bitmap), 40, 100, 100, 0, 255);
		// A disabled ghost must leave the bitmap identical to a fresh, fully transparent one.
		assertTrue(bitmap.sameAs(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
	}

}
