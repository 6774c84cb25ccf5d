/*
 * Shows a switch bound to the stored ad setting and writes each toggle back through SettingsUtil
 * at once.
 */
package com.evbeto.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evbeto.video.utils.SettingsUtil;

/**
 * The video app's settings: whether ads are shown.
 */
public class VideoSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_setting);
        Switch adSwitch = findViewById(R.id.setting_ad_switch);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back.
        adSwitch.setChecked(SettingsUtil.getAdSetting(this));
        adSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SettingsUtil.setAdSetting(VideoSettingActivity.this, checked);
            }
        });
    }
}
