package com.pritevik.navi.keyguard.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.pritevik.navi.keyguard.appdownload.listener.DownloadStateListener;
import com.pritevik.storylocker.appdownload.AppDownloadConstant;
import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;
import com.pritevik.storylocker.debug.DebugLogUtil;
import com.pritevik.storylocker.network.utils.NetWorkUtils;
import com.pritevik.storylocker.store.StoreManager;
import com.pritevik.storylocker.util.AppOperateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download tasks over HTTP, keyed by URL, and keeps them across restarts in a file of the
 * app. States are those of {@link com.pritevik.storylocker.appdownload.ApkState}. Listeners are
 * told on the main thread.
 */
public class DownloadTaskManager {
    private static final String TAG = "DownloadTaskManager";
    private static final String STORE_FILE = "download_tasks.dat";

    private static DownloadTaskManager sInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadInfoObject> tasks = new LinkedHashMap<String, DownloadInfoObject>();
    private final Map<String, Job> jobs = new HashMap<String, Job>();
    private final List<DownloadStateListener> listeners = new CopyOnWriteArrayList<DownloadStateListener>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadTaskManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private DownloadTaskManager(Context context) {
        this.context = context;
        load();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                scheduleTasks();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onPackageAdded(intent.getData().getSchemeSpecificPart());
            }
        }, packageFilter);
    }

    /** The tasks the manager keeps, keyed by URL; callers that loop over it take a copy. */
    public Map<String, DownloadInfoObject> getDownloadInfoMap() {
        return tasks;
    }

    private synchronized List<DownloadInfoObject> copyOfTasks() {
        return new ArrayList<DownloadInfoObject>(tasks.values());
    }

    public void addDownloadStateListener(DownloadStateListener listener) {
        listeners.add(listener);
    }

    public void removeDownloadStateListener(DownloadStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Puts the task in the list, in place of any task of the same URL, to wait for
     * {@link #scheduleTasks()}; a task in state 9 keeps waiting for Wi-Fi.
     */
    public void addTask(String url, DownloadInfoObject info) {
        synchronized (this) {
            if (info.getCreateTime() == 0) {
                info.setCreateTime(System.currentTimeMillis());
            }
            info.setSavePath(info.getFileType() == 1 ? AppDownloadConstant.getDownloadAppCache()
                    : AppDownloadConstant.getDownloadAppOtherCache());
            tasks.put(url, info);
            if (jobs.containsKey(url)) {
                return;
            }
            if (info.getDownloadState() != 9) {
                info.setDownloadState(1);
            }
            save();
        }
        notifyState(info);
    }

    /**
     * Starts each waiting task; one that needs Wi-Fi while the device is off it waits in state 9.
     */
    public void scheduleTasks() {
        boolean wifi = NetWorkUtils.isWifi(context);
        boolean online = NetWorkUtils.isNetworkAvailable(context);
        for (DownloadInfoObject info : copyOfTasks()) {
            int state = info.getDownloadState();
            if (state != 1 && state != 9) {
                continue;
            }
            if (info.getNetRequire() == 1 && !wifi) {
                if (state != 9) {
                    setState(info, 9);
                }
            } else if (online) {
                start(info);
            }
        }
    }

    public void pauseDownload(String url) {
        DownloadInfoObject info = stop(url);
        if (info != null && (info.getDownloadState() == 1 || info.getDownloadState() == 2
                || info.getDownloadState() == 9)) {
            setState(info, 3);
        }
    }

    /** Stops the download and drops the task with its partial file. */
    public void cancelDownload(String url) {
        DownloadInfoObject info = stop(url);
        if (info == null) {
            return;
        }
        removeTask(url);
        new File(fileOf(info)).delete();
        notifyListeners(info, Event.CANCEL);
    }

    /** Stops the task if it runs and drops it from the list; its file stays. */
    public void deleteTask(String url) {
        stop(url);
        removeTask(url);
    }

    public synchronized void removeTask(String url) {
        if (tasks.remove(url) != null) {
            save();
        }
    }

    private synchronized DownloadInfoObject stop(String url) {
        Job job = jobs.remove(url);
        if (job != null) {
            job.stopped = true;
        }
        return tasks.get(url);
    }

    private synchronized void start(DownloadInfoObject info) {
        if (jobs.containsKey(info.getUrl()) || executor.isShutdown()) {
            return;
        }
        Job job = new Job(info);
        jobs.put(info.getUrl(), job);
        executor.execute(job);
    }

    private static String fileOf(DownloadInfoObject info) {
        return info.getSavePath() + File.separator
                + StoreManager.constructValidFileNameByUrl(info.getUrl());
    }

    private void onPackageAdded(String packageName) {
        for (DownloadInfoObject info : copyOfTasks()) {
            if (info.getApp() != null && packageName.equals(info.getApp().getPackageName())
                    && (info.getDownloadState() == 4 || info.getDownloadState() == 8
                    || info.getDownloadState() == 10)) {
                setState(info, 7);
            }
        }
    }

    private void setState(DownloadInfoObject info, int state) {
        synchronized (this) {
            info.setDownloadState(state);
            save();
        }
        notifyState(info);
    }

    private void notifyState(DownloadInfoObject info) {
        for (Event event : Event.values()) {
            if (event.state == info.getDownloadState()) {
                notifyListeners(info, event);
            }
        }
    }

    /** The listener callbacks, with the task state each one tells of (0: none). */
    private enum Event {
        CANCEL(0), FAILED(6), FINISH(4), PAUSE(3), PREPARE(0), START(2), WAITING(1), INSTALLED(7),
        INSTALLING(8), PROGRESS(0), WAITING_WIFI(9);

        final int state;

        Event(int state) {
            this.state = state;
        }
    }

    private void notifyListeners(final DownloadInfoObject info, final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadStateListener l : listeners) {
                    switch (event) {
                        case CANCEL: l.onDownloadCancel(info); break;
                        case FAILED: l.onDownloadFailed(info, info.getDownloadState()); break;
                        case FINISH: l.onDownloadFinish(info); break;
                        case PAUSE: l.onDownloadPause(info); break;
                        case PREPARE: l.onDownloadPrepare(info); break;
                        case START: l.onDownloadStart(info); break;
                        case WAITING: l.onDownloadWaiting(info); break;
                        case INSTALLED: l.onInstallFinish(info); break;
                        case INSTALLING: l.onInstalling(info); break;
                        case PROGRESS: l.onProgressChange(info, info.getDownloadProgress()); break;
                        case WAITING_WIFI: l.onWaitingWifi(info); break;
                        default: break;
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void load() {
        File file = new File(context.getFilesDir(), STORE_FILE);
        if (!file.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            tasks.putAll((Map<String, DownloadInfoObject>) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            DebugLogUtil.d(TAG, "tasks not read: " + e);
        }
        // A download cut off by the end of the process resumes only when the user asks.
        for (DownloadInfoObject info : tasks.values()) {
            if (info.getDownloadState() == 2) {
                info.setDownloadState(3);
            }
        }
    }

    private void save() {
        File file = new File(context.getFilesDir(), STORE_FILE);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new LinkedHashMap<String, DownloadInfoObject>(tasks));
        } catch (IOException e) {
            DebugLogUtil.d(TAG, "tasks not saved: " + e);
        }
    }

    /** Downloads one task into its folder, going on from a partial file where the server allows. */
    private class Job implements Runnable {
        private final DownloadInfoObject info;
        volatile boolean stopped;

        Job(DownloadInfoObject info) {
            this.info = info;
        }

        @Override
        public void run() {
            notifyListeners(info, Event.PREPARE);
            File file = new File(fileOf(info));
            HttpURLConnection conn = null;
            try {
                file.getParentFile().mkdirs();
                long done = file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = conn.getContentLengthLong();
                info.setFileTotalSize(length < 0 ? 0 : done + length);
                info.setDownloadSize(done);
                if (stopped) {
                    return;
                }
                setState(info, 2);
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        info.setDownloadSize(done);
                        long total = info.getFileTotalSize();
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != info.getDownloadProgress()) {
                            info.setDownloadProgress(progress);
                            notifyListeners(info, Event.PROGRESS);
                        }
                    }
                }
                if (stopped) {
                    return;
                }
                synchronized (DownloadTaskManager.this) {
                    jobs.remove(info.getUrl());
                }
                info.setFileTotalSize(done);
                info.setDownloadProgress(100);
                setState(info, 4);
                if (info.getFileType() == 1 && info.getApp() != null
                        && info.getApp().isSilentInstall()) {
                    // Posted after the finish, so that the listeners are told of it in state 4.
                    final String path = file.getPath();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setState(info, 8);
                            AppOperateUtils.startInstallApp(context, path);
                        }
                    });
                }
            } catch (IOException e) {
                DebugLogUtil.d(TAG, "download failed: " + info.getUrl() + " " + e);
                synchronized (DownloadTaskManager.this) {
                    jobs.remove(info.getUrl());
                }
                if (!stopped) {
                    setState(info, 6);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
