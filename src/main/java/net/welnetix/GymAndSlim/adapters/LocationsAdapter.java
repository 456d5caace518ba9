/*
 * Shows NotificationLocation items in a list, one row per location with its address on one line
 * and "city, country" on the other. New rows are inflated from the layout given to the
 * constructor, get a view holder stored in their tag, and have the Roboto font applied once.
 * Recycled rows reuse the holder, and only their text is rebound.
 */
package net.welnetix.GymAndSlim.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.model.NotificationLocation;
import net.welnetix.GymAndSlim.util.FontUtils;

/**
 * Adapter that renders NotificationLocation items with their address and
 * region.
 */
public class LocationsAdapter extends ArrayAdapter<NotificationLocation> {
	private int mLayoutResourceId;
	private Context mContext;
	private List<NotificationLocation> mLocations;

	public LocationsAdapter(Context mContext, int layoutResourceId,
			List<NotificationLocation> locations) {
		super(mContext, layoutResourceId, locations);

		this.mContext = mContext;
		this.mLayoutResourceId = layoutResourceId;
		this.mLocations = locations;
	}

	/**
	 * Custom getView that populates views with corresponding location key/values.
	 */
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		LocationItemHolder holder;
		// A recycled row already carries its holder in the tag, so no lookups or font setup are
		// repeated.
		if (row != null) {
			holder = (LocationItemHolder) row.getTag();
		} else {
			// The context is cast to Activity, so the adapter must be built with an Activity or
			// this line throws.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			row = inflater.inflate(mLayoutResourceId, parent, false);
			ViewGroup mLayoutRootNode = (ViewGroup) row.findViewById(R.id.rootNode);
			
			holder = new LocationItemHolder();
			holder.txtAddress = (TextView) row.findViewById(R.id.txtAddress);
			holder.txtRegion = (TextView) row.findViewById(R.id.txtRegion);
			row.setTag(holder);
			// Setup the default font
			FontUtils.setRobotoTypeFace(mContext, mLayoutRootNode);
		}

		NotificationLocation location = mLocations.get(position);
		holder.txtAddress.setText(location.getAddress());
		StringBuilder region = new StringBuilder();
		// For example, a city "Madrid" and a country "Spain" give "Madrid, Spain".
		region.append(location.getCity()).append(", ")
				.append(location.getCountry());
		holder.txtRegion.setText(region);
		return row;
	}

	/**
	 * A simple holder pattern to avoid performance penalties of
	 * findViewById().
	 */
	class LocationItemHolder {
		/**
		 * Cached on first inflation so getView can rebind text without calling findViewById again.
		 */
		TextView txtAddress;
		TextView txtRegion;
	}
}
