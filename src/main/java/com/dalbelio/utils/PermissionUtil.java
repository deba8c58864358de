/*
 * Checks a runtime permission for an Activity and requests it if missing, with wrappers for phone
 * call, camera, fine location and storage. The result is true only when the permission is already
 * granted. Otherwise a request starts and false is returned, and the outcome arrives later in the
 * Activity's onRequestPermissionsResult under the matching request code.
 */
package com.dalbelio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalbelio.R;

public class PermissionUtil {

	/**
	 * Request codes to match in onRequestPermissionsResult. hasLocationPermission uses
	 * APP_PERMISSIONS_LOCATION (7), not APP_PERMISSIONS_REQUEST_LOCATION (5).
	 */
	public static final int APP_PERMISSIONS_REQUEST_ACCOUNTS = 3;
	public static final int APP_PERMISSIONS_REQUEST_CAMERA = 4;
	public static final int APP_PERMISSIONS_REQUEST_LOCATION = 5;
	public static final int APP_PERMISSIONS_STORAGE = 6;
	public static final int APP_PERMISSIONS_LOCATION = 7;
	public static final int APP_PERMISSIONS_REQUEST_TEL = 8;

	/**
	 * When the system says a rationale should be shown, errorMessage appears in a dialog, and the
	 * request is made only if the user confirms; cancel requests nothing. Otherwise the system
	 * prompt is requested directly. Either way the caller gets false.
	 */
	public static boolean isPermissionGranted(final Activity activity, final int requestCode, final String permission, String errorMessage) {
		boolean isGranted = false;

		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				new AlertDialog.Builder(activity)
						.setMessage(errorMessage)
						.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
							}
						})
						.setNegativeButton(activity.getString(R.string.cancel), null)
						.show();
			} else {
				ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
			}
		} else {
			isGranted = true;
		}

		return isGranted;
	}

	public static boolean hasTelPermission(Activity activity) {
		return isPermissionGranted(
				activity,
				APP_PERMISSIONS_REQUEST_TEL,
				Manifest.permission.CALL_PHONE,
				activity.getString(R.string.phone_call_access_request_message));
	}

	public static boolean hasCameraPermission(Activity activity) {
		return isPermissionGranted(
				activity,
				APP_PERMISSIONS_REQUEST_CAMERA,
				Manifest.permission.CAMERA,
				activity.getString(R.string.camera_access_request_message));
	}

	public static boolean hasLocationPermission(Activity activity) {
		return isPermissionGranted(
				activity,
				APP_PERMISSIONS_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				activity.getString(R.string.location_access_request_message));
	}

	public static boolean hasStoragePermission(Activity activity) {
		return isPermissionGranted(
				activity,
				APP_PERMISSIONS_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				activity.getString(R.string.storage_access_request_message));
	}
}
