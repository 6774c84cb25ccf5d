/*
 * The launch activity initializes StoragePathManager and SmartUserIncentive with itself. It then
 * hosts one LocalFragment in the video_content container and routes activity results and back
 * presses to it.
 */
package com.evbeto.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evbeto.video.utils.StoragePathManager;
import com.smart.system.incentive.SmartUserIncentive;

/**
 * The video app's launcher: shows the local videos page.
 */
public class VideoActivity extends Activity {

    private LocalFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoragePathManager.getInstance().init(this);
        SmartUserIncentive.getInstance().init(this);
        setContentView(R.layout.video_activity);
        fragment = (LocalFragment) getFragmentManager().findFragmentById(R.id.video_content);
        // After recreation the FragmentManager has already restored the fragment, so a new one is
        // added only when none is found. commitNow attaches it before onPageIn(0) below.
        if (fragment == null) {
            fragment = new LocalFragment();
            getFragmentManager().beginTransaction().add(R.id.video_content, fragment).commitNow();
        }
        fragment.onPageIn(0);
    }

    /** The folder screen is started by this activity for the fragment, so its result goes there. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first; only when it returns false does the activity
        // handle it.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
