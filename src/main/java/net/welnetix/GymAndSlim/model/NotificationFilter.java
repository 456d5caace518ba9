package net.welnetix.GymAndSlim.model;

import java.io.Serializable;

/**
 * Selection, its arguments and the sort order of a query on the notifications provider; it travels
 * as an Intent extra. A null sort order leaves the provider's default.
 */
public class NotificationFilter implements Serializable {

	/**
	 * Change it when fields change in an incompatible way, so forms written before are refused.
	 */
	private static final long serialVersionUID = 1L;

	private String mSelection;
	/**
	 * Fill the '?' marks of the selection, in order.
	 */
	private String[] mSelectionArgs;
	private String mSortOrder;

	public String getSelection() {
		return mSelection;
	}

	public void setSelection(String selection) {
		mSelection = selection;
	}

	public String[] getSelectionArgs() {
		return mSelectionArgs;
	}

	public void setSelectionArgs(String[] selectionArgs) {
		mSelectionArgs = selectionArgs;
	}

	public String getSortOrder() {
		return mSortOrder;
	}

	public void setSortOrder(String sortOrder) {
		mSortOrder = sortOrder;
	}
}
