/*
 * Stand-in for the vendor's web view of its incentive (sign-in and reward) service, which can't
 * be had here: a plain WebView.
 */
package com.smart.system.webview.view;

import android.content.Context;
import android.webkit.WebView;

public class AdWebView extends WebView {

    public AdWebView(Context context) {
        super(context);
    }
}
