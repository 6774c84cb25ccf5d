/*
 * Wraps package manager and activity calls for handling apps. parseIntent turns an intent URI
 * string into an Intent, and existAppForIntent checks that Intent against the installed
 * activities. existAppForPackage checks for an installed package by name. The two launchers build
 * ACTION_VIEW intents on a file path and pass them through one private starter, which logs instead
 * of throwing when nothing can open them.
 */
package com.pritevik.storylocker.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pritevik.storylocker.debug.DebugLogUtil;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Finding, installing and browsing apps and their files.
 */
public class AppOperateUtils {
    private static final String TAG = "AppOperateUtils";

    /** The intent URI as an intent, or null when it is empty or malformed. */
    public static Intent parseIntent(String intentUri) {
        if (TextUtils.isEmpty(intentUri)) {
            return null;
        }
        try {
            // Flags 0 parse the plain intent URI form; a syntax error gives null, the same as an
            // empty string.
            return Intent.parseUri(intentUri, 0);
        } catch (URISyntaxException e) {
            DebugLogUtil.d(TAG, "bad intent: " + intentUri);
            return null;
        }
    }

    public static boolean existAppForIntent(Context context, String intentUri) {
        Intent intent = parseIntent(intentUri);
        // True only when at least one activity resolves the intent; a null or unparsable URI gives
        // false without a query.
        return intent != null
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean existAppForPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The lookup matters only for whether it throws: a missing package raises
            // NameNotFoundException, which means false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the APK to the system's package installer. */
    public static void startInstallApp(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, intent);
    }

    /** Opens a file manager on the folder. */
    public static void gotoFileManager(Context context, String folder) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(folder)), "resource/folder");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLogUtil.d(TAG, "no activity for " + intent);
        }
    }
}
