package net.welnetix.GymAndSlim.customcontrols;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.welnetix.GymAndSlim.R;

/**
 * Panel that slides over its parent from one side: a handle that always shows and a content view
 * that a tap on the handle opens or closes. The attributes of R.styleable.MultiDirectionSlidingDrawer
 * configure it: direction (the side it opens towards: rightToLeft, bottomToTop, leftToRight,
 * topToBottom), the ids of the handle and content children, topOffset (room left free at the far
 * side when open), bottomOffset (how much of the handle hides past the near side when closed),
 * allowSingleTap (a tap on the handle toggles the drawer) and animateOnClick (that tap slides it).
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	// Values of the direction attribute, in the order of its enum
	private static final int ORIENTATION_RTL = 0;
	private static final int ORIENTATION_BTT = 1;
	private static final int ORIENTATION_LTR = 2;
	private static final int ORIENTATION_TTB = 3;

	private static final int ANIMATION_DURATION = 300;

	private final int mHandleId;
	private final int mContentId;
	private final boolean mVertical;
	// The drawer opens towards the bottom or the right
	private final boolean mInvert;
	private final int mTopOffset;
	private final int mBottomOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;

	private View mHandle;
	private View mContent;
	private boolean mExpanded = false;
	// 1 when open, 0 when closed, in between while sliding
	private float mOpenFraction = 0;
	// Distance along the sliding axis from the open position to the closed one
	private int mClosedDistance;
	private ValueAnimator mAnimator;

	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		// With no direction attribute the drawer opens from the bottom towards the top.
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		mVertical = (direction == ORIENTATION_BTT || direction == ORIENTATION_TTB);
		mInvert = (direction == ORIENTATION_TTB || direction == ORIENTATION_LTR);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		// Dimensions are truncated to whole pixels.
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("The handle and content attributes must refer to children of the drawer");
		}
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With allowSingleTap off, taps on the handle do nothing and animateOnClick has no
				// effect.
				if (!mAllowSingleTap) {
					return;
				}
				if (mAnimateOnClick) {
					animateTo(!mExpanded);
				} else {
					setExpanded(!mExpanded);
				}
			}
		});
		// The drawer starts closed (mExpanded false, fraction 0), so the content stays hidden
		// until it is first opened.
		mContent.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		// The content takes the room that the handle and the top offset leave
		if (mVertical) {
			// The content fills what is left along the sliding axis, e.g. height 800, handle 60
			// and topOffset 40 leave 700; Math.max keeps the size from going negative.
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset), MeasureSpec.EXACTLY));
		} else {
			mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int handleWidth = mHandle.getMeasuredWidth();
		int handleHeight = mHandle.getMeasuredHeight();
		int contentWidth = mContent.getMeasuredWidth();
		int contentHeight = mContent.getMeasuredHeight();

		// Both children are laid out where the open drawer has them; the closed drawer moves them
		// by mClosedDistance along the sliding axis
		if (mVertical) {
			int handleLeft = (width - handleWidth) / 2;
			// Open, the handle sits topOffset from the far side with the content beyond it.
			// Example bottomToTop: height 800, handle 60, topOffset 40, bottomOffset 20 give
			// handleTop 40 and mClosedDistance 800 - 60 + 20 - 40 = 720, so when closed the
			// handle's top is at 760 and 20 of its 60 pixels lie past the bottom edge.
			int handleTop = mInvert ? height - handleHeight - mTopOffset : mTopOffset;
			int contentTop = mInvert ? handleTop - contentHeight : handleTop + handleHeight;
			mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
			mContent.layout(0, contentTop, contentWidth, contentTop + contentHeight);
			// For topToBottom the same numbers give handleTop 700 and -20 - 700 = -720, leaving
			// the handle's top at -20.
			mClosedDistance = (mInvert ? -mBottomOffset : height - handleHeight + mBottomOffset) - handleTop;
		} else {
			int handleTop = (height - handleHeight) / 2;
			int handleLeft = mInvert ? width - handleWidth - mTopOffset : mTopOffset;
			int contentLeft = mInvert ? handleLeft - contentWidth : handleLeft + handleWidth;
			mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
			mContent.layout(contentLeft, 0, contentLeft + contentWidth, contentHeight);
			mClosedDistance = (mInvert ? -mBottomOffset : width - handleWidth + mBottomOffset) - handleLeft;
		}
		// mClosedDistance can change with the size, so the translation is recomputed on every
		// layout.
		applyPosition();
	}

	private void applyPosition() {
		// Fraction 1 gives offset 0 (open place), 0 gives the full closed distance; 0.25 with a
		// distance of 720 gives 540.
		float offset = (1 - mOpenFraction) * mClosedDistance;
		if (mVertical) {
			mHandle.setTranslationY(offset);
			mContent.setTranslationY(offset);
		} else {
			mHandle.setTranslationX(offset);
			mContent.setTranslationX(offset);
		}
	}

	/**
	 * Ends the slide, shows or hides the content and tells the listener when the state changed.
	 */
	private void setExpanded(boolean expanded) {
		mOpenFraction = expanded ? 1 : 0;
		applyPosition();
		// Visibility is set before the state check so that a finished slide always leaves it
		// matching the position.
		mContent.setVisibility(expanded ? View.VISIBLE : View.GONE);
		// Listeners fire only on a real change, not when a slide ends where it started.
		if (expanded == mExpanded) {
			return;
		}
		mExpanded = expanded;
		if (expanded && mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		} else if (!expanded && mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	private void animateTo(final boolean expanded) {
		// A slide still running is finished first, so each slide starts from a settled state
		if (mAnimator != null) {
			// end() runs onAnimationEnd, so the old slide's setExpanded fires first and a reversal
			// mid-slide jumps to that end before sliding back.
			mAnimator.end();
		}
		// The content must show while closing too; setExpanded hides it once a close ends.
		mContent.setVisibility(View.VISIBLE);
		// Starts from the current fraction; if that already equals the target the slide still
		// lasts ANIMATION_DURATION.
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, expanded ? 1 : 0);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOpenFraction = (Float) animation.getAnimatedValue();
				applyPosition();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setExpanded(expanded);
			}
		});
		mAnimator.start();
	}

	/**
	 * Calling this while closed still runs a slide but calls no listener.
	 */
	public void animateClose() {
		animateTo(false);
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOnDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mOnDrawerCloseListener = listener;
	}

	public static interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	public static interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}
}
