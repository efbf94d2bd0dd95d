package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the mobile statistics SDK's event call (the SDK cannot be had here): it only logs
 * the event.
 */
public class b {

    public static void a(Context context, String eventId, String label) {
        Log.i("mobstat", "event " + eventId + ": " + label);
    }
}
