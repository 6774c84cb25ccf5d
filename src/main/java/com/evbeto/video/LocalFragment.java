/*
 * Shows the device's videos grouped by folder in a grid, with an incentive web view above it and a
 * media rescan action. VideoListLoader is started in onCreateView and reports back through the
 * VideoLoadCallback methods at the end of the class, which post messages to uiHandler; the handler
 * then refills the shared lists and refreshes the grid. Tapping a folder opens VideoFolderActivity
 * for result 200, and onActivityResult reloads or updates through the same loader. The incentive
 * part is built once by setupIncentiveView, after the page has been shown and the view exists, and
 * is resized by reloadRun whenever IncentiveLayoutManager reports a new height. onDestroy nulls
 * uiHandler, so any later loader, scan or task callback finds no handler and drops its result.
 */
package com.evbeto.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.smart.system.incentive.SmartUserIncentive;
import com.smart.system.incentive.SmartUserIncentiveView;
import com.smart.system.webview.view.AdWebView;
import com.evbeto.video.adapters.FolderGridAdapter;
import com.evbeto.video.data.VideoListTask;
import com.evbeto.video.data.VideoLoadCallback;
import com.evbeto.video.data.VideoQueryResult;
import com.evbeto.video.data.loader.VideoListLoader;
import com.evbeto.video.debug.DebugLogUtil;
import com.evbeto.video.incentive.IncentiveBar;
import com.evbeto.video.incentive.IncentiveLayoutManager;
import com.evbeto.video.incentive.IncentiveState;
import com.evbeto.video.stats.EventTracker;
import com.evbeto.video.utils.LogUtil;
import com.evbeto.video.utils.ServiceLocator;
import com.evbeto.video.utils.SdCardAccessUtil;
import com.evbeto.video.utils.SettingsUtil;
import com.evbeto.video.utils.StoragePathManager;
import com.evbeto.video.utils.ToastUtil;
import com.evbeto.video.youtube.YoutubeLoader;
import com.evbeto.video.youtube.YoutubeTask;
import com.evbeto.video.youtube.YoutubeVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives query and update results from VideoListLoader as a VideoLoadCallback; both arrive
 * through onQueryComplete and onUpdateComplete and are moved onto uiHandler.
 */
public class LocalFragment extends BaseFragment implements VideoLoadCallback {

    /**
     * Holds the application context taken in onCreateView, not the activity, so receivers
     * registered and toasts shown through it do not depend on the activity instance.
     */
    private Context context;

    private GridView folderGrid;
    private ImageButton settingButton;
    private ImageButton scanButton;
    private ScrollView scrollView;
    /**
     * These lists are created once in onCreate and are only cleared and refilled afterwards, never
     * replaced, so references handed out, such as folderEntries to the grid adapter, keep pointing
     * at the current data.
     */
    private ArrayList<ArrayList<VideoInfo>> albumVideos;
    private ArrayList<ArrayList<VideoInfo>> folderVideos;
    private ArrayList<VideoInfo> videoInfos;
    private ArrayList<VideoInfo> allVideoInfos;
    private View progressBar;
    private ArrayList<Map.Entry<String, Integer>> albumEntries;
    /**
     * folderEntries and folderVideos are read by the same grid position in the click listener, so
     * entry i must describe the folder whose videos are at index i.
     */
    private ArrayList<Map.Entry<String, Integer>> folderEntries;
    private RelativeLayout titleLayout;
    private View videoMainView;
    private LinearLayout emptyFolderView;
    private YoutubeLoader youtubeLoader;

    // 来源类型：2 为 Youtube
    private int sourceType = 0;
    /**
     * Set to true in onDestroy.
     */
    private AtomicBoolean released = new AtomicBoolean(false);

    // thumbnail load index
    private int loadIconIndex = 0;

    private ArrayList<ArrayList<Integer>> folderIndexes;
    private ArrayList<String> folderPaths;
    private VideoListLoader videoListLoader;
    private VideoListTask videoListTask;
    private YoutubeTask youtubeTask;
    private VideoQueryResult mQueryResult;
    private String storagePath;
    /**
     * Turns media scanner broadcasts into uiHandler messages: 404 when a scan starts and 405 when
     * it finishes, so all follow-up work runs inside handleMessage.
     */
    class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLogUtil.d(TAG, "action=" + action);
            if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
                isScanning = true;
                uiHandler.sendEmptyMessage(404);
            }
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                uiHandler.sendEmptyMessage(405);
            }
        }
    }
    /**
     * Replaced by each startMediaScan call and unregistered when message 405 is handled; the field
     * is not cleared after unregistering.
     */
    private ScanReceiver receiver;
    /**
     * Stays null until setupIncentiveView registers it, which is why onDestroy unregisters it only
     * when it is non-null.
     */
    private BroadcastReceiver networkReceiver;
    /**
     * Only checked for emptiness before being handed to VideoListTask; with sourceType left at 0,
     * menu item 1 goes down this local branch.
     */
    private ArrayList<VideoInfo> localVideos = new ArrayList<VideoInfo>();
    private List<YoutubeVideo> youtubeVideos = new ArrayList<YoutubeVideo>();

    // Set once the page has been shown; onCreateView then shows the incentive view.
    private boolean pageVisible = false;

    private SmartUserIncentiveView incentiveView;
    private AdWebView mWebView;

    /**
     * Registered as the height listener in setupIncentiveView and also run directly from
     * showIncentive and onResume. It fits the screen to the current incentive height: a positive
     * height shows IncentiveBar and hides the settings button, while zero or less hides the bar
     * and shows the button again. Any exception thrown inside is caught and dropped.
     */
    private Runnable reloadRun = new Runnable() {
        @Override
        public void run() {
            try {
                int incentiveViewHeight = IncentiveLayoutManager.getInstance().getViewHeight();
                DebugLogUtil.d(TAG, "listener incentiveViewHeight  " + incentiveViewHeight);
                // The bar is told whether the fragment is resumed on every run, before the
                // visibility is decided.
                IncentiveBar.getInstance(getContext()).setResumed(isResumed());
                if (incentiveViewHeight > 0) {
                    IncentiveBar.getInstance(getContext()).setVisible(true);
                    IncentiveBar.getInstance(getContext()).update();
                    // Tapping the bar closes it before opening settings, so it is not still shown
                    // when the user comes back.
                    IncentiveBar.getInstance(getContext()).getView().setOnClickListener(v -> {
                        IncentiveBar.getInstance(getContext()).dismiss();
                        openSettings();
                    });
                    if (settingButton != null) {
                        settingButton.setVisibility(View.GONE);
                    }
                } else {
                    IncentiveBar.getInstance(getContext()).setVisible(false);
                    IncentiveBar.getInstance(getContext()).update();
                    if (settingButton != null) {
                        settingButton.setVisibility(View.VISIBLE);
                    }
                }
                // The incentive view takes the reported height exactly; for example a height of 0
                // collapses it. The scroll view is then reset to the top so the new height is seen
                // from its first line.
                if (incentiveView != null) {
                    ViewGroup.LayoutParams p = incentiveView.getLayoutParams();
                    p.height = incentiveViewHeight;
                    incentiveView.setLayoutParams(p);
                    incentiveView.invalidate();
                    scrollView.scrollTo(0,0);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Set by startMediaScan and by the scan-start broadcast, and cleared when message 405 is
     * handled; updateScanMenuItem only logs it.
     */
    private boolean isScanning = false;

    private static final int MSG_START_LOAD_ICON = 0;
    private boolean needsRefresh = false;
    /**
     * Every change to the lists and views made from loader, task and scan callbacks goes through
     * this handler, so it runs on the looper the handler was created on. Any Throwable from a case
     * is logged and dropped, so a failed message cannot take down the fragment.
     */
    private Handler uiHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 400 : {
                        mQueryResult = (VideoQueryResult)msg.obj;
                        DebugLogUtil.log(TAG, "EVENT_REQUEST_CURSOR_COMPLETE");

                        // Lists are cleared before copying, so a repeated load replaces the
                        // previous folders instead of appending to them; a null result therefore
                        // leaves an empty grid and shows the empty folder view.
                        clearLists();
                        if (mQueryResult != null) {
                            copyQueryResult();
                        }
                        progressBar.setVisibility(View.GONE);
                        refreshFolderList();
                        break;
                    }
                    case 401 :
                        DebugLogUtil.log(TAG, "EVENT_UPDATE_THUMBNAILS");
                        SparseArray<Bitmap> thumbnails = (SparseArray<Bitmap>) msg.obj;
                        // Entries whose thumbnail is null are skipped; the others take the bitmap
                        // stored in the SparseArray under their id, if there is one.
                        for (int k = 0; k < videoInfos.size(); k++) {
                            if (videoInfos.get(k).thumbnail == null)
                                continue;
                            if (thumbnails.get(videoInfos.get(k).id) != null) {
                                videoInfos.get(k).thumbnail = thumbnails.get(videoInfos.get(k).id);
                            }
                        }
                        gridViewAdapter.notifyDataSetChanged();
                        break;
                    case 402 : {
                        DebugLogUtil.log(TAG, "EVENT_UPDATE_INFO_AFTER_PLAY");
                        // Replaces the contents of videoInfos in place; the folder lists and the
                        // grid are left as they are.
                        ArrayList<VideoInfo> list = (ArrayList<VideoInfo>) msg.obj;
                        videoInfos.clear();
                        videoInfos.addAll(list);

                        break;
                    }
                    case 403 :
                        LogUtil.log(TAG, "mProgressBar GONE");
                        progressBar.setVisibility(View.GONE);
                        break;
                    // Message 405 can come both from the scanner broadcast and from the scanFile
                    // completion callback, so this case may run twice for one scan.
                    case 405 :
                        DebugLogUtil.log(TAG, "EVENT_SCAN_FINISH");
                        isScanning = false;
                        // The receiver reference is kept after unregistering, so a second 405
                        // unregisters it again; the catch absorbs the IllegalArgumentException
                        // that Android raises for an unregistered receiver.
                        if (receiver != null) {
                            try {
                                context.unregisterReceiver(receiver);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(context, R.string.video_refresh_over, Toast.LENGTH_SHORT).show();
                        updateScanMenuItem();
                        // Each handled 405 reruns the full query so newly scanned files appear in
                        // the grid.
                        videoListLoader.load();
                        break;
                    default :
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                DebugLogUtil.logError(TAG, "handlemsg error=" + e);
            }
        };
    };

    private FolderGridAdapter gridViewAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLogUtil.d(TAG,"onActivityResult requestCode="+requestCode+",resultCode="+resultCode);
        // Request code 8000 is the one used by requestSdCardAccess; the returned tree URI is
        // stored against the storage path so the grant can be used later.
        if (requestCode == 8000) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // storagePath is normally set by checkSavedSdCardPermission; when it is still null
                // it is fetched here so the URI is saved against the same path.
                if (storagePath == null) {
                    storagePath = StoragePathManager.getInstance().getPath(2);
                }
                SdCardAccessUtil.saveAccess(context, storagePath, uri);
            }

            // A canceled picker usually returns no data, so nothing is saved above and only the
            // message is shown.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(),R.string.sd_no_permission,Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Request code 200 matches the startActivityForResult call in the folder click listener.
        if (requestCode == 200) {

            // The reload is delayed by 50 ms and checks videoListLoader again inside the runnable,
            // because onDestroy may have released and cleared the loader in between.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoListLoader != null) {
                        if (resultCode == 300) {
                            videoListLoader.load();
                        } else {
                            // A result code of 300 triggers a full reload; any other result sends
                            // a shallow copy of videoInfos, so the loader works on its own list
                            // while message 402 clears and refills videoInfos.
                            ArrayList<VideoInfo> listVideos = (ArrayList<VideoInfo>) videoInfos.clone();
                            videoListLoader.update(listVideos);
                        }
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsRefresh = true;
        videoInfos = new ArrayList<VideoInfo>();
        albumEntries = new ArrayList<Map.Entry<String, Integer>>();
        albumVideos = new ArrayList<ArrayList<VideoInfo>>();
        allVideoInfos = new ArrayList<VideoInfo>();
        folderPaths = new ArrayList<String>();
        folderEntries = new ArrayList<Map.Entry<String, Integer>>();
        folderIndexes = new ArrayList<ArrayList<Integer>>();
        folderVideos = new ArrayList<ArrayList<VideoInfo>>();
        incentiveInitialized = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DebugLogUtil.d(TAG, "onCreateOptionsMenu start!!!");
        super.onCreateOptionsMenu(menu, inflater);
        // The item id 8 added here is the one onOptionsItemSelected matches to open settings.
        MenuItem settingsItem = menu.add(1, 8, 1,
                getResources().getString(R.string.settings));
        settingsItem.setTitle(R.string.settings);
        settingsItem.setIcon(R.drawable.icon_set_nav);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View videoActivityView = inflater.inflate(R.layout.local_video, container, false);
        // Takes the application context from the activity, so getActivity() must be non-null when
        // the view is created.
        context = getActivity().getApplicationContext();
        loadIconIndex = MSG_START_LOAD_ICON;

        applyTheme(videoActivityView);
        initViews(videoActivityView);
        videoListLoader = new VideoListLoader(this, context);
        // A new loader is created on every view creation, and the first load starts at once.
        videoListLoader.load();

        checkSavedSdCardPermission();
        DebugLogUtil.log(TAG, "LocalFragent...onCreateView");
        // When onPageIn ran before the view existed, setupIncentiveView had no incentiveView to
        // fill; pageVisible makes the incentive view appear now that it exists.
        if (pageVisible) {

            showIncentive();
        }
        return videoActivityView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogUtil.log(TAG, "onDestroy");
        released.set(true);
        if (videoInfos != null) {
            DebugLogUtil.log(TAG, "mInfoList release size=" + videoInfos.size());
            for (int i = 0; i < videoInfos.size(); i++) {
                // Only non-null bitmaps that are not already recycled are recycled, so an entry
                // shared or recycled elsewhere is not recycled twice.
                if (videoInfos.get(i) != null && videoInfos.get(i).thumbnail != null && !videoInfos.get(i).thumbnail.isRecycled()) {
                    DebugLogUtil.log(TAG, "release bitmap i= " + i);
                    videoInfos.get(i).thumbnail.recycle();
                }
            }
            videoInfos.clear();
        }
        if (videoListLoader != null) {
            videoListLoader.release();
            videoListLoader = null;
        }
        if (uiHandler != null) {
            // Pending delayed runnables and messages, such as the 50 ms reload, are dropped;
            // nulling the field makes every callback that checks uiHandler discard its result from
            // now on.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (youtubeLoader != null) {
            youtubeLoader.release();
            youtubeLoader = null;
        }

        // The height listener is cleared so reloadRun is no longer called for a fragment whose
        // views are gone.
        IncentiveLayoutManager.getInstance().setHeightListener(null);
        if (mWebView != null) {
            mWebView.destroy();
        }

        SmartUserIncentive.getInstance().destroy();
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Time of the last accepted menu selection, used to debounce taps within one second.
     */
    private long lastMenuSelectTime = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selections within 1000 ms of the last accepted one are ignored and do not move the
        // timestamp: with taps at 0 ms, 400 ms and 1000 ms, only the first and the third run.
        // super.onOptionsItemSelected is called either way.
        if (System.currentTimeMillis() - lastMenuSelectTime < 1000) {

        } else {
            lastMenuSelectTime = System.currentTimeMillis();

            switch (item.getItemId()) {
                case 8 :
                    openSettings();
                    break;
                case 1 :
                    // sourceType 2 sends the YouTube list to YoutubeTask; an empty list does
                    // nothing.
                    if (sourceType == 2) {
                        if (youtubeVideos.isEmpty()) {
                            break;
                        }
                        // Progress is sent as message 407 with current and total in arg1 and arg2;
                        // removing pending 407 messages first keeps only the newest progress in
                        // the queue.
                        youtubeTask = new YoutubeTask() {

                            @Override
                            public void onTaskProgress(int curProgress, int total) {
                                if (uiHandler != null) {
                                    Message msg = uiHandler.obtainMessage(407);
                                    msg.arg1 = curProgress;
                                    msg.arg2 = total;
                                    uiHandler.removeMessages(407);
                                    uiHandler.sendMessage(msg);
                                }
                            }
                        };
                        youtubeTask.start(getActivity(), youtubeVideos);
                    } else {
                        if (localVideos.isEmpty()) {
                            break;
                        }
                        // Each result is posted under the id the task supplies, with the list in
                        // obj and the extra value in arg1; earlier pending messages with that id
                        // are removed so only the latest one is handled.
                        videoListTask = new VideoListTask() {
                            @Override
                            public void onResult(int msgId, ArrayList<VideoInfo> list, int param) {
                                if (uiHandler != null) {
                                    Message msg = uiHandler.obtainMessage(msgId);
                                    msg.obj = list;
                                    msg.arg1 = param;
                                    uiHandler.removeMessages(msgId);
                                    uiHandler.sendMessage(msg);
                                }
                            }
                        };
                        videoListTask.start(getActivity(), localVideos);
                    }
                    break;
                // Item 5 starts the same rescan as the scan button.
                case 5 : {
                    startMediaScan();
                    updateScanMenuItem();
                    break;
                }
                default :
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause() {
        super.onPause();

        // The web view is paused only when IncentiveState reports state 4 and a web view exists,
        // matching the condition under which onResume resumes it.
        if (IncentiveState.getInstance().getState() == 4 && mWebView != null) {
            DebugLogUtil.d(TAG, "local fragment onStop ");
            mWebView.onPause();
        }

        // The bar is dismissed on every pause, whatever the incentive state.
        IncentiveBar.getInstance(getContext()).dismiss();
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        DebugLogUtil.d(TAG, "onPrepareOptionsMenu start!!!");
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLogUtil.e(TAG, "onResume mLoadIconIndex= " + loadIconIndex);

        if (needsRefresh) {
            needsRefresh = false;
        }
        // The folder click listener removes itself on each tap so a second tap cannot open another
        // folder while the first one is starting; it is restored here when the fragment comes
        // back.
        folderGrid.setOnItemClickListener(folderClickListener);
        // When the incentive is in state 4, the layout is recomputed and the incentive singleton
        // and web view are resumed.
        if (IncentiveState.getInstance().getState() == 4 && mWebView != null) {
            DebugLogUtil.d(TAG, "local fragment onResume " + SmartUserIncentive.getInstance().getUid());
            reloadRun.run();
            SmartUserIncentive.getInstance().onIndexPageResume();
            mWebView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLogUtil.e(TAG, "onStart mLoadIconIndex= " + loadIconIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLogUtil.log(TAG, "onStop");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        DebugLogUtil.log(TAG,String.valueOf(isVisibleToUser));
    }



    /**
     * Finds the views and wires their listeners. The adapter is given folderEntries itself, which
     * copyQueryResult later refills, followed by notifyDataSetChanged.
     */
    private void initViews(View videoActivityView) {
        scrollView = videoActivityView.findViewById(R.id.video_scroll);
        progressBar = videoActivityView.findViewById(R.id.progress_bar);
        folderGrid = videoActivityView.findViewById(R.id.folder_list);
        gridViewAdapter = new FolderGridAdapter(folderEntries, getActivity());
        folderGrid.setAdapter(gridViewAdapter);
        folderGrid.setOnItemClickListener(folderClickListener);
        LinearLayout emptyAlbumView = videoActivityView.findViewById(R.id.empty_album_list);
        emptyFolderView = videoActivityView.findViewById(R.id.empty_folder_list);

        scanButton = videoActivityView.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startMediaScan();
            }
        });

        settingButton = videoActivityView.findViewById(R.id.setting_iv);
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openSettings();
            }
        });
        DebugLogUtil.d(TAG, "IncentiveFragment onCreateView");
        // Stays null if the layout has no incentive view, and setupIncentiveView then does
        // nothing.
        incentiveView = videoActivityView.findViewById(R.id.incentiveView);
    }

    /**
     * Runs only when StoragePathManager has a path under key 2 and SdCardAccessUtil reports that
     * access to it is still needed; the grant then comes back in onActivityResult with code 8000.
     */
    private void checkSavedSdCardPermission() {
        if (StoragePathManager.getInstance().hasPath(2)) {
            DebugLogUtil.d(TAG, "test 1");
            storagePath = StoragePathManager.getInstance().getPath(2);
            DebugLogUtil.d(TAG, "test 2 file=" + storagePath);
            if (storagePath != null) {
                if (SdCardAccessUtil.needsAccess(context, storagePath)) {
                    DebugLogUtil.d(TAG, "test 3");
                    requestSdCardAccess(storagePath);
                }
            }
        }
    }

    /**
     * Empties every data list, including the ones shared with the adapter, so the next copy starts
     * from nothing.
     */
    private void clearLists() {
        videoInfos.clear();
        allVideoInfos.clear();
        folderPaths.clear();
        folderIndexes.clear();
        albumEntries.clear();
        albumVideos.clear();
        folderEntries.clear();
        folderVideos.clear();
    }

    private void openSettings() {
        DebugLogUtil.d(TAG, "start VideoSettingActivity");
        Intent activityIntent = new Intent(getActivity(), VideoSettingActivity.class);
        getActivity().startActivity(activityIntent);
    }

    /**
     * Reset in onCreate and set once setupIncentiveView has finished, so the web view is added at
     * most once per fragment instance.
     */
    private boolean incentiveInitialized = false;
    private void setupIncentiveView() {
        // Both conditions are needed: without a view there is nothing to add the web view to, and
        // adding the same web view a second time would fail because it already has a parent.
        if (incentiveView != null && !incentiveInitialized) {
            mWebView = SmartUserIncentive.getInstance().getWebView();
            // The home URL is loaded only when it is not empty; the same check runs again after
            // the web view is attached.
            if (!SmartUserIncentive.getInstance().getHomeUrl().isEmpty()) {
                mWebView.loadUrl(SmartUserIncentive.getInstance().getHomeUrl());
            }

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            if (incentiveView != null) {
                incentiveView.addView(mWebView, p);
            }

            if (!SmartUserIncentive.getInstance().getHomeUrl().isEmpty()) {
                mWebView.loadUrl(SmartUserIncentive.getInstance().getHomeUrl());
            }
            // The network receiver and the height listener are set up only here, so they exist
            // only after the incentive view has been built.
            registerNetworkReceiver();
            IncentiveLayoutManager.getInstance().setHeightListener(reloadRun);
            incentiveInitialized = true;
        }
    }

    /**
     * Opens VideoFolderActivity for the tapped folder, passing its parent path and its videos, and
     * records a click event with the folder's name.
     */
    private AdapterView.OnItemClickListener folderClickListener = new AdapterView.OnItemClickListener() {
        @SuppressWarnings({"unchecked", "deprecation"})
        @Override
        public void onItemClick(AdapterView<?> p, View v, int position, long id) {
            Map.Entry<String, Integer> entry = folderEntries.get(position);
            Intent intent = new Intent(getActivity(), VideoFolderActivity.class);
            String folder = entry.getKey();

            // The parent path is the key up to the slash before its last segment:
            // "/storage/emulated/0/Movies" gives segment "Movies" at index 20, so the substring
            // ends at 19 and the path is "/storage/emulated/0". The key must contain a slash
            // before its last segment; otherwise the end index is -1 and substring throws.
            String[] segments = folder.split("/");
            String path = folder.substring(0, folder.lastIndexOf(segments[segments.length - 1]) - 1);

            intent.putExtra("title", "");
            intent.putExtra("position", position);
            intent.putExtra("path", path);

            ArrayList<VideoInfo> list = folderVideos.get(position);
            // Large lists are stored aside instead of being passed in the intent
            if (list != null && list.size() > 600) {
                SettingsUtil.saveVideoList(context, list);
                intent.putExtra("info", new ArrayList<VideoInfo>());
            } else {
                intent.putExtra("info", list);
            }
            // The activity, not the fragment, starts the folder screen with code 200.
            getActivity().startActivityForResult(intent, 200);
            String folderName = segments[segments.length - 1];
            EventTracker.Params trackParams = new EventTracker.Params();
            trackParams.put("文件夹名称", folderName);
            EventTracker.onEvent(getActivity(), "点击文件夹", trackParams);
            // Cleared here and set again in onResume.
            folderGrid.setOnItemClickListener(null);
        }
    };

    /**
     * Redraws the grid from the refilled lists, then switches between the grid and the empty view.
     */
    private void refreshFolderList() {
        gridViewAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * The empty state is decided by folderPaths, not by folderEntries, which the grid displays.
     */
    private void updateEmptyView() {
        if (folderPaths == null || folderPaths.isEmpty()) {
            folderGrid.setVisibility(View.GONE);
            emptyFolderView.setVisibility(View.VISIBLE);
        } else {
            emptyFolderView.setVisibility(View.GONE);
            folderGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colours the title bar and backgrounds from ServiceLocator. setElevation is guarded so a
     * failure there only logs, and the empty-text colour changes only for theme type 2.
     */
    private void applyTheme(View view) {
        titleLayout = view.findViewById(R.id.fl_title);
        TextView title = view.findViewById(R.id.normal_title);
        try {
            titleLayout.setElevation(0);
        } catch (Throwable th) {
            DebugLogUtil.log(TAG, "setElevation fail");
        }
        titleLayout.setBackgroundColor(ServiceLocator.getInstance().getTitleColor());
        videoMainView = view.findViewById(R.id.video_main);
        videoMainView.setBackgroundColor(ServiceLocator.getInstance().getBackgroundColor());
        FrameLayout folderMain = view.findViewById(R.id.folder_main);
        folderMain.setBackgroundColor(ServiceLocator.getInstance().getBackgroundColor());

        if (ServiceLocator.getInstance().getThemeType() == 2) {
            TextView emptyText = view.findViewById(R.id.empty_tv);
            emptyText.setTextColor(0x33ffffff);
        }
    }

    /**
     * Each list from the query result is appended only when it is non-null, so a missing part
     * leaves that list empty after clearLists.
     */
    private void copyQueryResult() {
        if (mQueryResult.getVideoInfos() != null) videoInfos.addAll(mQueryResult.getVideoInfos());
        if (mQueryResult.getAllVideoInfos() != null) allVideoInfos.addAll(mQueryResult.getAllVideoInfos());

        if (mQueryResult.getFolderPaths() != null) folderPaths.addAll(mQueryResult.getFolderPaths());
        if (mQueryResult.getFolderIndexes() != null) folderIndexes.addAll(mQueryResult.getFolderIndexes());
        if (mQueryResult.getAlbumEntries() != null) albumEntries.addAll(mQueryResult.getAlbumEntries());
        if (mQueryResult.getAlbumVideos() != null) albumVideos.addAll(mQueryResult.getAlbumVideos());
        if (mQueryResult.getFolderEntries() != null) folderEntries.addAll(mQueryResult.getFolderEntries());
        if (mQueryResult.getFolderVideos() != null) folderVideos.addAll(mQueryResult.getFolderVideos());
    }

    /**
     * Listens for connectivity changes for the incentive page. It is registered on getContext(),
     * so onDestroy unregisters it on the same context.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = connectivityManager.getAllNetworks();
                NetworkInfo networkInfo;
                // Stops at the first connected network, so one broadcast triggers at most one
                // reload, however many networks are up.
                for (int i = 0; i < networks.length; i++) {
                    networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        DebugLogUtil.d("netwatch", "api > 23 网络状态 on");
                        // User info is loaded on a new thread, while the index reload is started
                        // from the receiver itself.
                        new Thread(() -> reloadUserInfoAsync()).start();
                        SmartUserIncentive.getInstance().reLoadIndex();
                        break;
                    }
                }
            }

            private void reloadUserInfoAsync() {
                SmartUserIncentive.getInstance().loadInfo();
            }
        }, filter);
    }
    /**
     * Registers a fresh ScanReceiver, then asks MediaScannerConnection to scan the external
     * storage root. Completion can arrive through the broadcast or the scanFile callback, and both
     * lead to message 405.
     */
    private void startMediaScan() {
        ToastUtil.show(context, getResources().getString(R.string.video_refreshing));
        isScanning = true;
        receiver = new ScanReceiver();
        IntentFilter scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Scanner broadcasts carry a file URI, so without the "file" scheme the filter would not
        // match them.
        scanFilter.addDataScheme("file");
        context.registerReceiver(receiver, scanFilter);
        MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory().toString()},
                null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        DebugLogUtil.d(TAG, "onScanCompleted path=" + path);
                        DebugLogUtil.d(TAG, "onScanCompleted uri=" + uri);
                        // The handler is read into a local before the null check, so an onDestroy
                        // that nulls the field in between cannot cause a null dereference.
                        Handler handler = uiHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(405);
                        }
                    }

                });
    }

    /**
     * Builds the incentive view if that has not happened yet, then sizes the layout and tells the
     * incentive singleton the page is showing; if the view does not exist yet, only the last two
     * steps take effect.
     */
    private void showIncentive() {
        setupIncentiveView();
        reloadRun.run();
        SmartUserIncentive.getInstance().onIndexPageResume();
    }

    /**
     * Only logs the scan state.
     */
    private void updateScanMenuItem() {
        DebugLogUtil.d(TAG, "updateScanMenuItem isScanning=" + isScanning);
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPageIn(int activePage) {
        super.onPageIn(activePage);
        DebugLogUtil.d(TAG, "local fragment onPageIn ");
        pageVisible = true;
        showIncentive();
    }

    /**
     * Requests access to the volume holding filePath, and the result comes back in
     * onActivityResult with code 8000.
     */
    private void requestSdCardAccess(String filePath) {
        StorageManager sm = getActivity().getSystemService(StorageManager.class);
        StorageVolume volume = sm.getStorageVolume(new File(filePath));
        DebugLogUtil.log(TAG, " showOpenDocumentTree  volume=" + volume);
        Intent intent = null;
        // With a volume found, createAccessIntent(null) asks for the whole volume.
        if (volume != null) {//用户选择SD卡根目录
            intent = volume.createAccessIntent(null);
        }
        DebugLogUtil.log(TAG, " showOpenDocumentTree  intent=" + intent);
        // With no volume or no intent, the user is shown the document tree picker instead.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
        startActivityForResult(intent, 8000);
    }

    private static final String TAG = "VideoActivity";

    @Override
    public void showWaitProgressBar() {
        DebugLogUtil.log(TAG, "showWaitProgressBar");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQueryComplete(VideoQueryResult queryResult) {
        // The result is posted as message 400 so the lists and grid change on the handler's
        // thread; once onDestroy has nulled the handler, the result is dropped.
        Handler handler = uiHandler;
        if (handler != null) {
            DebugLogUtil.log(TAG, "obtainLovalVideoListInfo");
            Message msg = handler.obtainMessage(400);
            msg.obj = queryResult;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onUpdateComplete(ArrayList<VideoInfo> list) {
        Handler handler = uiHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(402);
            msg.obj = list;
            handler.sendMessage(msg);
        }
        DebugLogUtil.log(TAG, "onUpDateComplete" + list.size());
    }
}
