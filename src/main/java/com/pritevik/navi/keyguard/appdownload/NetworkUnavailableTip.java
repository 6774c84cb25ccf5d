/*
 * Shows a short toast whose text is the given string, or the string resource when no string is
 * given.
 */
package com.pritevik.navi.keyguard.appdownload;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that there is no network.
 */
public class NetworkUnavailableTip {

    /** Shows the text when given, else the text of the resource. */
    public void show(Context context, String text, int textResId) {
        // Any non-null text is shown as it is; only a null text falls back to textResId.
        Toast.makeText(context, text != null ? text : context.getString(textResId),
                Toast.LENGTH_SHORT).show();
    }
}
