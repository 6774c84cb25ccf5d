/*
 * Stand-in for the vendor's theme-colour service (ChameleonColorManager), which can't be had
 * here: it keeps the system's colours, so the calls of the screens run and change nothing.
 */
package com.smart.system.changecolors;

import android.app.Activity;

public class ChameleonColorManager {

    private static final ChameleonColorManager INSTANCE = new ChameleonColorManager();

    public static ChameleonColorManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
