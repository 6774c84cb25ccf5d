package com.evbeto.video.report;

import com.evbeto.video.debug.DebugLogUtil;
import com.evbeto.video.utils.SettingsUtil;

/**
 * The app's first-run setup; afterwards the settings say it is initialized.
 */
public class ProviderInit {

    public static void init() {
        DebugLogUtil.info("ProviderInit", "init");
        SettingsUtil.setInitialized(true);
    }
}
