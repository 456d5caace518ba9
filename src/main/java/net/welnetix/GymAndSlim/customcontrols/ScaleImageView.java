package net.welnetix.GymAndSlim.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be written
public class ScaleImageView extends ImageView {
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void zoomUp() {
	}

	public void zoomDown() {
	}
}
