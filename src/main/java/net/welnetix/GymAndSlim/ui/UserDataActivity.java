/*
 * Dialog-style screen that asks for a user name and phone number and returns them to the caller.
 * Save checks that both fields are non-empty and puts them as extras on a RESULT_OK intent before
 * finishing. Cancel and Back finish without setting a result, so the caller gets the default
 * RESULT_CANCELED. It slides in from the bottom on open and slides out on close.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.FontUtils;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * Diálogo para recibir los datos personales de un usuario
 */
public class UserDataActivity extends Activity implements View.OnClickListener {	
	// Contenedor
	private ViewGroup mLayoutRootNode;
	
	private EditText mInputUserNameView;
	private EditText mInputUserPhoneNumberView;
	
	// Botones
	private View mSaveView;
	private View mCancelView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_user_data);	
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		setupWidgets();
	}

	private void setupWidgets() {
		mLayoutRootNode = (ViewGroup) findViewById(R.id.rootNode);
		
		mInputUserNameView = (EditText) findViewById(R.id.txtUserName);
		mInputUserPhoneNumberView = (EditText) findViewById(R.id.txtUserPhoneNumber);
		
		mSaveView = findViewById(R.id.btnSave);
		mCancelView = findViewById(R.id.btnCancel);
		
		// Only above API 10 do the two buttons get rounded-corner backgrounds, with 11dp of
		// vertical padding converted to pixels.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			int padding = Utils.convertFromDipToPixels(this, 11);
			mSaveView.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
			mSaveView.setPadding(0, padding, 0, padding);
			mCancelView.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
			mCancelView.setPadding(0, padding, 0, padding);
		}
		
		mSaveView.setOnClickListener(this);
		mCancelView.setOnClickListener(this);
		
		// Tipografía personalizada
		FontUtils.setRobotoTypeFace(this, mLayoutRootNode);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mCancelView) {
			closeActivity();
		}  else if (v == mSaveView) {
			String userName = mInputUserNameView.getText().toString();
			String userPhoneNumber = mInputUserPhoneNumberView.getText().toString();
			
			// Comprobamos que los campos no estén vacíos
			if (userName.length() == 0 || userPhoneNumber.length() == 0) {
				Toast.makeText(this, R.string.error_user_data_required, Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent intentResponse = new Intent();
			intentResponse.putExtra("com.welnetix.puublix.extra.user_name", userName);
			intentResponse.putExtra("com.welnetix.puublix.extra.user_phone", userPhoneNumber);
			
			// Set before closeActivity so the result is delivered when the activity finishes.
			setResult(RESULT_OK, intentResponse);
			closeActivity();
		}
	}
	
	// Listener del botón Back
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	// Método para cerrar la actividad
	private void closeActivity() {
		finish();
		// Pairs with the slide-in in onCreate, so the dialog leaves the way it came in.
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}
}
