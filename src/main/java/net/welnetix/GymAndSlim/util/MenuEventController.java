package net.welnetix.GymAndSlim.util;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Slides the front panel of the main screen aside to uncover the side menu beneath it, and back.
 */
public class MenuEventController {

	// Share of the front panel's width that slides aside, which is how much of the menu shows
	private static final float MENU_WIDTH_FRACTION = 0.8f;
	private static final int ANIMATION_DURATION = 300;

	/**
	 * Slides layoutToMove to the right. The listener, which may be null, hears the slide's end.
	 */
	public static void open(Context context, View layoutToMove, Animator.AnimatorListener listener) {
		// A 400 px wide panel slides 320 px. Before layout getWidth() is 0, and the panel does not
		// move.
		slide(layoutToMove, layoutToMove.getWidth() * MENU_WIDTH_FRACTION, listener);
	}

	/**
	 * Slides layoutToMove back over the menu. The listener, which may be null, hears the slide's end.
	 */
	public static void close(Context context, View layoutToMove, Animator.AnimatorListener listener) {
		// 0 puts the panel back at its laid-out position.
		slide(layoutToMove, 0, listener);
	}

	private static void slide(View layoutToMove, float translationX, Animator.AnimatorListener listener) {
		// setListener replaces any listener set on this view's animator, and null clears it, so an
		// earlier listener does not fire for this slide.
		layoutToMove.animate().translationX(translationX).setDuration(ANIMATION_DURATION).setListener(listener);
	}

	/**
	 * Hides the soft keyboard shown for view's window. view may be null (getCurrentFocus() gives
	 * null when nothing has the focus), and then no keyboard is shown for this screen.
	 */
	public static void closeKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
