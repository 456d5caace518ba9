package net.welnetix.GymAndSlim.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a horizontal swipe, when the finger lifts, to onSwipeRight() or
 * onSwipeLeft(). Subclasses override the one they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	// Shortest horizontal travel, in pixels, that counts as a swipe
	private static final int SWIPE_THRESHOLD = 100;

	/**
	 * Down position kept between events. A later ACTION_DOWN overwrites it.
	 */
	private float mDownX;
	private float mDownY;

	public boolean onTouch(View v, MotionEvent event) {
		// Screen coordinates, so a view that moves under the finger does not skew the travel
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getRawX();
			mDownY = event.getRawY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getRawX() - mDownX;
			float dy = event.getRawY() - mDownY;
			// Mostly sideways and long enough; anything else is not a swipe
			if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_THRESHOLD) {
				if (dx > 0) {
					onSwipeRight();
				} else {
					onSwipeLeft();
				}
			}
		}
		// The whole gesture is taken, so the up event reaches this listener
		return true;
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}
}
