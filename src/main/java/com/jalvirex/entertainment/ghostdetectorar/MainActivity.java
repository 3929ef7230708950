package com.jalvirex.entertainment.ghostdetectorar;

import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Spawns ghosts at random intervals. It feeds compass heading and pitch to the radar and the
 * camera overlay.
 */
public class MainActivity extends MyBaseActivity implements SensorEventListener {
	private static final float LOW_PASS_ALPHA = 0.15f;
	// angle speed
	private static final double ANGLE_SPEED_MIN = -0.1d;
	private static final double ANGLE_SPEED_RANGE = 0.2d;
	// distance speed
	private static final double DISTANCE_SPEED_MIN = -0.005d;
	/**
	 * The range is negative, so starting speeds fall in (-0.015, -0.005] per tick. Every ghost
	 * starts moving toward the centre.
	 */
	private static final double DISTANCE_SPEED_RANGE = -0.01d;
	// distance acel
	private static final double DISTANCE_ACEL_MIN = -0.0001d;
	private static final double DISTANCE_ACEL_RANGE = 0.0002d;
	// delay time
	private static final int DELAY_TIME_MIN = 5000;
	private static final int DELAY_TIME_RANGE = 10000;
	private static final int FACE_COUNT = 3;
	private static Random rand = new Random();

	private Timer mTimer;
	private TimerTask mCounter;
	private SensorManager mSensorManager;
	private Sensor mMagneticField;
	private Sensor mAccelerometer;
	private RadarView mRadarView;
	private GhostOverlay mGhostOverlay;
	private CopyOnWriteArrayList<Ghost> mGhosts;
	private int mDelayTime;
	private GeomagneticField mField;
	private Camera mCamera;
	private float[] mGravity;
	private float[] mGeomagnetic;
	private double mOldAzimuth = -1;
	private double mOldPitch = -1;
	private CameraPreview mCameraPreview;
	private MediaPlayer mBackMusic;
	private boolean mIsMute = false;

	@Override
	protected int getLayoutRes() {
		return R.layout.main;
	}

	public void createRandomGhost() {
		// The next spawn comes 5000 to 14999 ms from now.
		mDelayTime = rand.nextInt(DELAY_TIME_RANGE) + DELAY_TIME_MIN;
		mCounter = new TimerTask() {
			@Override
			public void run() {
				double startAngle = rand.nextDouble() * 360;
				double speedAngle = rand.nextDouble() * ANGLE_SPEED_RANGE
						+ ANGLE_SPEED_MIN;
				double distanceSpeed = rand.nextDouble()
						* DISTANCE_SPEED_RANGE + DISTANCE_SPEED_MIN;
				double acelDistance = rand.nextDouble() * DISTANCE_ACEL_RANGE
						+ DISTANCE_ACEL_MIN;
				int face = -1;
				boolean isNewFace = true;
				// Try a few times to pick a face that no current ghost uses
				for (int i = 0; i < 10; i++) {
					face = rand.nextInt(FACE_COUNT);
					// With no ghosts, this loop is skipped and isNewFace keeps its earlier value.
					// After 10 clashes, nothing spawns this round.
					for (Ghost ghost : mGhosts) {
						if (!(face == ghost.getFace())) {
							isNewFace = true;
						} else {
							isNewFace = false;
							break;
						}
					}
					if (isNewFace) {
						break;
					}
				}
				if (isNewFace) {
					Ghost newGhost = new Ghost(startAngle, speedAngle,
							distanceSpeed, acelDistance, MainActivity.this,
							face);
					newGhost.addOnMoveListener(new Ghost.OnMoveListener() {

						@Override
						public void onMove() {
							if (mRadarView != null) {
								mRadarView.postInvalidate();
							}
							if (mGhostOverlay != null) {
								mGhostOverlay.postInvalidate();
							}
						}
					});
					mGhosts.add(newGhost);
				}
				// Each run schedules the next, so spawning continues for the activity's life.
				// Cancelling the running Timer from inside its own task still lets this run
				// finish.
				createRandomGhost();
				removeDisabledGhosts();
			}
		};
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(mCounter, mDelayTime);
	}

	/**
	 * After a removal, i-- revisits the index now holding the next element.
	 */
	public void removeDisabledGhosts() {
		for (int i = 0; i < mGhosts.size(); i++) {
			if (!mGhosts.get(i).isEnabled()) {
				mGhosts.remove(i);
				i--;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.sound:
			if (mBackMusic != null) {
				// mIsMute records the user's choice, so onResume and onPause leave a muted track
				// paused.
				if (mBackMusic.isPlaying()) {
					mBackMusic.pause();
					mIsMute = true;
				} else {
					mBackMusic.start();
					mIsMute = false;
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRadarView = findViewById(R.id.radar_view);
		mGhostOverlay = findViewById(R.id.ghost_overlay);
		mCameraPreview = findViewById(R.id.camera_view);
		// getCameraInstance returns null when the camera can't be opened. This camera is released
		// in onPause, and onResume reopens it the same way.
		mCamera = getCameraInstance();
		mCameraPreview.setCamera(mCamera);
		mCameraPreview.setHolder();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mMagneticField = mSensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mGhosts = new CopyOnWriteArrayList<Ghost>();
		mRadarView.setGhosts(mGhosts);
		mGhostOverlay.setGhosts(mGhosts);
		mBackMusic = MediaPlayer.create(getBaseContext(), R.raw.back_music);
		mBackMusic.start();
		mBackMusic.setVolume(0.7f, 0.7f);
		mBackMusic.setLooping(true);
		mBackMusic
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
		createRandomGhost();
		
		// Keep the screen on while the activity is visible
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
		if (mBackMusic != null) {
			if (!mBackMusic.isPlaying() && !mIsMute) {
				mBackMusic.start();
			}
		}
		
		if (mCamera == null) {
			if (mCameraPreview != null) {
				mCamera = getCameraInstance();
				mCameraPreview.setCamera(mCamera);
				mCameraPreview.setHolder();				
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The spawn timer and the looping track would outlive the activity.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mBackMusic != null) {
			mBackMusic.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		if (mBackMusic != null) {
			if (mBackMusic.isPlaying() && !mIsMute) {
				mBackMusic.pause();
			}
		}
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			mGravity = event.values.clone();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			mGeomagnetic = event.values.clone();
			break;
		default:
			break;
		}
		// Rotation matrix based on current readings from accelerometer and
		// magnetometer.
		final float[] rotationMatrix = new float[9];
		float[] rotationMatrixRemaped = new float[9];
		float[] orientation = new float[3];
		// Nothing updates until both an accelerometer and a magnetometer reading have arrived.
		if (mGravity != null && mGeomagnetic != null) {
			if (SensorManager.getRotationMatrix(rotationMatrix, null, mGravity,
					mGeomagnetic)) {
				// Remapping X/Z makes the angles describe where the back camera points with the
				// device held upright.
				SensorManager.remapCoordinateSystem(rotationMatrix,
						SensorManager.AXIS_X, SensorManager.AXIS_Z,
						rotationMatrixRemaped);
				// Express the updated rotation matrix as three orientation
				// angles.
				SensorManager.getOrientation(rotationMatrixRemaped, orientation);
				double azimuth = Math.toDegrees(orientation[0]);
				// Declination shifts magnetic heading to true north, only while mField is set.
				if (mField != null) {
					azimuth += mField.getDeclination();
				}
				// This normalises the heading into 0..360.
				azimuth = (azimuth + 360) % 360;

				mOldAzimuth = (lowPass(azimuth, mOldAzimuth) + 360) % 360;

				double pitch = Math.toDegrees(orientation[1]);
				// This maps pitch into -180..180. For example, -30 becomes 330, then -30 again.
				pitch = (pitch + 360) % 360;
				if (pitch > 180) {
					pitch -= 360;
				}
				mOldPitch = lowPass(pitch, mOldPitch);

				// 360 minus the smoothed heading turns it into the opposite rotation of the scene.
				mRadarView.setNorthAngle(360 - mOldAzimuth);
				mRadarView.invalidate();
				mGhostOverlay.setNorthAngle(360 - mOldAzimuth);
				mGhostOverlay.setPitchAngle(-mOldPitch);
				mGhostOverlay.invalidate();
			}
		}
	}

	/**
	 * The value -1 means no history, so a stored value of exactly -1 also resets. Otherwise it
	 * moves 15% toward the new value, the short way round. For example, old 100 and new 120 give
	 * 103, and old 10 and new 350 give 7.
	 */
	private double lowPass(double newCompass, double oldCompass) {
		if (oldCompass != -1) {
			return oldCompass + LOW_PASS_ALPHA
					* ((newCompass - oldCompass + 540) % 360 - 180);
		} else {
			return newCompass;
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

}
