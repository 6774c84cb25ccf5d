/*
 * Renders the download groups and binds each task row to labels, progress, an icon and buttons
 * that depend on the task's download state. Row clicks call the download manager to pause, resume,
 * install, open, launch or delete, and a dialog asks which network to use when one is needed. The
 * group layout is assumed: position 0 holds unfinished tasks, position 2 holds finished ones, and
 * a group flagged as a tag uses a separate view type. Which row is expanded is remembered by URL,
 * so recycled views restore the right state. Some rows are removed 500 ms after an action through
 * a main-thread handler, and release must be called when the host goes away.
 */
package com.pritevik.navi.keyguard.appdownload.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritevik.navi.keyguard.appdownload.AppDownloadMediator;
import com.pritevik.navi.keyguard.appdownload.DownloadTaskManager;
import com.pritevik.navi.keyguard.appdownload.NetworkUnavailableTip;
import com.pritevik.navi.keyguard.appdownload.assist.AssistLauncher;
import com.pritevik.navi.keyguard.appdownload.report.DownloadCallback;
import com.pritevik.navi.keyguard.appdownload.report.DownloadReporter;
import com.pritevik.navi.keyguard.contrast.RomCrossActivityManager;
import com.pritevik.navi.keyguard.dialog.DownloadUnWlanDialog;
import com.pritevik.navi.keyguard.util.NetworkTypeHelper;
import com.pritevik.navi.keyguard.ui.KeyguardToast;
import com.pritevik.navi.keyguard.view.ListItemView;
import com.pritevik.storylocker.appdownload.ApkState;
import com.pritevik.storylocker.appdownload.AppDownloadConstant;
import com.pritevik.storylocker.appdownload.AutoDisplayImageLayout;
import com.pritevik.storylocker.appdownload.entity.DetailOpenApp;
import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;
import com.pritevik.storylocker.debug.DebugLogUtil;
import com.pritevik.storylocker.listimageloader.BitmapDisplayManager;
import com.pritevik.storylocker.network.utils.NetWorkUtils;
import com.pritevik.storylocker.store.StoreManager;
import com.pritevik.storylocker.util.AppOperateUtils;
import com.pritevik.storylocker.util.FileUtils;
import com.smart.system.keyguard.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 用于下载界面下载任务的显示（下载中和全部下载完成）
 */
public class DownloadManagerAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "DownloadManagerAdapter";
    /**
     * Deletion and delayed removal take rows out of this group index, and bindChild compares
     * positions with it. This only works with the host's group order, where finished tasks sit at
     * index 2.
     */
    private static int downloadedGroupIndex = 2; // 已经下载完成的任务在APP管理界面所在的GroupIndex
    private Context context;
    private LayoutInflater inflater;
    private BitmapDisplayManager imageLoader;
    private ArrayList<DownloadGroup> groups = new ArrayList<DownloadGroup>();
    /**
     * Bound to the main looper, so the delayed removals and their notifyDataSetChanged calls run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only one URL is kept at a time. An empty string means no row is expanded.
     */
    private String selectedUrl; // 展开项保存的Url

    public DownloadManagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new BitmapDisplayManager(this.context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, not values derived from the task.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final DownloadInfoObject object = groups.get(groupPosition).getItems().get(childPosition);
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_child_item, null);
            holder = new ChildViewHolder();
            holder.iconLayout = convertView.findViewById(R.id.download_icon_layout);
            holder.downloadButton = convertView.findViewById(R.id.btn_download);
            holder.fileNameView = convertView.findViewById(R.id.download_file_name_view);
            holder.fileSizeView = convertView.findViewById(R.id.download_file_size_view);
            holder.fileStateView = convertView.findViewById(R.id.download_file_state_view);
            holder.progressBar = convertView.findViewById(R.id.download_progress_bar);
            holder.deleteButton = convertView.findViewById(R.id.deleteBtn);
            holder.dividerView = convertView.findViewById(R.id.download_item_divider_view);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The child layout's root must be a ListItemView for this cast to succeed.
        final ListItemView itemView = ((ListItemView) convertView);
        itemView.setKey(object.getUrl());
        // A recycled view may still carry another row's expansion, so its state is reset from
        // selectedUrl on every bind.
        if (!TextUtils.isEmpty(selectedUrl) && selectedUrl.equals(itemView.getKey())) {
            itemView.expand(false);
        } else {
            itemView.collapse(false);
        }
        // The divider is removed under the last child of a group and shown under every other
        // child.
        setViewVisible(isLastChild, holder.dividerView);
        bindChild(holder, object, groupPosition);

        // The listener is reattached on each bind and reads the view's current key when it fires,
        // so a recycled view reports the URL it now shows.
        itemView.setExpandChangeListener(new ListItemView.ExpandChangeListener() {
            @Override
            public void onExpandChange(boolean expand) {
                setExpandedUrl(expand, itemView.getKey());
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The tag group gets type 1 and every other group gets type 0. Together with
        // getGroupTypeCount, the list keeps separate recycled views per type, so case 1 is never
        // handed a view inflated for case 0.
        if (groups.get(groupPosition).isTag()) {
            return 1;
        }

        return 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        int type = getGroupType(groupPosition);
        switch (type) {
            case 0:
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    convertView = inflater.inflate(R.layout.download_group_item, null);
                    holder.titleView = convertView.findViewById(R.id.group_title_view);
                    holder.iconView = convertView.findViewById(R.id.group_icon);
                    holder.sizeView = convertView.findViewById(R.id.group_size_view);
                    holder.dividerView = convertView.findViewById(R.id.group_divider_view);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                holder.titleView.setText(getGroup(groupPosition) + "");
                if (isExpanded) {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.download_group_open_color));
                    holder.sizeView.setTextColor(context.getResources().getColor(R.color.download_group_open_color));
                    holder.iconView.setBackgroundResource(R.drawable.ic_expander_open);
                    // The group divider shows only when the group is expanded and has at least one
                    // child.
                    if (getChildrenCount(groupPosition) != 0) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        holder.dividerView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.download_group_close_color));
                    holder.sizeView.setTextColor(context.getResources().getColor(R.color.download_group_close_color));
                    holder.iconView.setBackgroundResource(R.drawable.ic_expander_close);
                    holder.dividerView.setVisibility(View.INVISIBLE);
                }
                // Shows the child count as text, for example "3" for three tasks.
                holder.sizeView.setText(getChildrenCount(groupPosition) + "");
                break;

            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.download_group_item_tag, null);
                    // Android's setOnClickListener makes a view clickable even when the listener
                    // is null. The tag row therefore absorbs taps instead of toggling its empty
                    // group.
                    convertView.setOnClickListener(null);
                }
                break;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class ChildViewHolder {
        private AutoDisplayImageLayout iconLayout;
        private TextView fileNameView;
        private TextView fileSizeView;
        private TextView fileStateView;
        private Button downloadButton;
        private Button deleteButton;
        private ProgressBar progressBar;
        private View dividerView;
    }

    public static class GroupViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView sizeView;
        private View dividerView;
    }


    /**
     * Keeps the caller's list itself rather than a copy. The activity clears and refills that same
     * list, then calls this method again.
     */
    public void setGroups(ArrayList<DownloadGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    private void setViewVisible(boolean lastChild, View divider) {
        if (lastChild) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Frees the image loader and dismisses any open non-WLAN dialog for the given context.
     */
    public void release(Context context) {
        imageLoader.release();
        DownloadUnWlanDialog.dismiss(context);
    }

    /**
     * Chooses the layout by download state rather than group position. The holder comes from the
     * view's tag, so the view must have been created by getChildView.
     */
    protected void bindItem(View view, DownloadInfoObject object) {
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        int downloadState = object.getDownloadState();
        boolean downloadFinish = ApkState.isTaskDownloadFinish(downloadState);
        if (downloadFinish) {
            bindFinishedItem(holder, object);
        } else {
            bindDownloadingItem(holder, object);
        }
    }

    /**
     * A finished task is deleted from the manager, removed from the finished group, and its file
     * is deleted. The file path is the task's save path, plus a separator, plus the file name
     * built from the URL. An unfinished task is only cancelled through the manager, and its row is
     * not touched here.
     */
    private void handleDeleteClick(DownloadInfoObject object) {
        String downloadUrl = object.getUrl();
        DownloadTaskManager downloadManager = DownloadTaskManager.getInstance(context);
        // if finished, delete directly
        int downloadState = object.getDownloadState();
        boolean downloadFinish = ApkState.isTaskDownloadFinish(downloadState);
        if (downloadFinish) {
            // delete from DB
            downloadManager.deleteTask(downloadUrl);
            // delete from UI list
            groups.get(downloadedGroupIndex).getItems().remove(object);
            notifyDataSetChanged();

            // delete apk file
            String folder = object.getSavePath();
            String fileName = StoreManager.constructValidFileNameByUrl(downloadUrl);
            boolean deleteResult = FileUtils.delete(folder + File.separator + fileName);
            DebugLogUtil.d(TAG, "handleDeleteButtonClick result: " + deleteResult);
        } else {
            downloadManager.cancelDownload(downloadUrl);
        }
    }

    /**
     * After 500 ms, removes the task from the manager and its row from the group at index 2, then
     * refreshes. The removal matches the captured object, so it finds the row only if that same
     * object is still in the group.
     */
    private void removeItemDelayed(final DownloadInfoObject object) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadTaskManager.getInstance(context).removeTask(object.getUrl());
                groups.get(downloadedGroupIndex).getItems().remove(object);
                notifyDataSetChanged();
            }
        }, 500);
    }

    private void bindChild(ChildViewHolder holder, DownloadInfoObject object, int groupPosition) {
        // Position 0 gets the unfinished layout and the finished index gets the finished layout.
        // The tag group has no children, so no other position reaches here.
        if (groupPosition == 0) {
            bindDownloadingItem(holder, object);
        } else if (groupPosition == downloadedGroupIndex) {
            bindFinishedItem(holder, object);
        }
    }

    /**
     * A finished row hides the progress bar and the state text, and shows the total file size
     * instead of progress.
     */
    private void bindFinishedItem(final ChildViewHolder holder, final DownloadInfoObject object) {
        // 更新进度面板UI
        holder.progressBar.setVisibility(View.GONE);
        long fileTotalSize = object.getFileTotalSize();
        String fileName = object.getName();
        String sizeHint = FileUtils.getDataSize(fileTotalSize);
        String fileSize = this.context.getString(R.string.download_file_size, sizeHint);

        holder.fileNameView.setText(fileName);
        holder.fileSizeView.setText(fileSize);
        holder.fileStateView.setVisibility(View.GONE);

        // 更新按钮 UI
        updateDownloadButton(object, holder);
        // Both click listeners are replaced on each bind because holders are recycled across rows.
        // Each closure captures the task for the current position.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(object, holder.downloadButton);
            }
        });

        // 删除按钮事件响应
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeleteClick(object);
            }
        });
    }

    /**
     * 显示下载中的Item.
     *
     * @param holder 显示下载大小的view
     * @param item   item 数据
     */
    protected void bindDownloadingItem(final ChildViewHolder holder, final DownloadInfoObject item) {
        String title = item.getName();
        updateProgress(holder, item);
        holder.fileNameView.setText(title);
        // The state text is shown for unfinished rows, which updateDownloadButton fills in for
        // states 1, 2, 3, 6 and 9.
        holder.fileStateView.setVisibility(View.VISIBLE);
        updateDownloadButton(item, holder);
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(item, holder.downloadButton);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeleteClick(item);
            }
        });
    }

    /**
     * With a known total size, the text shows downloaded versus total and the bar shows
     * getDownloadProgress. When the total is 0 or less, only the downloaded amount is shown.
     * Example: total 0 with state 3 gives a determinate bar reset to 0, while state 2 switches the
     * bar to indeterminate.
     */
    private void updateProgress(ChildViewHolder holder, DownloadInfoObject item) {
        holder.progressBar.setVisibility(View.VISIBLE);
        long totalSize = item.getFileTotalSize();
        int progress = item.getDownloadProgress();
        String downloadSize = FileUtils.getDataSize(item.getDownloadSize());
        String fileSize;
        if (totalSize > 0) { // 大小已知
            String sizeHint = FileUtils.getDataSize(totalSize);
            fileSize = context.getResources().getString(R.string.download_progress_tip, downloadSize, sizeHint);
            holder.progressBar.setIndeterminate(false);
            holder.progressBar.setProgress(progress);
        } else { // 大小未知
            fileSize = context.getResources().getString(R.string.download_unkown_progress_tip, downloadSize);
            // 下载中为不确定进度模式
            if (item.getDownloadState() == 2) {
                holder.progressBar.setIndeterminate(true);
            } else {
                // 其它状态下置空
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setProgress(0);
            }
        }

        holder.fileSizeView.setText(fileSize);
    }

    /**
     * On Wi-Fi the task is re-added with the Wi-Fi requirement and scheduled right away. Otherwise
     * startDownload runs the network checks, which may open the network-choice dialog, with no
     * callback.
     */
    private void resumeDownload(DownloadTaskManager downloadManager, String url, DownloadInfoObject downloadObject) {
        if (NetWorkUtils.isWifi(context)) {// wifi网络
            downloadObject.setNetRequire(1); // 0:任意网络　1:wifi 2:流量
            downloadManager.addTask(url, downloadObject);
            downloadManager.scheduleTasks();
        } else {
            startDownload(context, downloadObject, null);
        }
    }

    private void updateDownloadButton(DownloadInfoObject data, ChildViewHolder holder) {
        Button btnDownload = holder.downloadButton;
        Button deleteBtn = holder.deleteButton;
        TextView fileStateView = holder.fileStateView;
        // Delete is re-enabled on every bind because state 8 disables it and the button may belong
        // to a recycled row.
        deleteBtn.setEnabled(true);

        int fileType = data.getFileType();
        holder.iconLayout.setDefaultImageType(fileType);
        // Only file type 1 provides an app icon URL. Other types pass an empty URL and rely on the
        // default image type set above.
        String appIconUrl = "";
        if (fileType == 1) {
            DetailOpenApp appObj = data.getApp();
            appIconUrl = appObj.getAppIconUrl();
        }

        imageLoader.displayBitmap(holder.iconLayout, appIconUrl, true);

        int state = data.getDownloadState();
        DebugLogUtil.d(TAG, "updateDownloadButton : " + state);
        // States 3 and 6 share the continue label. State 4 shows the install label for file type 1
        // and the open label otherwise. States 4, 7, 8 and 10 leave the state text unchanged, and
        // unknown states change neither label.
        switch (state) {
            case 1: // 等待
                btnDownload.setText(context.getString(R.string.wait_text));
                fileStateView.setText(context.getText(R.string.state_wait));
                break;
            case 2: // 下载中
                btnDownload.setText(context.getString(R.string.pause_text));
                fileStateView.setText(context.getText(R.string.state_downloading));
                break;
            case 3:
            case 6:
                btnDownload.setText(context.getString(R.string.continue_download_text));
                fileStateView.setText(context.getText(R.string.state_pause));
                break;
            case 4: // 下载完成
                if (fileType == 1) {
                    btnDownload.setText(context.getString(R.string.install_text));
                } else {
                    btnDownload.setText(context.getString(R.string.open_text));
                }
                break;
            case 7:
                btnDownload.setText(context.getString(R.string.open_text));
                break;
            case 8: // 安装中
                btnDownload.setText(context.getString(R.string.installing_text));
                deleteBtn.setEnabled(false);
                break;
            case 9: // 等待Wifi
                btnDownload.setText(context.getString(R.string.wait_wifi_text));
                fileStateView.setText(context.getText(R.string.state_wait));
                break;
            case 10:
                btnDownload.setText(context.getString(R.string.open_text));
                break;
            default:
        }
    }

    /**
     * 显示非Wifi下网络选择对话框
     *
     * @param context        Context
     * @param downloadObject DownloadInfoObject
     */
    private void showNetSelectDialog(final Context context, final DownloadInfoObject downloadObject, final DownloadCallback callback) {
        // The parameter shadows the field. scheduleTasks below uses the adapter's own context
        // explicitly.
        String localDir = "android/ScreenLock/download_app";

        // Type 1 files use the app directory. Any other type uses the other directory, whose name
        // the dialog shows.
        int appType = downloadObject.getFileType();
        if (appType != 1) {
            localDir = "android/ScreenLock/download_app_other";
        }

        Runnable onSelectWifi = new Runnable() {
            @Override
            public void run() {
                // 选择Wifi，则等待Wifi状态
                DebugLogUtil.d(TAG, "showDownloadNetSelectDialog  select wifi");
                downloadObject.setDownloadState(9);
                downloadObject.setNetRequire(1);// 0:任意网络　1:wifi 2:流量
                AppDownloadMediator.getInstance(context).addDownload(downloadObject.getUrl(), downloadObject);
                DownloadTaskManager.getInstance(DownloadManagerAdapter.this.context).scheduleTasks();

                if (null != callback) {
                    callback.onSelected();
                }
            }
        };
        Runnable onSelectData = new Runnable() {
            @Override
            public void run() {
                // 选择流量，开始下载
                DebugLogUtil.d(TAG, "showDownloadNetSelectDialog  select data");
                downloadObject.setNetRequire(2);
                AppDownloadMediator.getInstance(context).addDownload(downloadObject.getUrl(), downloadObject);
                DownloadTaskManager.getInstance(DownloadManagerAdapter.this.context).scheduleTasks();

                if (null != callback) {
                    callback.onSelected();
                }
            }
        };


        String fileName = StoreManager.constructValidFileNameByUrl(downloadObject.getUrl());
        // The Wi-Fi choice is the negative action and mobile data is the positive one. The scene
        // value is passed through as is, and the dialog is alerted with the adapter's own context.
        new DownloadUnWlanDialog(context).setFileName(fileName).setDownloadDir(localDir).setNegativeAction(onSelectWifi)
                .setPositiveAction(onSelectData).setScene(408).alert(this.context);
    }

    /**
     * Matches the labels set by updateDownloadButton. States 1 and 2 pause, 3 and 6 resume, 9
     * offers data download, 10 opens the file manager, 4 installs, and 7 launches the app. State 8
     * and any unknown state do nothing.
     */
    private void handleButtonClick(DownloadInfoObject object, Button btnDownload) {

        int state = object.getDownloadState();

        DownloadTaskManager downloadManager = DownloadTaskManager.getInstance(context);
        String url = object.getUrl();
        switch (state) {
            case 1:
            case 2:
                downloadManager.pauseDownload(url);
                break;
            case 3:
            case 6:
                resumeDownload(downloadManager, url, object);
                break;
            case 9:
                startDataDownload(downloadManager, url, object);
                break;
            case 10:
                openFileManager(object);
                break;
            case 4:
                installApp(object, url);
                break;
            case 7:
                DetailOpenApp app = object.getApp();
                // Checks for the app by its intent first and falls back to its package name.
                boolean exist = AppOperateUtils.existAppForIntent(context, app.getIntent());
                if (!exist) {
                    exist = AppOperateUtils.existAppForPackage(context, app.getPackageName());
                }
                // In both branches the row is removed after 500 ms, but only a successful launch
                // reports the open event.
                if (exist) {
                    AssistLauncher.launchApp(context, object.getApp());
                    // An unlock is requested only when the app does not show over the lock screen.
                    if (!app.isAppShowWhenLock()) {
                        RomCrossActivityManager.getInstance().notifyDoUnlockIfNeed(context);
                    }
                    reportAction(2, object);
                    removeItemDelayed(object);
                } else {
                    KeyguardToast.show(context, R.string.app_uninstall_tip);
                    removeItemDelayed(object);
                }
                break;
            default:
                break;
        }
    }

    private void startDataDownload(DownloadTaskManager downloadManager, String url, DownloadInfoObject downloadObject) {
        // For network type 1 only a hint toast is shown. Any other type opens the network-choice
        // dialog with no callback.
        if (NetworkTypeHelper.getNetworkType(context) == 1) {
            KeyguardToast.show(context, R.string.use_data_download_setting_tip);
        } else {
            showNetSelectDialog(context, downloadObject, null);
        }
    }

    /**
     * For file type 1 the installer gets the app cache directory, a separator and the file name
     * built from the URL, and an install event is reported. A non-silent install sets state 10, so
     * the next bind shows the open label and the next click opens the file manager. Other file
     * types open the file manager directly.
     */
    private void installApp(DownloadInfoObject object, String url) {
        int appType = object.getFileType();
        if (appType == 1) {
            RomCrossActivityManager.getInstance().notifyDoUnlockIfNeed(context);

            StringBuffer file = new StringBuffer(AppDownloadConstant.getDownloadAppCache());
            file.append(File.separator).append(StoreManager.constructValidFileNameByUrl(url));
            AppOperateUtils.startInstallApp(context, file.toString());
            reportAction(1, object);
            boolean silentInstall = object.getApp().isSilentInstall();
            if (!silentInstall) {
                object.setDownloadState(10);
                notifyDataSetChanged();
            }
        } else {
            openFileManager(object);
        }
    }

    /**
     * File type 1 opens the app cache directory and any other type opens the other-files
     * directory. In both cases the row is then scheduled for removal after 500 ms.
     */
    private void openFileManager(DownloadInfoObject object) {
        RomCrossActivityManager.getInstance().notifyDoUnlockIfNeed(context);

        String folder = AppDownloadConstant.getDownloadAppOtherCache();
        String appCache = AppDownloadConstant.getDownloadAppCache();
        int appType = object.getFileType();
        if (appType == 1) {
            folder = appCache;
        }
        AppOperateUtils.gotoFileManager(context, folder);
        removeItemDelayed(object);
    }

    /**
     * 上报安装（1）、打开（2）事件
     */
    private void reportAction(int action, DownloadInfoObject object) {
        // Any action value other than 1 or 2 reports nothing.
        if (object == null || object.getApp() == null) {
            // 不上传
            return;
        }

        DownloadReporter reporter = new DownloadReporter();
        reporter.setSourceFeature(object.getSourceFeature());
        switch (action) {
            case 1:
                reporter.reportInstall(context, object);
                break;
            case 2:
                reporter.reportOpen(context, object);
                break;
        }
    }

    /**
     * 设置展开状态的子表项
     */
    private void setExpandedUrl(boolean expand, String url) {
        // 记录当前控件是展开还是关闭
        if (expand) {
            this.selectedUrl = url;
        } else {
            this.selectedUrl = "";
        }
    }

    /**
     * 开始下载一个任务前，检查网络状态和网络设置
     *
     * @param context  Context
     * @param object   DownloadInfoObject
     * @param callback DownloadCallback
     */
    public void startDownload(Context context, DownloadInfoObject object, DownloadCallback callback) {
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            NetworkUnavailableTip tip = new NetworkUnavailableTip();
            tip.show(context, null, R.string.network_not_available_tip);
            return;
        }
        int netState = NetworkTypeHelper.getNetworkType(context);
        switch (netState) {
            case 0:
                showNetSelectDialog(context, object, callback);
                break;
            case 1:
                object.setDownloadState(9);
                object.setNetRequire(1);
                AppDownloadMediator.getInstance(context).addDownload(object.getUrl(), object);
                break;
            case 2:
                object.setNetRequire(2);
                AppDownloadMediator.getInstance(context).addDownload(object.getUrl(), object);
                DownloadTaskManager.getInstance(this.context).scheduleTasks();
                break;
        }
    }
}
