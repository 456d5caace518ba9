package net.welnetix.GymAndSlim.util;

import android.view.MotionEvent;
import android.view.View;

// SKELETON: to be written
public class OnSwipeTouchListener implements View.OnTouchListener {
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}
}
