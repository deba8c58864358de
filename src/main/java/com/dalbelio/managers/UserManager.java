/*
 * Stores the signed-in user's token and number in the app's private shared preferences and checks
 * the session against the whoami endpoint. One lazily created instance, built from the first
 * context given to getInstance, owns the preference handle. whoami sends a signed request and
 * waits for its result; on a non-OK status it logs the user out and returns false, and on success
 * it saves the usernumber field of the JSON reply.
 */
package com.dalbelio.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.request.TLHttpRequest;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class UserManager {
	private static final String PREF_USER_TOKEN = "PREF_USER_TOKEN";
	private static final String PREF_USER_NUMBER = "PREF_USER_NUMBER";

	private static UserManager mInstance;
	private SharedPreferences mPref;
	public boolean modified = false;

	public UserManager(Context context) {
		mPref = context.getSharedPreferences(context.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
	}

	public static class UserInformation {
		String token;
		String username;
	}

	public void login(String userToken) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(PREF_USER_TOKEN, userToken);
		editor.apply();
	}

	public String getToken() {
		// An empty string means no token; isUserLoggedIn relies on this.
		return mPref.getString(PREF_USER_TOKEN, "");
	}

	public String getUserNumber() {
		return mPref.getString(PREF_USER_NUMBER, "");
	}

	public void setUserNumber(String userNumber) {
		Logger.d("User Number: " + userNumber);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(PREF_USER_NUMBER, userNumber);
		editor.apply();
	}

	/**
	 * Logout writes an empty token instead of removing the key, which isUserLoggedIn reads as
	 * logged out; the stored user number is left in place.
	 */
	public void logout() {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(PREF_USER_TOKEN, "");
		editor.apply();
	}

	public boolean isUserLoggedIn() {
		return !mPref.getString(PREF_USER_TOKEN, "").equals("");
	}

	public static UserManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UserManager(context);
		}
		return mInstance;
	}

	public Boolean whoami(Context context){
		String url = MPConfiguration.getInstance().whoamiURL;
		TLHttpRequest request = new TLHttpRequest(context) {
			@Override
			protected Object performRequest() throws Exception {
				// sendSignedRequest comes from TLHttpRequest; the whoami URL comes from the
				// configuration.
				return sendSignedRequest(url);
			}
			@Override
			public void cancel() {

			}
		};
		try {
			String userInfoString = (String)request.request();
			// Any status other than 200, e.g. 401, clears the stored token through logout() and
			// returns false.
			if (request.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.d("usernumber fail");
				logout();
				return false;
			}else{
				Logger.d("try usernumber");
				JSONObject jsonObject = new JSONObject(userInfoString);

				setUserNumber(jsonObject.getString("usernumber"));
			}
		} catch (Exception e) {
			// Exceptions, such as a reply without usernumber, are only logged, so the method
			// returns true unless the status check above failed.
			Logger.e(e,"user exception");
		}
		return true;

	}
}
