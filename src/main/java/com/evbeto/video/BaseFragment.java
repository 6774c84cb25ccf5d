/*
 * A base page whose hooks do nothing by default: onPageIn ignores the index, and back presses fall
 * through to the activity.
 */
package com.evbeto.video;

import android.app.Fragment;

/**
 * A page of the video app.
 */
public class BaseFragment extends Fragment {

    /** Told that the page with this index is now shown. */
    public void onPageIn(int activePage) {
    }

    /** Handles the back key; false lets the activity handle it. */
    public boolean onBackPressed() {
        return false;
    }
}
