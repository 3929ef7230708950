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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GhostOverlayTest {

	@Test
	public void facesStandByHeadingAndPitchShrunkAndFadedByDistance() throws Exception {
		MainActivity activity = Host.launch().get();
		GhostOverlay overlay = activity.findViewById(R.id.ghost_overlay);
		List<Ghost> ghosts = Host.field(activity, "mGhosts");
		ghosts.add(Host.ghostAt(0, 0.5, activity));
		int width = overlay.getWidth();
		int height = overlay.getHeight();
		// Half size: the face's 64 px shrink to 32, ending at the point it is placed at.
		int x = width / 2;
		int y = height / 2;
		assertFace(overlay, x - 16, y - 16, x + 10, y + 10);
		// 17.5 degrees to the right and 17.5 up of the middle of the 70-degree view.
		overlay.setNorthAngle(17.5);
		overlay.setPitchAngle(-17.5);
		assertFace(overlay, width * 3 / 4 - 16, height / 4 - 16, x - 16, y - 16);
	}

	private static void assertFace(GhostOverlay overlay, int x, int y, int emptyX, int emptyY) {
		Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(),
				Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(bitmap));
		int face = bitmap.getPixel(x, y);
		// ghost_2 is pale green; at distance 0.5 its alpha is 10 + 50 * 0.5.
		assertEquals(35, Color.alpha(face), 2);
		assertTrue(Color.green(face) > Color.blue(face));
		assertEquals(0, Color.alpha(bitmap.getPixel(emptyX, emptyY)));
	}

}
