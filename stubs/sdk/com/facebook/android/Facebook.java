/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt here). There is no Facebook
 * app or site: authorize() opens a session for the app id at once, and dialog() answers a feed post
 * with a new post id while that session is valid.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	/** Lifetime of a session that authorize() opens. */
	private static final long SESSION_LIFETIME = 60L * 24 * 3600 * 1000;

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	/** A token, and an expiry of 0 (none) or still ahead. */
	public boolean isSessionValid() {
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		mAccessToken = mAppId + "|" + UUID.randomUUID();
		mAccessExpires = System.currentTimeMillis() + SESSION_LIFETIME;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(SESSION_LIFETIME / 1000));
		listener.onComplete(values);
	}

	/**
	 * Empty here, unlike the SDK, where this completes a sign-in started by authorize().
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean extendAccessTokenIfNeeded(Context context, ServiceListener listener) {
		// Always false here; the SDK may start a token refresh and then return true.
		return false;
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (isSessionValid() && parameters.getString("name") != null) {
			Bundle values = new Bundle();
			values.putString("post_id", UUID.randomUUID().toString());
			listener.onComplete(values);
		} else {
			listener.onFacebookError(new FacebookError("No valid session or nothing to post for " + action));
		}
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public interface ServiceListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(Error e);
	}
}
