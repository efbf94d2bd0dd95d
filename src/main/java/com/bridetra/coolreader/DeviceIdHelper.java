/*
 * Builds a stable device identifier as the upper-case hex MD5 of a fixed prefix followed by the
 * IMEI and the Android ID. Each raw value is stored once in the "bids" preferences, so later runs
 * reuse the first values seen. The hash is then cached in a static field for the life of the
 * process.
 */
package com.bridetra.coolreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceIdHelper {
	private static String cachedId = null;	

	public static String getUniqueId(Context context) {
		if (cachedId == null) {
			SharedPreferences preferences = context.getSharedPreferences("bids", Context.MODE_PRIVATE);
			String imei = preferences.getString("i", null);
			if (imei == null) {
				imei = getImei(context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("i", imei);
				editor.commit();
			}
			String aid = preferences.getString("a", null);
			if (aid == null) {
				aid = getAndroidId(context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("a", aid);
				editor.commit();
			}
			// A missing IMEI or Android ID becomes an empty string, so the hash is still a
			// 32-character hex string.
			cachedId = Md5Util.md5Hex(("com.bridetra" + imei + aid).getBytes(), true);
		}
		return cachedId;
	}

	private static String getImei(Context context) { 
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "";
		if (tm != null) {
			imei = tm.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				imei = "";
			}
		}

		return imei;
	}

	private static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}

		return androidId;
	}
}
