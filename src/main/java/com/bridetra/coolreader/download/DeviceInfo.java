/*
 * Static helpers that read device and app details through the application instance from
 * ReaderApplication.getInstance(): telephony identifiers, the package version name and manifest
 * meta-data values, plus a dip-to-pixel conversion. The three telephony readers share one cached
 * TelephonyManager, which the first of them to run creates. Each reader returns a fallback instead
 * of null: "" for the telephony values and the version name, and "-100" for the meta-data readers.
 */
package com.bridetra.coolreader.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.bridetra.coolreader.ReaderApplication;

public final class DeviceInfo {
    /**
     * Shared by readDeviceId, readSimSerial and readSubscriberId, and filled by whichever of them
     * runs first.
     */
    private static TelephonyManager telephonyManager = null;

    /**
     * 读取设备识别码
     *
     * @return String
     */
    public static String readDeviceId() {
        Context context = ReaderApplication.getInstance();
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        String str = telephonyManager.getDeviceId();
        // A null or zero-length identifier both come back as "", so callers never get null.
        if (str != null && str.length() > 0) {
            return str;
        } else {
            return "";
        }
    }

    /**
     * @param context
     * @param dipValue dip值
     * @return pix值
     */
    public static int dipToPxInt(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a non-negative result to the nearest pixel: 3 dip
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 读取SIM卡ICCID
     *
     * @return String
     */
    public static String readSimSerial() {
        Context context = ReaderApplication.getInstance();
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        String str = telephonyManager.getSimSerialNumber();
        if (str != null && str.length() > 0) {
            return str;
        } else {
            return "";
        }
    }

    /**
     * 读取版本号
     *
     * @return String
     */
    public static String readVersionName() {
        // Stays "" if the package lookup throws, because the catch block ignores the exception.
        String versionName = "";
        try {
            Context context = ReaderApplication.getInstance();
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        return versionName;
    }

    public static String readMetaData(String name) {
        // Returned unchanged when the key is absent or any exception is thrown. A missing
        // meta-data bundle counts, since the NullPointerException is caught too.
        String value = "-100";
        try {
            Context context = ReaderApplication.getInstance();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object object = applicationInfo.metaData.get(name);
            if (object != null) {
                value = object.toString();
                // Left-pads short values to three characters with zeros: "7" becomes "007" and
                // "42" becomes "042". Values of three or more characters are left as they are.
                if (value.length() == 1) {
                    value = "00" + value;
                } else if (value.length() == 2) {
                    value = "0" + value;
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 读取订阅号 IMSI
     *
     * @return String
     */
    public static String readSubscriberId() {
        Context context = ReaderApplication.getInstance();
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        String str = telephonyManager.getSubscriberId();
        if (str != null && str.length() > 0) {
            return str;
        } else {
            return "";
        }
    }

    /**
     * Same lookup as readMetaData, but the value is returned exactly as toString gives it, with no
     * zero padding. The fallback is still "-100".
     */
    public static String readMetaDataOrDefault(String name) {
        String value = "-100";
        try {
            Context context = ReaderApplication.getInstance();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object object = applicationInfo.metaData.get(name);
            if (object != null) {
                value = object.toString();
            }
        } catch (Exception e) {
        }
        return value;
    }
}
