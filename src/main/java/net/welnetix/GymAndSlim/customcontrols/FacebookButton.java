/*
 * A Button that shares an IWallPost on a Facebook wall through the Facebook Android SDK feed
 * dialog. init must run first: it stores the host Activity, opens the default shared preferences
 * and creates the Facebook instance, and every other method relies on these. isSessionValid copies
 * any stored token and expiry from the preferences into the Facebook object before checking it.
 * LogInAndPublish authorizes, saves the new token and expiry to the same preferences, then calls
 * publishOnWall, which maps a FacebookWallPost onto dialog parameters and reports the outcome with
 * toasts.
 */
package net.welnetix.GymAndSlim.customcontrols;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.model.FacebookWallPost;
import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;

public class FacebookButton extends Button implements ISocialContract {

	/**
	 * Created in init; its token and expiry come either from preferences in isSessionValid or from
	 * a completed authorize call.
	 */
	private Facebook mFacebook;
	/**
	 * Parent of the dialogs, source of the preferences and context for every toast.
	 */
	private Activity mHostActivity;
	private int mActivityCode;

	/**
	 * Holds the session between runs: the token under FB_ACCESS_TOKEN and the expiry under
	 * FB_ACCESS_EXPIRES.
	 */
	private SharedPreferences preferences;

	/**
	 * Dialog action passed to dialog(); the FB_PARAM keys below name the fields in its parameter
	 * bundle.
	 */
	private static final String FB_API_REQUEST = "feed";
	private static final String FB_PARAM_CAPTION = "caption";
	private static final String FB_PARAM_NAME = "name";
	private static final String FB_PARAM_DESCRIPTION = "description";
	private static final String FB_PARAM_PICTURE = "picture";
	private static final String FB_PARAM_LINK = "link";

	/**
	 * Preference keys, written in LogInAndPublish and read in isSessionValid.
	 */
	private static final String FB_ACCESS_TOKEN = "access_token";
	private static final String FB_ACCESS_EXPIRES = "access_expires";

	public FacebookButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FacebookButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FacebookButton(Context context) {
		super(context);
	}

	/**
	 * Public Methods
	 */

	/**
	 * Método que hace posible reutilizar el control, ya que el tipo de
	 * argumentos que le pasemos al método init() harán que el control tenga un
	 * comportamiento u otro. No se podría reutilizar si no fuese así.
	 */
	@Override
	public void init(Object... args) {
		// args[0] must be an Activity and args[1] a non-null Integer, or the casts and unboxing
		// throw; fewer than two arguments throws an index exception.
		mHostActivity = (Activity) args[0];
		mActivityCode = (Integer) args[1];

		preferences = PreferenceManager.getDefaultSharedPreferences(mHostActivity);
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	}

	@Override
	public boolean isSessionValid() {

		// A null token or a zero expiry means nothing was stored, and the Facebook object then
		// keeps whatever value it already had.
		String access_token = preferences.getString(FB_ACCESS_TOKEN, null);
		long token_expires = preferences.getLong(FB_ACCESS_EXPIRES, 0);

		if (access_token != null) {
			mFacebook.setAccessToken(access_token);
		}
		if (token_expires != 0) {
			mFacebook.setAccessExpires(token_expires);
		}

		Debug.Log("Facebook Session valid: " + mFacebook.isSessionValid()); 
		
		return mFacebook.isSessionValid();

	}

	/**
	 * Method which publish a given FacebookWallPost info on Facebook's wall
	 * 
	 * @param wallEntry
	 *            - The object which contains all the info used to show the
	 *            Dialog on Facebook app
	 */
	@Override
	public void publishOnWall(final IWallPost wallEntry) {

		// The cast sits outside the try, so any other IWallPost type throws ClassCastException to
		// the caller.
		FacebookWallPost infoToPublish = (FacebookWallPost) wallEntry;

		Bundle params = new Bundle();
		params.putString(FB_PARAM_NAME, infoToPublish.getTitleInfo());				
		// Caption is added only when a subtitle exists; the other four fields are put even when
		// null.
		if (infoToPublish.getSubtitleInfo() != null) {
			params.putString(FB_PARAM_CAPTION, infoToPublish.getSubtitleInfo());
		}
		params.putString(FB_PARAM_DESCRIPTION,infoToPublish.getDescriptionInfo());
		params.putString(FB_PARAM_PICTURE, infoToPublish.getURLMainPictureInfo());
		params.putString(FB_PARAM_LINK, infoToPublish.getLinkInfo());

		// Only exceptions thrown synchronously by dialog() reach this catch; errors reported later
		// arrive through the listener.
		try {
			mFacebook.dialog(mHostActivity, FB_API_REQUEST, params,
					new Facebook.DialogListener() {

						@Override
						public void onComplete(Bundle values) {

							// A post_id in the result marks a published post; completion without
							// one shows no toast.
							final String postId = values.getString("post_id");
							if (postId != null) {
								showToast(R.string.facebook_confirm_publish);
							}

						}

						@Override
						public void onFacebookError(FacebookError e) {
							showToast(R.string.facebook_error);
						}

						@Override
						public void onError(DialogError e) {
							showToast(R.string.facebook_error);
						}

						@Override
						public void onCancel() {

						}

					});
		} catch (Exception ex) {
			Debug.LogError(ex);
			showToast(R.string.facebook_error);
		}

	}

	@Override
	public void LogInAndPublish(final IWallPost wallEntry) {

		// Only the email permission is requested, and -1 is passed as the activity code.
		int FORCE_AUTH_DIALOG = -1;
		mFacebook.authorize(
				mHostActivity, 
				new String[] { "email" }, 
				FORCE_AUTH_DIALOG,
				new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {

						// Almacenamos los parametros de la sesión en las
						// preferencias
						SharedPreferences.Editor editor = preferences.edit();
						// Saving the token and expiry lets a later isSessionValid call restore the
						// session without logging in again.
						editor.putString(FB_ACCESS_TOKEN, mFacebook
								.getAccessToken());
						editor.putLong(FB_ACCESS_EXPIRES, mFacebook
								.getAccessExpires());
						SharedPreferencesCompat.apply(editor);

						// Runs only after the session is stored, so the post goes out in the same
						// flow as a successful login.
						publishOnWall(wallEntry);

					}

					@Override
					public void onFacebookError(FacebookError error) {						
						showToast(R.string.facebook_error);
						Log.i("Welnetix", error.getMessage());
					}

					@Override
					public void onError(DialogError e) {
						showToast(R.string.facebook_error);
					}

					@Override
					public void onCancel() {
					}
				});

	}

	/**
	 * Returns null until init has run.
	 */
	public Facebook getFacebookInstance() {
		return mFacebook;
	}

	/**
	 * Display la información proporcionada en el Toast
	 * 
	 * @param message
	 *            - Identificador del recurso de texto a mostrar
	 */
	protected void showToast(int message) {
		// Uses mHostActivity, so this fails if init has not been called.
		Toast.makeText(mHostActivity, message, Toast.LENGTH_LONG).show();
	}

}
