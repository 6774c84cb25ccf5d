package com.evbeto.video.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether a phone call is going on, as the audio mode tells it.
 */
public class CallStateUtil {

    private static volatile boolean sCallActive;

    /** Forgets the call state seen before; the next isInCall reads it again. */
    public static void initCallState() {
        sCallActive = false;
    }

    public static boolean isInCall(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = am.getMode();
        sCallActive = mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
        return sCallActive;
    }

    /** The call state isInCall saw last. */
    public static boolean isCallActive() {
        return sCallActive;
    }

    /** During a call the app does no first-run setup. */
    public static boolean isRestricted() {
        return sCallActive;
    }

    /** Puts the audio back to the normal mode once no call is going on. */
    public static void restoreAudio(AudioManager audioManager) {
        int mode = audioManager.getMode();
        if (mode != AudioManager.MODE_NORMAL && mode != AudioManager.MODE_IN_CALL
                && mode != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
