package net.welnetix.GymAndSlim.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.welnetix.GymAndSlim.R;

/**
 * Popup menu shown beside a view, listing its action items in a row (HORIZONTAL) or a column
 * (VERTICAL). A tap on an item reports it to the listener and closes the popup.
 */
public class QuickAction {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private LayoutInflater mInflater;
	private PopupWindow mWindow;
	private ViewGroup mTrack;
	private int mOrientation;
	private int mChildPos = 0;
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context, int orientation) {
		mOrientation = orientation;
		mInflater = LayoutInflater.from(context);

		// Both layouts must contain a ViewGroup with id R.id.tracks to hold the items.
		View rootView = mInflater.inflate(orientation == VERTICAL ? R.layout.popup_vertical : R.layout.popup_horizontal, null);
		mTrack = (ViewGroup) rootView.findViewById(R.id.tracks);

		// Focusable, so the popup gets key events such as Back.
		mWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup or Back close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		// Positions count items in the order added, starting at 0.
		final int pos = mChildPos++;

		// Inflated against mTrack so its layout params apply, but not attached, as addView does
		// that below.
		View item = mInflater.inflate(mOrientation == VERTICAL ? R.layout.action_item_vertical : R.layout.action_item_horizontal, mTrack, false);
		((ImageView) item.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) item.findViewById(R.id.tv_title)).setText(action.getTitle());

		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					// The listener runs before the popup closes.
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				mWindow.dismiss();
			}
		});

		mTrack.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Shows the popup under the view, its right edge lined up with the view's.
	 */
	public void show(View anchor) {
		// Gravity.END follows layout direction, so in right-to-left layouts the left edges line up
		// instead; offsets of 0 put it directly below.
		mWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
	}

	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickAction source, int pos, int actionId);
	}
}
