package com.evbeto.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbeto.video.VideoInfo;
import com.evbeto.video.debug.DebugLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The video app's settings, and a folder's video list too long for an intent.
 */
public class SettingsUtil {
    private static final String TAG = "SettingsUtil";
    private static final String PREFS = "video_settings";
    private static final String KEY_AD = "ad_setting";
    private static final String KEY_AD_POLICY = "ad_policy";
    private static final String KEY_INITIALIZED = "initialized";
    private static final String VIDEO_LIST_FILE = "video_list.dat";

    /** The application context of the last isInitialized call, for setInitialized. */
    private static Context sAppContext;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the user allows ads; on by default. */
    public static boolean getAdSetting(Context context) {
        return prefs(context).getBoolean(KEY_AD, true);
    }

    public static void setAdSetting(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_AD, enabled).apply();
    }

    /** The ad policy the ad network is given; 0 is the default policy. */
    public static int getAdPolicy(Context context) {
        return prefs(context).getInt(KEY_AD_POLICY, 0);
    }

    public static boolean isInitialized(Context context) {
        sAppContext = context.getApplicationContext();
        return prefs(context).getBoolean(KEY_INITIALIZED, false);
    }

    public static void setInitialized(boolean initialized) {
        if (sAppContext != null) {
            prefs(sAppContext).edit().putBoolean(KEY_INITIALIZED, initialized).apply();
        }
    }

    public static void saveVideoList(Context context, ArrayList<VideoInfo> list) {
        File file = new File(context.getFilesDir(), VIDEO_LIST_FILE);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<VideoInfo>(list));
        } catch (IOException e) {
            DebugLogUtil.e(TAG, "video list not saved: " + e);
        }
    }

    /** The list saveVideoList stored, or an empty list. */
    @SuppressWarnings("unchecked")
    public static ArrayList<VideoInfo> getVideoList(Context context) {
        File file = new File(context.getFilesDir(), VIDEO_LIST_FILE);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<VideoInfo>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            DebugLogUtil.e(TAG, "video list not read: " + e);
            return new ArrayList<VideoInfo>();
        }
    }
}
