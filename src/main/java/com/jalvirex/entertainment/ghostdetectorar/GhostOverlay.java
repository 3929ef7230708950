/*
 * Draws the shared object list over the camera view, passing each object the north and pitch
 * angles set from outside; setGhosts must run before the first draw.
 */
package com.jalvirex.entertainment.ghostdetectorar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

public class GhostOverlay extends View {
	
	/**
	 * A copy-on-write list lets other threads add and remove entries while onDraw iterates.
	 */
	private CopyOnWriteArrayList<Ghost> mGhosts;
	private double mNorthAngle = 0;
	private double mPitchAngle = 0;

	public GhostOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGhosts(CopyOnWriteArrayList<Ghost> ghosts) {
		mGhosts = ghosts;
	}

	public void setNorthAngle(double northAngle) {
		mNorthAngle = northAngle;
	}

	public void setPitchAngle(double pitchAngle) {
		mPitchAngle = pitchAngle;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGhosts(canvas);
	}

	public void drawGhosts(Canvas canvas) {
		for (Ghost ghost : mGhosts) {
			ghost.drawOnCamera(canvas, getWidth(), getHeight(), mNorthAngle, mPitchAngle);
		}
	}

}
