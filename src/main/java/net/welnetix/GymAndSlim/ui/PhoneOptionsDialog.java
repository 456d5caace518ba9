/*
 * Offers three actions on a fixed phone number: open the dialer, save the number as a contact, or
 * cancel. All three taps go through onClick and end in closeActivity. That method finishes with a
 * downward slide, mirroring the upward slide set in onCreate.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.FontUtils;

public class PhoneOptionsDialog extends Activity implements View.OnClickListener {
	private View mCallPhoneTextView1;
	private View mSaveTextView;
	private View mCancelButton;
	
	private ViewGroup mLayoutRootNode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_phone_options);
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		setupWidgets();
	}
	
	private void setupWidgets() {
		mLayoutRootNode = (ViewGroup)findViewById(R.id.rootNode);
		mCancelButton = findViewById(R.id.btnCancel);
		mCallPhoneTextView1 = findViewById(R.id.txtPhone1);
		mSaveTextView = findViewById(R.id.txtSave);
		
		mCancelButton.setOnClickListener(this);
		mCallPhoneTextView1.setOnClickListener(this);
		mSaveTextView.setOnClickListener(this);
		
		FontUtils.setRobotoTypeFace(this, mLayoutRootNode);			
	}
	
	@Override
	public void onClick(View v) {
		if (v == mCancelButton)
			closeActivity();
		else if (v == mCallPhoneTextView1) {
			// The dialer opens with the number filled in, and this screen then closes behind it.
			Intent intentRequestCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+34 900 000 000"));
	     	startActivity(intentRequestCall);
	     	closeActivity();
		}
		else if (v == mSaveTextView) {			
	        // The contacts app looks the number up and, using the extras below, prepares a
	        // work-type contact named after the app.
	        Intent newContactIntent = new Intent(ContactsContract.Intents.
	        		SHOW_OR_CREATE_CONTACT ,
	        		Uri.parse("tel:+34 900 000 000"));  
	        

	        newContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 
	        		ContactsContract.CommonDataKinds.Phone.TYPE_WORK); 
	        newContactIntent.putExtra(ContactsContract.Intents.Insert.NAME,
	        		getResources().getString(R.string.app_name)); 
	        // When no matching contact is found, creation starts without first asking the user.
	        newContactIntent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
	        newContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newContactIntent);
			closeActivity();				
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is skipped so that the slide-out still plays on back.
		closeActivity();		
	}
	
	private void closeActivity() {
		finish();
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}
	
}
