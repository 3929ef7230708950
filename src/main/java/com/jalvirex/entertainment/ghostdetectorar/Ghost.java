/*
 * Moves one object along a polar track, with its angle in degrees and a signed distance where 1 is
 * the radar's rim, and draws it on the radar and on the camera view. The constructor starts a
 * Timer that advances the track every 100 ms on the timer thread. When the distance passes zero,
 * the angle flips 180 degrees once. When the absolute distance exceeds 1, the object disables
 * itself and stops its timer. After each step every registered listener is called, and the two
 * draw methods read the current angle and distance, drawing nothing once the object is disabled.
 */
package com.jalvirex.entertainment.ghostdetectorar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Ghost {
	/**
	 * Half the field of view, in degrees, that drawOnCamera spreads across the display, so 70
	 * degrees span the full width and height.
	 */
	private static final int ANGLE_EDGE = 35;
	private static final int UPDATE_TIME = 100;
	/**
	 * On the camera view, alpha runs from 10 at the rim (absolute distance 1) up to 60 at the
	 * center (distance 0).
	 */
	private static final int ALPHA_GHOST_MIN = 10;
	private static final int ALPHA_GHOST_RANGE = 50;
	private static int[] mGhostsRes = { R.drawable.ghost_1, R.drawable.ghost_2,
			R.drawable.ghost_3 };
	private int mGhostRes;
	private Timer mTimer;
	private TimerTask mCounter;
	private double mAngle;
	private double mSpeedAngle;
	/**
	 * Starts at the rim, so a negative distance speed brings the object inward.
	 */
	private double mDistance = 1;
	private double mSpeedDistance;
	private double mAcelDistance;
	private int mFace;
	private boolean mEnabled = true;
	/**
	 * Makes sure the 180 degree flip happens only on the first crossing of the center.
	 */
	private boolean mIsInverted = false;
	private Context mContext;
	private ArrayList<OnMoveListener> mOnMoveListenerList = new ArrayList<OnMoveListener>();

	public Ghost(double startAngle, double speedAngle, double speedDistance,
			double acelDistance, Context context, int face) {
		mContext = context;
		mAngle = startAngle;
		mSpeedAngle = speedAngle;
		mSpeedDistance = speedDistance;
		mAcelDistance = acelDistance;
		// The face must be 0, 1 or 2, or this index throws ArrayIndexOutOfBoundsException.
		mGhostRes = mGhostsRes[face];
		mFace = face;
		mCounter = new TimerTask() {
			@Override
			public void run() {
				// Acceleration is applied before the distance step, so the first tick already
				// moves by speed plus acceleration.
				mSpeedDistance += mAcelDistance;
				// Adding 360 keeps the result non-negative for negative angular speeds, e.g. angle
				// 0.05 with speed -0.1 gives 359.95.
				mAngle = (mAngle + mSpeedAngle + 360) % 360;
				mDistance += mSpeedDistance;
				// A negative distance means the path crossed the center; flipping the angle keeps
				// the drawn point, at the absolute distance, on the same straight line out the far
				// side.
				if (mDistance < 0 && !mIsInverted) {
					mAngle = (mAngle + 180) % 360;
					mIsInverted = true;
				}
				// The check is strict, so exactly 1 is still drawn; listeners still run on this
				// final tick, giving one last redraw.
				if (getAbsDistance() > 1) {
					mEnabled = false;
					stop();
				}
				if (mOnMoveListenerList != null) {
					for (OnMoveListener onMoveListener : mOnMoveListenerList) {
						onMoveListener.onMove();
					}
				}
			}
		};
		mTimer = new Timer();
		// Delay 0 runs the first step at once, then every 100 ms.
		mTimer.schedule(mCounter, 0, UPDATE_TIME);
	}

	public double getDistance() {
		return mDistance;
	}

	public int getFace() {
		return mFace;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void stop() {
		mTimer.cancel();
	}

	public void drawOnRadar(Canvas canvas, int radius, int displayWidth,
			int displayHeight, double azimuth, int alpha) {
		if (!mEnabled) {
			return;
		}
		Bitmap bitmap;
		Drawable myDrawable = mContext.getResources().getDrawable(
				R.drawable.ic_target);
		if (myDrawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) myDrawable).getBitmap();
			Matrix drawerMatrix = new Matrix();

			// The rotation pivot lies the given number of pixels below the icon center, and the
			// translation puts that pivot at the display center. For example, a radius of 200 and
			// a distance of 0.5 give 100 px, and an angle of 90 then puts the icon 100 px to the
			// right of center.
			double distance = radius * getAbsDistance();
			drawerMatrix.postRotate((float) (mAngle + azimuth), bitmap
					.getWidth() / 2, (float) (bitmap.getHeight() / 2 + distance));
			drawerMatrix.postTranslate(displayWidth / 2 - bitmap.getWidth() / 2,
					(float) (displayHeight / 2 - bitmap.getHeight() / 2 - distance));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, drawerMatrix, paint);
		}
	}

	public void drawOnCamera(Canvas canvas, int displayWidth,
			int displayHeight, double northAngle, double pitch) {
		if (!mEnabled) {
			return;
		}
		Bitmap bitmap;
		Drawable myDrawable = mContext.getResources()
				.getDrawable(mGhostRes);
		if (myDrawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) myDrawable).getBitmap();
			Matrix drawerMatrix = new Matrix();

			// Example: angle 10 and north 340 give (10+340+35)%360 = 25, and 25/70 ≈ 0.36 of the
			// width; factors over 70 fall past the right edge.
			double factorX = (mAngle + northAngle + ANGLE_EDGE) % 360;
			double factorY = (ANGLE_EDGE + pitch) % 360;
			double alphaX = factorX / (2 * ANGLE_EDGE);
			double alphaY = factorY / (2 * ANGLE_EDGE);
			float x = (float) (displayWidth * alphaX);
			float y = (float) (displayHeight * alphaY);
			// The scale shrinks toward zero as the object nears the rim and reaches full size at
			// the center.
			drawerMatrix.postScale((float) (1 - getAbsDistance()),
					(float) (1 - getAbsDistance()));
			drawerMatrix.postTranslate(x - bitmap.getWidth() / 2, y
					- bitmap.getHeight() / 2);
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			int alpha = (int) (ALPHA_GHOST_MIN + ALPHA_GHOST_RANGE
					* (1 - getAbsDistance()));
			paint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, drawerMatrix, paint);
		}
	}

	public void addOnMoveListener(OnMoveListener onMoveListener) {
		mOnMoveListenerList.add(onMoveListener);
	}

	/**
	 * onMove runs on the object's timer thread, not the UI thread.
	 */
	public interface OnMoveListener {
		void onMove();
	}

	/**
	 * Distance stays signed after the flip, so drawing and the rim check use its magnitude.
	 */
	private double getAbsDistance() {
		return Math.abs(mDistance);
	}
}
