package com.evbeto.video.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The permission the player needs to read videos.
 */
public class PermissionUtil {

    private static String[] required() {
        return new String[] {Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** Runtime permissions exist from Android 6. */
    public static boolean needsCheck() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean lacksPermissions(Activity activity) {
        for (String permission : required()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        activity.requestPermissions(required(), requestCode);
    }

    /** True when any of the permissions was denied. */
    public static boolean isDenied(String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
