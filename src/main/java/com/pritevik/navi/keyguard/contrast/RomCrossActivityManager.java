/*
 * A single shared instance that, while the device keyguard is locked, asks the system to dismiss
 * it for the calling activity.
 */
package com.pritevik.navi.keyguard.contrast;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

/**
 * Asks the keyguard to go away before the user leaves for another app.
 */
public class RomCrossActivityManager {

    private static final RomCrossActivityManager INSTANCE = new RomCrossActivityManager();

    public static RomCrossActivityManager getInstance() {
        return INSTANCE;
    }

    /** Asks the keyguard to dismiss when the screen is locked. */
    public void notifyDoUnlockIfNeed(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Only an Activity can be passed to requestDismissKeyguard. Other contexts, and a screen
        // that is not locked, lead to no action.
        if (km != null && km.isKeyguardLocked() && context instanceof Activity) {
            // With a null callback, the outcome of the dismiss request is not reported.
            km.requestDismissKeyguard((Activity) context, null);
        }
    }
}
