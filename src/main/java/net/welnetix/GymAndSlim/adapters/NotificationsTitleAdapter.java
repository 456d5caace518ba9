package net.welnetix.GymAndSlim.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import net.welnetix.GymAndSlim.model.Notification;

// SKELETON: to be written
public class NotificationsTitleAdapter extends ArrayAdapter<Notification> {
	public NotificationsTitleAdapter(Context context, int layoutResourceId, List<Notification> notifications) {
		super(context, layoutResourceId, notifications);
	}
}
