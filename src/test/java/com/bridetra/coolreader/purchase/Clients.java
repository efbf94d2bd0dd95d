package com.bridetra.coolreader.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowActivity;

/** The host's part: the full client app installed beside this one, and the activities started. */
final class Clients {

    private Clients() {
    }

    static ComponentName install(Context context) {
        PackageInfo client = new PackageInfo();
        client.packageName = "com.bridetra.coolreader";
        shadowOf(context.getPackageManager()).installPackage(client);
        ComponentName splash = new ComponentName(client.packageName, "com.bridetra.coolreader.SplashActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(splash);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(splash, launcher);
        return splash;
    }

    /**
     * The intent of the activity started for the request code (Robolectric lists the starts of every
     * activity together); the host's list of started activities is emptied with it.
     */
    static Intent startedForResult(Activity activity, int requestCode) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode != requestCode);
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        return started.intent;
    }
}
