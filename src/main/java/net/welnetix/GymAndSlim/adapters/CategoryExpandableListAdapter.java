/*
 * Drives a two-level list: each group is a Parent shown with its name and image, and each child is
 * a string label with an icon from a parallel image array. When a child row is tapped, its label
 * is compared with localized menu strings. A match builds a NotificationFilter that selects by
 * id_category with that menu's category number. NotificationsListActivity is then started with the
 * filter and the menu's title resource id, using CLEAR_TOP, a transition animation and a
 * vibration.
 */
package net.welnetix.GymAndSlim.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.model.NotificationFilter;
import net.welnetix.GymAndSlim.model.Parent;
import net.welnetix.GymAndSlim.ui.NotificationsListActivity;
import net.welnetix.GymAndSlim.util.Utils;

public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Each Parent supplies a name, an image resource, a list of child labels and an int array of
	 * child images indexed in step with the labels.
	 */
	private ArrayList<Parent> mParent;

	public CategoryExpandableListAdapter(Context context, Activity activity,
			ArrayList<Parent> parent) {
		mActivity = activity;
		mContext = context;
		mParent = parent;
		// The inflater comes from the context, which is also used to resolve the menu strings and
		// start activities.
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getGroupCount() {

		return mParent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Child count comes from the label list only, so each Parent's child image array must be
		// at least this long or getChildView will fail on the extra rows.
		return mParent.get(groupPosition).getArrayChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		// Returns the group's name string, not the Parent object.
		return mParent.get(groupPosition).getName();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return mParent.get(groupPosition).getArrayChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {

		// Group and child ids are just their positions.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {

		if (view == null) {
			// Inflating against the parent with attachToRoot false keeps the root layout params
			// from the XML and lets the list attach the view itself.
			view = inflater.inflate(
					R.layout.category_list_item, parent, false);
		}
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.inner_content_category);
	
		TextView mName = (TextView) view
				.findViewById(R.id.txtCategoryName);
		ImageView mImage = (ImageView) view
				.findViewById(R.id.ic_item_menu);

		// Group text and icon are read from the same Parent entry, so a recycled header is fully
		// rebound.
		mName.setText(mParent.get(groupPosition).getName());

		mImage.setBackgroundResource(mParent.get(groupPosition).getImage());

		return view;
	}

	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View view, ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(
					R.layout.simple_list_item_2, parent, false);
		}
		
		// Final so the click listener below can compare this label when the row is tapped.
		final String mChildren = mParent.get(groupPosition)
				.getArrayChildren().get(childPosition);

		ImageView mImageChildren = (ImageView) view.findViewById(R.id.ic_item_menu_simple);

		
		int[] tablaImagenesHijos = mParent.get(groupPosition)
				.getmChildrenImages();
	
		// Picks the icon by the same childPosition as the label; for example, the third label
		// (index 2) gets the image at index 2.
		mImageChildren.setBackgroundResource(tablaImagenesHijos[childPosition]);

		TextView textView = (TextView) view
				.findViewById(R.id.sectorTitle);
		textView.setText(mChildren);
		// A new listener is set on every bind, so a recycled row always opens the child it
		// currently shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One intent is reused by whichever branch matches; if the label matches no menu
				// string, nothing is started.
				Intent intent = new Intent();
			
				// Labels are compared with getString results, so matching follows the current
				// locale and the child labels must come from the same string resources.
				if (mChildren.equals(mContext
						.getString(R.string.menu_pectorales))) {
					NotificationFilter filter = new NotificationFilter();
					// The selection uses a "?" placeholder that is filled from the args array,
					// here with category "6".
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "6" });
					intent.setClass(mContext, NotificationsListActivity.class);
					// The filter travels as an intent extra, so NotificationFilter must be
					// Parcelable or Serializable for this putExtra overload to apply.
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					// The title is passed as a string resource id (an int), so the receiving
					// screen can resolve it in its own locale.
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_pectorales);
					// With CLEAR_TOP, if NotificationsListActivity already runs in the task, the
					// activities above it are closed instead of stacking a new copy on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_dorsal))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					// Same steps as the branch above, only the category number changes; dorsal
					// maps to "7".
					filter.setSelectionArgs(new String[] { "7" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_dorsal);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);

				} else if (mChildren.equals(mContext
						.getString(R.string.menu_piernas))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					// Legs map to "8", shoulders to "9", biceps to "10" and triceps to "11".
					filter.setSelectionArgs(new String[] { "8" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_piernas);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_deltoides))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "9" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_deltoides);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_biceps))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "10" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_biceps);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);

				} else if (mChildren.equals(mContext
						.getString(R.string.menu_triceps))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "11" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_triceps);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_abdominales))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					// Category numbers don't follow menu order: abdominals use "3", functional
					// exercises "4" and the abdominal table "5", all below the muscle groups'
					// 6–11.
					filter.setSelectionArgs(new String[] { "3" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_abdominales);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_ejercicios_funcionales))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "4" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_ejercicios_funcionales);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_tabla2dias))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					// The two-, three- and four-day tables map to "12", "13" and "14" in turn.
					filter.setSelectionArgs(new String[] { "12" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_tabla2dias);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_tabla3dias))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "13" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_tabla3dias);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_tabla4dias))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "14" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_tabla4dias);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_tabla_abdominales))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "5" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_tabla_abdominales);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_circuito))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					// Circuit maps to "15", functional ETT to "16" and the last branch, multiple
					// sclerosis, to "17".
					filter.setSelectionArgs(new String[] { "15" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_circuito);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_ett_funcional))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "16" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_ett_funcional);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				} else if (mChildren.equals(mContext
						.getString(R.string.menu_esclerosis_multiple))) {
					NotificationFilter filter = new NotificationFilter();
					filter.setSelection("id_category = ?");
					filter.setSelectionArgs(new String[] { "17" });
					intent.setClass(mContext, NotificationsListActivity.class);
					intent.putExtra("com.welnetix.puublix.extra.notification_filter",
							filter);
					intent.putExtra(
							"com.welnetix.puublix.extra.title_screen_res_id",
							R.string.menu_esclerosis_multiple);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityWithTransition(intent);
				}

			}

		});

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports as selectable, so taps reach the child rows.
		return true;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		// Delegates to the base class without adding anything.
		super.registerDataSetObserver(observer);
	}

	/**
	 * Start a new activity and display the animation
	 * 
	 * @param intent
	 *            The new activity's intent
	 */
	private void startActivityWithTransition(Intent intent) {
		// overridePendingTransition must run right after startActivity to apply to this launch;
		// the vibration gives tap feedback.
		mContext.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_close_exit);
		Utils.vibrate(mContext);
	}

}
