package com.pritevik.navi.keyguard.category;

import android.app.Activity;

/**
 * The base of the keyguard app's screens.
 */
public class BaseActivity extends Activity {
}
