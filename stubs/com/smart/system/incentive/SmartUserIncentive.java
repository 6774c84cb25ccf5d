/*
 * Stand-in for the vendor's incentive (sign-in and reward) service, which can't be had here. It
 * serves no account: there is no user id and no user info to load. Its web view loads the home
 * URL of the system property "incentive.home.url", empty by default, and nothing when it is
 * empty.
 */
package com.smart.system.incentive;

import android.content.Context;

import com.smart.system.webview.view.AdWebView;

public class SmartUserIncentive {

    private static final SmartUserIncentive INSTANCE = new SmartUserIncentive();

    private Context context;
    private AdWebView webView;

    public static SmartUserIncentive getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized AdWebView getWebView() {
        if (webView == null) {
            webView = new AdWebView(context);
        }
        return webView;
    }

    public String getHomeUrl() {
        return System.getProperty("incentive.home.url", "");
    }

    /** No account is served. */
    public String getUid() {
        return null;
    }

    /** No account is served, so there is no user info to load. */
    public void loadInfo() {
    }

    /** Loads the home page again. */
    public void reLoadIndex() {
        final AdWebView view = webView;
        if (view != null && !getHomeUrl().isEmpty()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(getHomeUrl());
                }
            });
        }
    }

    public void onIndexPageResume() {
    }

    public synchronized void destroy() {
        webView = null;
    }
}
