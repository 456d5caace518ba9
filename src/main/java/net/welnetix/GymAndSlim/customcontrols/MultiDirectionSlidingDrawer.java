package net.welnetix.GymAndSlim.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

// SKELETON: to be written
public class MultiDirectionSlidingDrawer extends ViewGroup {
	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
	}

	public void animateClose() {
	}

	public static interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	public static interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}
}
