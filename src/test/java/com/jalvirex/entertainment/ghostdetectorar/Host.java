/*
 * Prepares MainActivity under Robolectric: it registers shadow sensors, gives the music resource a
 * known length and fires the preview's surface callbacks. It also gives tests helpers that feed
 * sensor readings, idle the main looper until a condition holds, test whether a Timer is
 * cancelled, place a stationary ghost and reach private fields by reflection. launch must run
 * before sendReading, because readings go only to the sensors that launch registers. Private state
 * is read by field name, so renaming a field makes the test fail with an AssertionError rather
 * than fail to compile.
 */
package com.jalvirex.entertainment.ghostdetectorar;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the device's part for the app under Robolectric: its sensors, its track and the preview's
 * surface.
 */
final class Host {

	private Host() {
	}

	static ActivityController<MainActivity> launch() {
		SensorManager sensorManager = RuntimeEnvironment.getApplication()
				.getSystemService(SensorManager.class);
		// Both sensor types are registered so that getDefaultSensor finds them, both for the
		// activity and for sendReading.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// The shadow media player rejects a data source it has no info for. Here the music gets a
		// 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.back_music),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup drives the activity through create, start and resume and makes it visible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		// Robolectric creates no surface by itself, so without this step the preview would never
		// start.
		createSurface(controller.get());
		return controller;
	}

	/** Creates the preview's surface, as the device does when the window shows. */
	static void createSurface(MainActivity activity) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(CameraPreview) activity.findViewById(R.id.camera_view)).getFakeSurfaceHolder();
		// Calls every registered callback, so a CameraPreview that has added itself as a callback
		// reaches startPreview with this holder.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	static void sendReading(MainActivity activity, int type, float... values) {
		SensorManager sensorManager = activity.getSystemService(SensorManager.class);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(type)).setValues(values).build());
	}

	/** Idles the main looper in real time until the condition holds or the time is up. */
	static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The condition is tested before the deadline, so a condition that already holds returns
		// true at once.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			// Idling runs work posted to the main thread, such as a redraw, between checks taken
			// about 20 ms apart.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return true;
	}

	/** A cancelled timer takes no more tasks. */
	static boolean cancelled(Timer timer) {
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled. On a live
			// timer it queues a task that does nothing.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	/** A ghost that stays where it is put. */
	static Ghost ghostAt(double angle, double distance, MainActivity activity) {
		// The three numbers after the angle are zero, and mDistance is written afterwards by
		// reflection.
		Ghost ghost = new Ghost(angle, 0, 0, 0, activity, 1);
		try {
			declared(Ghost.class, "mDistance").setDouble(ghost, distance);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		return ghost;
	}

	static Field declared(Class<?> type, String name) {
		try {
			// getDeclaredField searches only the given class, not its superclasses.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// The lookup uses the owner's runtime class, so the field must be declared in that
			// class itself.
			return (T) declared(owner.getClass(), name).get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

}
