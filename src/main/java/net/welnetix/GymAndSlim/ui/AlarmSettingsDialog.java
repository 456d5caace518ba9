/*
 * Full-screen activity used as a dialog to pick an alarm date and time. It slides in from the
 * bottom. On save it packs the picked moment into a Calendar and returns it as an extra of the
 * result Intent; cancel and back just close it.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.FontUtils;
import net.welnetix.GymAndSlim.util.Utils;

public class AlarmSettingsDialog extends Activity implements View.OnClickListener {
	private ViewGroup 	mLayoutRootNode  		= null;
	private DatePicker 	mDateAlarmView   		= null;
	private TimePicker 	mTimeAlarmView   		= null;
	private View 		mSaveButton  			= null;
	private View 		mCancelView  			= null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_alarm_settings);		
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
		setupWidgets();
	}	
	
	private void setupWidgets() {
		mLayoutRootNode  = (ViewGroup) findViewById(R.id.rootNode);
		mDateAlarmView   = (DatePicker)   findViewById(R.id.dayAlarm);
		mTimeAlarmView   = (TimePicker)   findViewById(R.id.timeAlarm);	
		mSaveButton  = findViewById(R.id.btnSave);	
		mCancelView  = findViewById(R.id.btnCancel);

		// Only on API 11 and later do the buttons get rounded-corner backgrounds, each with 11dp
		// of vertical padding converted to pixels.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			int padding = Utils.convertFromDipToPixels(this, 11);
			mSaveButton.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
			mSaveButton.setPadding(0, padding, 0, padding);
			mCancelView.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
			mCancelView.setPadding(0, padding, 0, padding);
		}
		mSaveButton.setOnClickListener(this);
		mCancelView.setOnClickListener(this);

		FontUtils.setRobotoTypeFace(this, mLayoutRootNode);
	}
	

	public void onClick(View view) {
		if(view == mCancelView) {
			closeActivity();
		} else if (view == mSaveButton) {
			Calendar calendarDate = Calendar.getInstance();
			// DatePicker months are zero-based like Calendar's, so they pass straight through;
			// seconds and milliseconds are not set here and keep the values from getInstance.
			calendarDate.set(mDateAlarmView.getYear(), mDateAlarmView.getMonth(), mDateAlarmView.getDayOfMonth(), 
					mTimeAlarmView.getCurrentHour(), mTimeAlarmView.getCurrentMinute());
			
			Intent intentResponse = new Intent();
			// Calendar is Serializable, so it travels as a serializable extra under this key, and
			// the caller must read it back under the same key.
			intentResponse.putExtra("com.welnetix.puublix.extra.calendar_date", calendarDate);
			setResult(RESULT_OK, intentResponse);
			
			closeActivity();
		}		
	}		
	
	/**
	 * Closes without calling setResult, so the caller gets RESULT_CANCELED.
	 */
	public void onBackPressed() {
		closeActivity();
	}
	
	private void closeActivity() {
		// The exit animation is overridden after finish so the screen slides down instead of using
		// the default close transition.
		finish(); 
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}
	
}
