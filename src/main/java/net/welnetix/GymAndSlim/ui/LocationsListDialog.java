/*
 * Lists the locations passed in the launching intent and opens turn-by-turn navigation to the one
 * the user taps. onCreate reads the parcelable list, then setupWidgets hands that same list to the
 * adapter, so an item position indexes both. The screen slides in from the bottom on open and
 * slides back out on cancel or back. Picking a location also ends the screen, whether or not
 * navigation started.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.adapters.LocationsAdapter;
import net.welnetix.GymAndSlim.model.NotificationLocation;
import net.welnetix.GymAndSlim.util.FontUtils;

public class LocationsListDialog extends Activity implements View.OnClickListener {

	/**
	 * Filled from the intent extra; both the adapter and the item listener read it.
	 */
	private ArrayList<NotificationLocation> mLocationsAvailable;
	
	private LocationsAdapter mLocationsAdapter;
	
	private View mCancelView;
	private ListView mLocationsListView;
	
	private ViewGroup mLayoutRootNode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_locations_list);
		// A zero exit animation means only the entering slide is shown.
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		
		mLocationsAvailable = getIntent().getParcelableArrayListExtra("com.welnetix.puublix.extra.notification_locations");
		
		setupWidgets();
	}
	
	private void setupWidgets() { 
		mLayoutRootNode = (ViewGroup)findViewById(R.id.rootNode);		
		mLocationsListView = (ListView)findViewById(R.id.locationsList);
		mCancelView = findViewById(R.id.btnCancel);
		
		mCancelView.setOnClickListener(this);
	
		mLocationsAdapter = new LocationsAdapter(this, R.layout.location_list_item, 
				mLocationsAvailable);
		mLocationsListView.setAdapter(mLocationsAdapter);
		mLocationsListView.setOnItemClickListener(notificationClickListener);
		
		FontUtils.setRobotoTypeFace(this, mLayoutRootNode);			
	}
	
	private AdapterView.OnItemClickListener notificationClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int pos,
				long id) {
				// pos indexes the same list the adapter was built on; for example, tapping the
				// third row reads element 2.
				String coordinates = mLocationsAvailable.get(pos).getStringLatLon();
				Intent intentMaps = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+coordinates));
			
				try {																	
					startActivity(intentMaps);
				}
				catch(ActivityNotFoundException e) {
					// no GPS application available						
					Toast.makeText(LocationsListDialog.this, 
							R.string.error_not_gps_app_available , 
							Toast.LENGTH_SHORT).show();
				}
				finally {
					// Closes whether navigation started or the toast appeared, skipping the
					// slide-out used by closeActivity.
					finish();
				}			
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v == mCancelView)
			closeActivity();	
	}
	
	@Override
	public void onBackPressed() {
		// super is skipped, so back uses the slide-out as well.
		closeActivity();		
	}
	
	private void closeActivity() {
		finish();
		// No enter animation for the screen underneath; only this one slides down.
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}	
	
}
