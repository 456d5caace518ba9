package net.welnetix.GymAndSlim.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a {@link QuickAction}: the id handed back on a tap, its title and its icon.
 */
public class ActionItem {
	/**
	 * Handed back unchanged in onItemClick; pos there is the item's place in the popup instead.
	 */
	private int mActionId;
	private String mTitle;
	private Drawable mIcon;

	public ActionItem(int actionId, String title, Drawable icon) {
		mActionId = actionId;
		mTitle = title;
		mIcon = icon;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
