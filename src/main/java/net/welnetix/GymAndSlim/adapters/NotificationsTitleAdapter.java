package net.welnetix.GymAndSlim.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.welnetix.GymAndSlim.model.Notification;

/**
 * Title suggestions of the search box: one row per notification, showing its title. Typed text is
 * matched by the ArrayAdapter filter against Notification.toString(), the lowercased title.
 */
public class NotificationsTitleAdapter extends ArrayAdapter<Notification> {
	public NotificationsTitleAdapter(Context context, int layoutResourceId, List<Notification> notifications) {
		super(context, layoutResourceId, notifications);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView reuses or inflates the row and fills it with toString(); the cast holds
		// only while layoutResourceId is a layout whose root is a TextView.
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Only the shown text changes: the filter still matches typed text against toString().
		view.setText(getItem(position).getTitle());
		return view;
	}
}
