/*
 * Stand-in for the vendor's incentive (sign-in and reward) view, which can't be had here: a
 * plain container that holds the incentive web view.
 */
package com.smart.system.incentive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SmartUserIncentiveView extends LinearLayout {

    public SmartUserIncentiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
