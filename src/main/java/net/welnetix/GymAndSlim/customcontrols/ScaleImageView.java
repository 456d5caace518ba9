package net.welnetix.GymAndSlim.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that the zoom buttons scale about its centre, one step at a time, from its
 * fitted size up to MAX_SCALE times it.
 */
public class ScaleImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;
	private static final float SCALE_STEP = 0.5f;

	private float mScale = MIN_SCALE;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void zoomUp() {
		// Steps go 1, 1.5, 2, 2.5, 3: four taps from the fitted size to the largest, and further
		// taps keep 3.
		setScale(Math.min(mScale + SCALE_STEP, MAX_SCALE));
	}

	public void zoomDown() {
		setScale(Math.max(mScale - SCALE_STEP, MIN_SCALE));
	}

	private void setScale(float scale) {
		mScale = scale;
		// The view scales about its pivot, which defaults to its centre.
		setScaleX(scale);
		setScaleY(scale);
	}
}
