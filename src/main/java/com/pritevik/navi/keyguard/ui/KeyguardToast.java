/*
 * Shows a short toast of a string resource through the given context.
 */
package com.pritevik.navi.keyguard.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast over the keyguard.
 */
public class KeyguardToast {

    public static void show(Context context, int textResId) {
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show();
    }
}
