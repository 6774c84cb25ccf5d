/*
 * Displays download tasks as an expandable list on a screen that can show over the lock screen.
 * The list has three groups: unfinished tasks, a fixed tag row, and finished tasks, all built from
 * the URL-keyed map that DownloadTaskManager returns. onCreate builds the groups once with default
 * expansion and then registers this activity as a state listener. onDestroy unregisters it before
 * releasing the adapter. Every download and install callback goes through refreshItem, which
 * either updates a single row in place or rebuilds all the groups.
 */
package com.pritevik.navi.keyguard.appdownload.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.pritevik.navi.keyguard.appdownload.DownloadTaskManager;
import com.pritevik.navi.keyguard.appdownload.listener.DownloadStateListener;
import com.pritevik.navi.keyguard.category.BaseActivity;
import com.pritevik.storylocker.appdownload.ApkState;
import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;
import com.pritevik.storylocker.debug.DebugLogUtil;
import com.smart.system.changecolors.ChameleonColorManager;
import com.smart.system.keyguard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理界面，把下载的数据分为三组：下载中、标签、已下载。
 */
public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener, DownloadStateListener {
    private static final String TAG = "DownloadManagerActivity";

    /**
     * The custom list view can redraw one row by its URL key, which refreshItem uses to avoid
     * rebuilding everything.
     */
    private DownloadManagerListView listView;

    private DownloadManagerAdapter adapter;

    /**
     * Holds the map's tasks keyed by URL. It is reloaded on every rebuild, so refreshItem's
     * containsKey check always reads the map fetched most recently.
     */
    private Map<String, DownloadInfoObject> downloadInfoMap;

    /**
     * New group objects are created on each rebuild. groupList itself is reused, cleared and
     * refilled.
     */
    private DownloadGroup downloadingGroup;
    private DownloadGroup downloadedGroup;
    private DownloadGroup tagGroup;
    private ArrayList<DownloadGroup> groupList = new ArrayList<DownloadGroup>();

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click here closes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChameleonColorManager.getInstance().onCreate(this);

        // These flags let the screen appear above the keyguard and lay out under transparent
        // status and navigation bars, with light-status-bar icons.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        setContentView(R.layout.download_manager_layout);
        findViewById(R.id.btn_back).setOnClickListener(this);
        downloadInfoMap = DownloadTaskManager.getInstance(getApplicationContext()).getDownloadInfoMap();
        listView = findViewById(R.id.download_listview);
        adapter = new DownloadManagerAdapter(this);
        listView.setAdapter(adapter);
        // Passing true asks the first build to expand the first non-empty group.
        updateAdapterData(true);

        // The listener is registered only after the adapter has groups, so the first callback
        // always finds a populated list.
        DownloadTaskManager.getInstance(getApplicationContext()).addDownloadStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the adapter is released, so no later callback reaches a
        // released adapter.
        DownloadTaskManager.getInstance(getApplicationContext()).removeDownloadStateListener(this);
        adapter.release(getApplicationContext());
        ChameleonColorManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDownloadCancel(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onDownloadFailed(DownloadInfoObject downloadInfo, int state) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onDownloadFinish(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onDownloadPause(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onDownloadPrepare(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onDownloadStart(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onDownloadWaiting(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onInstallFail(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onInstallFinish(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onInstalling(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onProgressChange(DownloadInfoObject downloadInfo, int progress) {
        refreshItem(downloadInfo);
    }

    @Override
    public void onWaitingWifi(DownloadInfoObject downloadInfo) {
        refreshItem(downloadInfo);
    }

    /**
     * Example: a progress event for a URL already in the map with state 2 only redraws that row.
     * The same URL with state 4 triggers a full rebuild, which moves the row from the unfinished
     * group to the finished group. An unknown URL also triggers a rebuild so the new task appears.
     * Rebuilds here pass false, so group expansion is not forced.
     */
    private void refreshItem(DownloadInfoObject downloadInfo) {
        String key = downloadInfo.getUrl();
        // 4: 下载完成
        boolean downloadFinishAll = downloadInfo.getDownloadState() == 4;
        if (downloadInfoMap.containsKey(key) && !downloadFinishAll) {
            listView.updateItem(key, downloadInfo);
        } else {
            updateAdapterData(false);
        }
    }

    private void updateAdapterData(boolean defaultExpand) {
        DebugLogUtil.d(TAG, "updateAdapterData  start: " + SystemClock.elapsedRealtime());
        downloadInfoMap = DownloadTaskManager.getInstance(getApplicationContext()).getDownloadInfoMap();
        downloadingGroup = new DownloadGroup(getResources().getString(R.string.downloading), false);
        downloadedGroup = new DownloadGroup(getResources().getString(R.string.downloaded), false);
        tagGroup = new DownloadGroup(getResources().getString(R.string.download_group_data_tag), true);
        if (downloadInfoMap != null) {
            // The loop runs over a HashMap copy, not the manager's own map. Row order within a
            // group therefore follows hash order unless DownloadGroup.prepare changes it.
            HashMap<String, DownloadInfoObject> cache = new HashMap<String, DownloadInfoObject>(downloadInfoMap);

            for (DownloadInfoObject downloadTaskObject : cache.values()) {
                // Tasks that are flagged not to show in the UI are left out of both groups.
                if (!downloadTaskObject.isShowUI()) {
                    continue;
                }
                if (ApkState.isTaskDownloadFinish(downloadTaskObject.getDownloadState())) {
                    downloadedGroup.getItems().add(downloadTaskObject);
                } else {
                    downloadingGroup.getItems().add(downloadTaskObject);
                }
            }
        }
        groupList.clear();
        downloadingGroup.prepare();
        downloadedGroup.prepare();
        // The order is fixed: index 0 is unfinished, 1 is the tag, 2 is finished. The adapter's
        // downloadedGroupIndex and bindChild's position checks depend on this order.
        groupList.add(downloadingGroup);
        groupList.add(tagGroup);
        DebugLogUtil.d(TAG, "mDownloadDataGroupList add tag.");
        groupList.add(downloadedGroup);
        adapter.setGroups(groupList);

        if (defaultExpand) {
            int firstGroupSize = downloadingGroup.getItems().size();
            int lastGroupSize = downloadedGroup.getItems().size();

            // Example: 3 unfinished and 5 finished expands group 0. With 0 unfinished and 5
            // finished, group 2 is expanded. With both groups empty, nothing is expanded.
            if (firstGroupSize > 0) {
                listView.expandGroup(0);
            } else if (lastGroupSize > 0) {
                listView.expandGroup(2);
            }
        }
        DebugLogUtil.d(TAG, "updateAdapterData  end  : " + SystemClock.elapsedRealtime());
    }
}
