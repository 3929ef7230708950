/*
 * Draws a radar with four rings, a crosshair, two diagonals and a white radial gradient, then each
 * object's target icon on top. A Timer started in the constructor recomputes a blinking alpha
 * every 100 ms. When the context is an Activity, the timer also posts an invalidate to the UI
 * thread. The timer is cancelled when the view leaves the window. The north angle and the object
 * list come from outside, and the list must be set before the first draw.
 */
package com.jalvirex.entertainment.ghostdetectorar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class RadarView extends View {
	private static final int MAX_ALPHA = 255;
	private static final int BLINK_INTERVAL = 100;
	private static final int DURATION = 1000;
	private CopyOnWriteArrayList<Ghost> mGhosts;
	private double mNorthAngle = 0;
	private int mAlpha = MAX_ALPHA;

	private Timer mTimer;
	private TimerTask mCounter;
	private double mTime = 0;
	
	public RadarView(final Context context, AttributeSet attrs) {
		super(context, attrs);		
		mCounter = new TimerTask() {
			@Override
			public void run() {
				// mTime cycles 0 to 900, so alpha follows a parabola: 255 at 0, about 3 at 400 and
				// 500, 154 at 800, and 255 at 900, making the icons fade out and back each second.
				mAlpha = (int) (MAX_ALPHA * Math.pow(2 * mTime / (DURATION * 0.9d) - 1, 2));
				mTime += BLINK_INTERVAL;
				mTime %= DURATION;				
				// With any other context the timer still updates alpha but triggers no redraw.
				if (context instanceof Activity) {
					((Activity)context).runOnUiThread(new Runnable(){

						@Override
						public void run() {
							invalidate();							
						}
						
					});
				}
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mCounter, 0, BLINK_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling ends the timer thread so it stops posting redraws after detachment.
		mTimer.cancel();
	}

	public void setNorthAngle(double northAngle) {
		mNorthAngle = northAngle;
	}

	public void setGhosts(CopyOnWriteArrayList<Ghost> ghosts) {
		mGhosts = ghosts;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int margin = 20;
		// Half the smaller side minus a 20 px margin, e.g. 480x800 gives 240-20 = 220.
		int radius = ((getWidth() > getHeight()) ? getHeight() / 2 : getWidth() / 2) - margin;
		drawRadar(canvas, radius);
		drawGhosts(canvas, radius);
	}

	public void drawGhosts(Canvas canvas, int radius) {
		for (Ghost ghost : mGhosts) {
			// Every icon shares the current blink alpha.
			ghost.drawOnRadar(canvas, radius, getWidth(), getHeight(), mNorthAngle, mAlpha);
		}
	}

	public void drawRadar(Canvas canvas, int radius) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(255, 255, 255));
		canvas.drawCircle(getWidth() / 2, 
				getHeight() / 2, 
				radius,			
				paint);
		canvas.drawCircle(getWidth() / 2, 
				getHeight() / 2, 
				radius * 0.75f,			
				paint);
		canvas.drawCircle(getWidth() / 2, 
				getHeight() / 2, 
				radius * 0.5f,			
				paint);
		canvas.drawCircle(getWidth() / 2, 
				getHeight() / 2, 
				radius * 0.25f,			
				paint);
		// Draw horizontal line
		canvas.drawLine(getWidth() / 2 - radius, 
				getHeight() / 2, 
				getWidth() / 2 + radius, 
				getHeight() / 2, 
				paint);
		// Draw vertical line
		canvas.drawLine(getWidth() / 2, 
				getHeight() / 2 - radius, 
				getWidth() / 2, 
				getHeight() / 2 + radius, 
				paint);
		// Draw diagonal lines
		canvas.drawLine(getWidth() / 2 - (float)(Math.sqrt(2)/2) * radius, 
				getHeight() / 2 - (float)(Math.sqrt(2)/2) * radius, 
				getWidth() / 2 + (float)(Math.sqrt(2)/2) * radius,
				getHeight() / 2 + (float)(Math.sqrt(2)/2) * radius,
				paint);
		canvas.drawLine(getWidth() / 2 + (float)(Math.sqrt(2)/2) * radius, 
				getHeight() / 2 - (float)(Math.sqrt(2)/2) * radius, 
				getWidth() / 2 - (float)(Math.sqrt(2)/2) * radius,
				getHeight() / 2 + (float)(Math.sqrt(2)/2) * radius,
				paint);
		// Draw gradient
		RadialGradient gradient = new RadialGradient(getWidth() / 2, 
				getHeight() / 2, 
				radius, 
				Color.rgb(255, 255, 255), 
				Color.argb(40, 255, 255, 255),
				Shader.TileMode.CLAMP);
		Paint p = new Paint();
		p.setDither(true);
		p.setShader(gradient);
		canvas.drawCircle(getWidth() / 2, 
				getHeight() / 2, 
				radius, 
				p);				
	}
}
