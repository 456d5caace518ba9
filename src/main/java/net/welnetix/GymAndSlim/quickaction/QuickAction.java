package net.welnetix.GymAndSlim.quickaction;

import android.content.Context;
import android.view.View;

// SKELETON: to be written
public class QuickAction {
	public QuickAction(Context context, int orientation) {
	}

	public void addActionItem(ActionItem action) {
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
	}

	public void show(View anchor) {
	}

	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickAction source, int pos, int actionId);
	}
}
