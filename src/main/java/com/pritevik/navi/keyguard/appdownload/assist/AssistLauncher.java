/*
 * Starts the app of a download. It tries the app's stored intent URI first and the package's
 * launcher intent second, and starts nothing when neither gives an intent.
 */
package com.pritevik.navi.keyguard.appdownload.assist;

import android.content.Context;
import android.content.Intent;

import com.pritevik.storylocker.appdownload.entity.DetailOpenApp;
import com.pritevik.storylocker.util.AppOperateUtils;

/**
 * Opens a downloaded app: by its own intent when one resolves, else by its launcher entry.
 */
public class AssistLauncher {

    public static void launchApp(Context context, DetailOpenApp app) {
        Intent intent = AppOperateUtils.parseIntent(app.getIntent());
        // A parsed intent that no activity can handle counts as missing, so the launcher intent is
        // tried instead.
        if (intent == null || context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        if (intent != null) {
            // The new-task flag lets a context that is not an activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
