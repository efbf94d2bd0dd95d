/*
 * Decides whether HTTP traffic should go through a carrier WAP proxy, and offers static checks of
 * whether a usable data connection exists. The constructor first tries loadProxyConfig, which
 * reads the preferred APN row through readPreferredApn. If that read throws SecurityException, it
 * falls back to detectProxy, which works only from the active NetworkInfo. Both paths write the
 * same three proxy fields that the getters expose. Callers should check isUseProxy before using
 * the host or port.
 */
package com.bridetra.coolreader.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class ApnHelper {
	
	/**
	 * Reading this provider row can throw SecurityException, which the constructor catches to
	 * switch to detectProxy.
	 */
	public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	private String apnName;
	private String proxyPort;
	private String proxyHost;
	/**
	 * Stays false, with host and port null, when no path matches; the getters then report no
	 * proxy.
	 */
	private boolean useProxy;

	public ApnHelper(Context context) {
		try {
			loadProxyConfig(context);
		} catch (SecurityException e) {
			// Runs only when the APN query was refused; it can overwrite fields that
			// loadProxyConfig set before the exception.
			detectProxy(context);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// False when there is no active network at all.
		return networkInfo != null ? networkInfo.isConnectedOrConnecting() : false;
	}

	/**
	 * Wi-Fi wins outright, while a mobile-only connection counts as usable only on the faster
	 * network types listed in the switch. For example, with Wi-Fi DISCONNECTED, mobile CONNECTED
	 * and type LTE the result is true; with type EDGE it is false. If Wi-Fi info is null, as on a
	 * device without Wi-Fi, the mobile branch is never reached and the result is false.
	 */
	public static boolean isDataAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
		
		// Early exit only when both states are known and neither is CONNECTED.
		if (wifiState != null && mobileState != null
				&& wifiState != NetworkInfo.State.CONNECTED
				&& mobileState != NetworkInfo.State.CONNECTED) {
			return false;
		}
		
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Without a telephony service the result is false even when Wi-Fi is connected, because
		// this test comes before the Wi-Fi check.
		if (tManager == null) {
			return false;
		} else {
			int type = tManager.getNetworkType();
			if (wifiState != null && wifiState == NetworkInfo.State.CONNECTED) {
				System.out.println("CONNECTED VIA WIFI");
				return true;
			} else if (wifiState != null && mobileState != null
					&& wifiState != NetworkInfo.State.CONNECTED
					&& mobileState == NetworkInfo.State.CONNECTED) {
				// UNKNOWN, GPRS, EDGE, CDMA, 1xRTT and any type not listed return false; the
				// remaining listed types return true.
				switch (type) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return false;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return false;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return false;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_NR:
					return true;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return false;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return true;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return true;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return false;
				default:
					return false;
				}
			}
		}
		return false;
	}
	
	private void readPreferredApn(Context context) {
		Cursor cr = context.getContentResolver().query(PREFER_APN_URI,
				new String[] { "_id", "apn", "proxy",
						"port" }, null, null, null);
		if (cr != null) {
			if (cr.moveToFirst()) {
				int apnIdx = cr.getColumnIndex("apn");
				int proxyIdx = cr.getColumnIndex("proxy");
				int portIdx = cr.getColumnIndex("port");
				apnName = cr.getString(apnIdx);
				proxyHost = cr.getString(proxyIdx);
				proxyPort = cr.getString(portIdx);
				if (proxyHost != null && proxyHost.length() > 0) {
					if ("10.0.0.172".equals(proxyHost.trim())) {
						useProxy = true;
						proxyPort = "80";
					} else if ("10.0.0.200".equals(proxyHost.trim())) {
						useProxy = true;
						proxyPort = "80";
					} else {
						// proxyHost still holds the raw column value here, so host and port are
						// meaningful only when isUseProxy is true.
						useProxy = false;
					}
				} else {
					if (apnName != null) {
						String upperApn = apnName.toUpperCase();
						if (upperApn.equals("CMWAP") || upperApn.equals("UNIWAP")
								|| upperApn.equals("3GWAP")) {
							useProxy = true;
							proxyHost = "10.0.0.172";
							proxyPort = "80";
						} else if (upperApn.equals("CTWAP")) {
							useProxy = true;
							proxyHost = "10.0.0.200";
							proxyPort = "80";
						}
					} else {
						useProxy = false;
					}
				}
			}
			// The cursor is closed only when the query returned one.
			cr.close();
		}
	}

	// get proxy server ip and port
	private void loadProxyConfig(Context context) {
		// With no active network no field is set, so the defaults remain; Wi-Fi skips the APN
		// query.
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null) {
			String connectionTypeName = networkInfo.getTypeName()
					.toLowerCase();
			if ("wifi".equals(connectionTypeName)) {
				useProxy = false;
			} else {
				readPreferredApn(context);
			}
		}
	}
	
	/**
	 * Matches the extra info exactly and in lower case, unlike readPreferredApn, so "CMWAP" would
	 * not match here. Network type names other than WIFI and MOBILE leave the fields untouched.
	 */
	public void detectProxy(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			if (networkInfo != null) {
				String netType = networkInfo.getTypeName();
				if (netType.equalsIgnoreCase("WIFI")) {
					useProxy = false;
				} else if (netType.equalsIgnoreCase("MOBILE")) {
					String extraInfo = networkInfo.getExtraInfo();
					if (extraInfo != null && extraInfo.indexOf("wap") > -1) {
						if (extraInfo.equals("cmwap") || extraInfo.equals("uniwap") || extraInfo.equals("3gwap")) {
							useProxy = true;
							proxyHost = "10.0.0.172";
							proxyPort = "80";
						} else if (extraInfo.equals("ctwap")) {
							useProxy = true;
							proxyHost = "10.0.0.200";
							proxyPort = "80";
						} else {
							useProxy = false;
						}
					} else {
						useProxy = false;
					}
				}
			}
		}
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

}
