/*
 * Checks MainActivity's behaviour: the camera preview and the music on start, the camera handover
 * across pause and resume, ghost spawning and removal, sensor-driven turning of the radar and the
 * overlay, and the sound menu item. Each test method gets its own test instance, so the field
 * initializers launch a fresh activity with its surface already created.
 */
package com.jalvirex.entertainment.ghostdetectorar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.view.MenuItem;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit builds a new test object for each method, so each test starts from this freshly
	 * launched controller.
	 */
	private final ActivityController<MainActivity> mController = Host.launch();
	private final MainActivity mActivity = mController.get();
	private final List<Ghost> mGhosts = Host.field(mActivity, "mGhosts");

	@Test
	public void startShowsPreviewKeepsScreenOnPlaysMusicAndSchedulesAGhost() {
		CameraPreview preview = mActivity.findViewById(R.id.camera_view);
		assertTrue(mActivity.findViewById(R.id.radar_view) instanceof RadarView);
		assertTrue(mActivity.findViewById(R.id.ghost_overlay) instanceof GhostOverlay);
		Camera camera = Host.field(mActivity, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// The camera's preview display must be the preview's own holder, which
		// CameraPreview.startPreview passes in surfaceCreated.
		assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
		assertTrue((mActivity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		MediaPlayer music = Host.field(mActivity, "mBackMusic");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		assertEquals(0.7f, shadowOf(music).getLeftVolume(), 0);
		int delay = Host.field(mActivity, "mDelayTime");
		// The spawn delay must fall in [5000, 15000).
		assertTrue(delay >= 5000 && delay < 15000);
		assertTrue(mGhosts.isEmpty());
	}

	@Test
	public void pauseReleasesTheCameraAndResumeHandsANewOneToThePreview() {
		Camera first = Host.field(mActivity, "mCamera");
		mController.pause();
		assertTrue(shadowOf(first).isReleased());
		mController.resume();
		// After resume, no one recreates the surface, so it is created by hand; only then does
		// startPreview run on the new camera.
		Host.createSurface(mActivity);
		Camera second = Host.field(mActivity, "mCamera");
		assertNotSame(first, second);
		assertTrue(shadowOf(second).isPreviewing());
	}

	@Test
	public void aGhostSpawnsFiveSecondsLaterAtTheSoonestAndTheNextIsScheduled() throws Exception {
		// rand is static, so it is saved and restored in finally; otherwise the replacement would
		// outlive this test.
		Field rand = Host.declared(MainActivity.class, "rand");
		Object random = rand.get(null);
		// The shortest delay and the first face.
		rand.set(null, new Random() {
			@Override
			public int nextInt(int bound) {
				// Returning 0 for every bound selects the shortest delay and face 0.
				return 0;
			}
		});
		try {
			long start = System.currentTimeMillis();
			mActivity.createRandomGhost();
			TimerTask first = Host.field(mActivity, "mCounter");
			assertTrue(Host.waitFor(() -> !mGhosts.isEmpty(), 6000));
			// 4900 rather than 5000 leaves slack for clock granularity.
			assertTrue(System.currentTimeMillis() - start >= 4900);
			assertEquals(0, mGhosts.get(0).getFace());
			// A different TimerTask in mCounter shows that the next spawn was scheduled after this
			// one.
			assertNotSame(first, Host.field(mActivity, "mCounter"));
			mController.pause().stop().destroy();
			// Destroying the activity must cancel its timer, so the timer no longer accepts tasks.
			assertTrue(Host.cancelled(Host.field(mActivity, "mTimer")));
		} finally {
			rand.set(null, random);
		}
	}

	@Test
	public void spawnsTakeAFreeFaceRedrawTheOverlayAndDisabledGhostsAreRemoved() throws Exception {
		mGhosts.add(new Ghost(0, 0, 0, 0, mActivity, 0));
		mGhosts.add(new Ghost(0, 0, 0, 0, mActivity, 1));
		// With faces 0 and 1 taken, forty direct runs must add exactly one ghost, with face 2; no
		// face may repeat.
		for (int i = 0; i < 40; i++) {
			((TimerTask) Host.field(mActivity, "mCounter")).run();
		}
		Set<Integer> faces = new HashSet<Integer>();
		for (Ghost ghost : mGhosts) {
			faces.add(ghost.getFace());
		}
		assertEquals(3, mGhosts.size());
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2)), faces);

		GhostOverlay overlay = mActivity.findViewById(R.id.ghost_overlay);
		// The flag is cleared first, so the wait proves that a new invalidation happened on its
		// own.
		shadowOf(overlay).clearWasInvalidated();
		assertTrue(Host.waitFor(() -> shadowOf(overlay).wasInvalidated(), 1000));

		Ghost live = mGhosts.get(2);
		mGhosts.clear();
		Ghost gone1 = new Ghost(0, 0, 2, 0, mActivity, 0);
		Ghost gone2 = new Ghost(0, 0, 2, 0, mActivity, 1);
		mGhosts.addAll(Arrays.asList(gone1, gone2, live));
		// With 2 as the third argument, both ghosts are expected to disable within a second.
		assertTrue(Host.waitFor(() -> !gone1.isEnabled() && !gone2.isEnabled(), 1000));
		// Disabled ghosts stay in the list until removeDisabledGhosts runs; only the live ghost
		// remains.
		mActivity.removeDisabledGhosts();
		assertEquals(Arrays.asList(live), mGhosts);
	}

	@Test
	public void compassAndTiltTurnRadarAndOverlayOnceBothSensorsReported() {
		RadarView radar = mActivity.findViewById(R.id.radar_view);
		GhostOverlay overlay = mActivity.findViewById(R.id.ghost_overlay);
		Host.sendReading(mActivity, Sensor.TYPE_ACCELEROMETER, 0, 9.81f, 0);
		// One sensor alone must leave the heading at 0.
		assertEquals(0, (double) Host.field(radar, "mNorthAngle"), 0);
		// Upright, the back camera facing east.
		Host.sendReading(mActivity, Sensor.TYPE_MAGNETIC_FIELD, -20, -40, 0);
		assertEquals(270, (double) Host.field(radar, "mNorthAngle"), 0.01);
		assertEquals(270, (double) Host.field(overlay, "mNorthAngle"), 0.01);
		assertEquals(0, (double) Host.field(overlay, "mPitchAngle"), 0.01);
		// Turned to 350 degrees, the heading moves 15% of the short way round, through north.
		Host.sendReading(mActivity, Sensor.TYPE_MAGNETIC_FIELD, 3.473f, -40, -19.696f);
		assertEquals(285, (double) Host.field(radar, "mNorthAngle"), 0.01);
		assertEquals(285, (double) Host.field(overlay, "mNorthAngle"), 0.01);
		// Tilted by 30 degrees, the pitch is -30, not 330, and moves 15% of the way there.
		Host.sendReading(mActivity, Sensor.TYPE_ACCELEROMETER, 0, 8.496f, -4.905f);
		assertEquals(4.5, (double) Host.field(overlay, "mPitchAngle"), 0.01);
	}

	@Test
	public void soundItemPausesAndResumesTheMusicAndTheChoiceOutlastsAPause() {
		// The item comes from the menu that MyBaseActivity inflates.
		MenuItem sound = shadowOf(mActivity).getOptionsMenu().findItem(R.id.sound);
		assertTrue(sound.isVisible());
		assertEquals("Sound", sound.getTitle().toString());
		MediaPlayer music = Host.field(mActivity, "mBackMusic");
		assertTrue(shadowOf(mActivity).clickMenuItem(R.id.sound));
		assertFalse(music.isPlaying());
		mController.pause().resume();
		// A mute chosen by the user must survive pause and resume; resume must not restart the
		// music.
		assertFalse(music.isPlaying());
		shadowOf(mActivity).clickMenuItem(R.id.sound);
		assertTrue(music.isPlaying());
		mController.pause();
		assertFalse(music.isPlaying());
		mController.resume();
		assertTrue(music.isPlaying());
		mController.pause().stop().destroy();
		// Destroying the activity must release the player, which puts it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

}
