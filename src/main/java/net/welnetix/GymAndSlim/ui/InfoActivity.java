/*
 * Shows the app's contact and about screen. setupWidgets runs once from onCreate: it looks up
 * every view, wires the click listeners, fills in the fixed contact texts and the version name,
 * and initialises the social button. Every tapped view lands in the single onClick, which tells
 * the views apart by reference. From there it launches a mail, dial, map, browser or store intent,
 * posts to a wall, or closes the screen. The social button is shared state across callbacks:
 * onActivityResult forwards its login result to it and onResume asks it to refresh its token, so
 * it must be set up before either runs.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.customcontrols.FacebookButton;
import net.welnetix.GymAndSlim.customcontrols.ISocialContract;
import net.welnetix.GymAndSlim.model.FacebookWallPost;
import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.FontUtils;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;
import net.welnetix.GymAndSlim.util.Utils;

public class InfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code handed to the social button at init; onActivityResult routes only results
	 * carrying this code to the button's login callback.
	 */
	private static final int FB_AUTHORIZE_ACTIVITY = 1;
	
	private TextView mTitleView;
	
	private TextView mAppVersionView;
	private TextView mAppNameView;
	private TextView mLocationTextView1;
	private TextView mPhoneNumberView1;
	private TextView mHomePageView;
	private TextView mEmailView;
	private TextView mHelpView;
	private TextView mQuestionLikeView;
	
	private FacebookButton mFacebookButton;
	
	private View mLinkToDevView;
	private View mRateItView;
	private View mShareByMailView;
	private View mContactByMailView;
	private View mContactByPhoneView;
	private View mHeadBarView;
	private View mHelpContainerView;
	private View mCloseHelpView;
	private View mLinkHomePage;
	
	private SharedPreferences mPreferences;
	
	private ViewGroup mLayoutRootNode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		// Loaded before setupWidgets because that method reads and writes the first-run flag.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		setupWidgets();
	}
	
	private void setupWidgets() {
		mLayoutRootNode =  (ViewGroup)findViewById(R.id.rootNode);
		mAppVersionView = (TextView)findViewById(R.id.txtAppVersion);
		mTitleView = (TextView)findViewById(R.id.titleScreen);
		mLocationTextView1 = (TextView)findViewById(R.id.txtAdvertiserLocation1);
		mAppNameView = (TextView)findViewById(R.id.txtAppName);
		mPhoneNumberView1 = (TextView)findViewById(R.id.txtAdvertiserPhoneNumber1);
		mEmailView = (TextView)findViewById(R.id.txtAdvertiserEmail);
		mHomePageView = (TextView)findViewById(R.id.txtAdvertiserHomePage);
		mQuestionLikeView = (TextView)findViewById(R.id.q_like_app);
		mHelpView= (TextView)findViewById(R.id.txt_help);
		mHelpContainerView = findViewById(R.id.help_container);
		mCloseHelpView = findViewById(R.id.btn_close_help);
		mContactByPhoneView = findViewById(R.id.contact_telephone);
		mContactByMailView= findViewById(R.id.contact_mail);
		mLinkToDevView = findViewById(R.id.linkToDev);
		mHeadBarView = findViewById(R.id.logoEmpresa);
		mRateItView = findViewById(R.id.btnRateIt);
		mShareByMailView = findViewById(R.id.btnShareByMail);
		mLinkHomePage = findViewById(R.id.linkHomePage);
		
		mShareByMailView.setOnClickListener(this); 
		mContactByMailView.setOnClickListener(this);
		mContactByPhoneView.setOnClickListener(this);
		mLinkToDevView.setOnClickListener(this);
		mLocationTextView1.setOnClickListener(this);
		mLinkHomePage.setOnClickListener(this);
		mRateItView.setOnClickListener(this);
		mHeadBarView.setOnClickListener(this);
		mCloseHelpView.setOnClickListener(this);

		// Only on API 11 and later do the two side-by-side buttons get left- and right-rounded
		// backgrounds; older versions keep the layout's default.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mRateItView.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
			mShareByMailView.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
		} 
		
		// A missing key defaults to true, so the first visit writes false through
		// SharedPreferencesCompat.apply and later visits skip the write.
		if (mPreferences.getBoolean("info_first_run",true)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean("info_first_run", false);
			SharedPreferencesCompat.apply(editor);
		}     
		
		// Callers may pass a string resource id for the title; without that extra the
		// notifications string is shown.
		mTitleView.setText(getIntent().getIntExtra("com.welnetix.puublix.extra.title_screen_res_id", 
				R.string.notifications));
		
		mPhoneNumberView1.setText("+34 900 000 000");
		
		mEmailView.setText("contact@fitness.example");
	
		// String.replace swaps every occurrence of XXX in q_like for the app name, not just the
		// first.
		mQuestionLikeView.setText(getResources().getString(R.string.q_like).replace("XXX", getResources().getString(R.string.app_name)));
		mAppVersionView.setText(getResources().getString(R.string.msg_app_version, getAppVersionName()));
		mLocationTextView1.setText("Calle Ejemplo 1\nCentro Deportivo Ejemplo n\u00ba1\nCiudad Ejemplo, 00000 (Espa\u00f1a)");
		mHomePageView.setText("https://www.facebook.com/pages/ExampleFitness/100000000000000");
		
		
		mHelpView.setText(R.string.contact_help);

		// The social button is also routed through onClick, where it is cast to ISocialContract.
		mFacebookButton = (FacebookButton)findViewById(R.id.btnFacebook);
		mFacebookButton.init(this, FB_AUTHORIZE_ACTIVITY);
		mFacebookButton.setOnClickListener(this);
		
		// The app name gets its black weight only after the tree-wide Roboto pass has run.
		FontUtils.setRobotoTypeFace(this, this.mLayoutRootNode);			
		mAppNameView.setTypeface(FontUtils.getTypeface(this, FontUtils.Font.ROBOTO_BLACK));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		// Results with any other request code are dropped and never reach the superclass.
		if (requestCode == FB_AUTHORIZE_ACTIVITY)
			mFacebookButton.getFacebookInstance().authorizeCallback(requestCode, 
					resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so it relies on mFacebookButton having been
		// set up in onCreate; no listener is passed, so the outcome is not reported here.
		mFacebookButton.getFacebookInstance().extendAccessTokenIfNeeded(this, null);
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields stored in setupWidgets; a clicked view
		// with no matching branch does nothing.
		if (v == mContactByMailView){
			Resources res = getResources();
			// The subject is the contact string, then a colon with no space, then the app name; no
			// body is passed.
			String subject = new StringBuilder(res.getString(R.string.contact)).
					append(':').
					append(res.getString(R.string.app_name))
					.toString();
			
			Utils.requestSendMail(this, "contact@fitness.example", subject, null);
		}
		else if (v == mShareByMailView) {
			// The body is the intro text, a blank line, then the store page link; no recipient is
			// given, so the user chooses one.
			String body = new StringBuilder(getResources().getString(R.string.app_intro)).
					append("\n\n").
					append("http://play.google.com/store/apps/details?id=net.welnetix.GymAndSlim").
					toString();
			
			Utils.requestSendMail(this, null, getResources().getString(R.string.subject_share_mail), 
					body);
		}
		else if (v == mLocationTextView1) {
			
			// Navigation URI with a fixed query; if no app can handle it, a short toast is shown
			// instead.
			Intent intentMaps = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+"40.000000, -3.000000"));

			try {																	
				startActivity(intentMaps);
			}
			catch(ActivityNotFoundException e) {
				// no GPS application available						
				Toast.makeText(this, R.string.error_not_gps_app_available , Toast.LENGTH_SHORT).show();
			}
			finally {
				// Runs whether the launch succeeded or threw, so the screen closes in both cases,
				// without the transition from closeActivity.
				finish();
			}			
		}
		
		else if (v == mContactByPhoneView) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intentRequestCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+34 900 000 000"));
		 	startActivity(intentRequestCall);
		}

		else if (v == mLinkToDevView) {
			Intent intentLink = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://developer.example/contact.php#contacto"));
			// The browser is started in its own task.
			intentLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentLink);
		}
		else if (v == mRateItView) {
			Intent intentMarket = new Intent(Intent.ACTION_VIEW);
			intentMarket.setData(Uri.parse("http://play.google.com/store/apps/details?id=net.welnetix.GymAndSlim"));
			// The store page is opened through a plain view intent, in a new task.
			intentMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentMarket);
		}
		else if (v == mFacebookButton) {
			// The network is checked first; without it only a long toast appears and nothing is
			// posted.
			if (Utils.networkAvailable(this)) {
				// The cast holds because the clicked view is the button, which implements
				// ISocialContract.
				ISocialContract socialNetwork = (ISocialContract)v;
				FacebookWallPost wallPost = new FacebookWallPost();
				
				wallPost.setTitleInfo(getResources().getString(R.string.app_name));
				wallPost.setDescriptionInfo(getResources().getString(R.string.app_intro));
				wallPost.setURLMainPictureInfo("http://images.example/img/advrec/245/logo.png");
				wallPost.setLinkInfo("http://www.resort.example");
				
				// With a valid session the post goes out at once; otherwise login runs and the
				// same post is published afterwards.
				if (socialNetwork.isSessionValid()) 
					socialNetwork.publishOnWall(wallPost);
				else 
					socialNetwork.LogInAndPublish(wallPost);			
			}
			else
				Toast.makeText(this, getResources().getString(R.string.error_network_not_available), 
						Toast.LENGTH_LONG).show();			
		}
		else if (v == mLinkHomePage) {
			Intent intentLink = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://www.facebook.com/pages/ExampleFitness/100000000000000"));
			intentLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentLink);
		}
		else if (v == mHeadBarView)
			closeActivity();
		else if (v == mCloseHelpView)			
			Utils.hideAndAnimateView(this, mHelpContainerView);
	}
	
	private String getAppVersionName() {
		String appVersion = "";
		
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
			appVersion= packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the error is logged and the empty string is returned, so the version line
			// still renders.
			Debug.LogError(e);
		}
		
		return appVersion;
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back closes only through closeActivity and gets the custom
		// transition.
		closeActivity();		
	}
	
	private void closeActivity() {
		finish();
		// Called right after finish, so this pair replaces the default exit animation.
		overridePendingTransition(R.anim.activity_close_enter, 
				R.anim.activity_open_exit);
	}
}
