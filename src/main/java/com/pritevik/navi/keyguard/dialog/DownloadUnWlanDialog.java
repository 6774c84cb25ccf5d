/*
 * Builds a dialog through chained setters; alert then shows it with a message naming the file and
 * the folder, and with two buttons bound to the negative and positive actions. A static field
 * holds the one dialog on screen. alert and every button tap dismiss it first, so a new alert
 * replaces an older one. The setters must run before alert, because alert reads the fields at that
 * moment.
 */
package com.pritevik.navi.keyguard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pritevik.storylocker.debug.DebugLogUtil;
import com.smart.system.keyguard.R;

/**
 * Asks, off Wi-Fi, whether a download waits for Wi-Fi (negative action) or uses mobile data
 * (positive action). One such dialog shows at a time.
 */
public class DownloadUnWlanDialog {
    private static final String TAG = "DownloadUnWlanDialog";

    /**
     * Static, so that any instance and the static dismiss reach the dialog on screen. It is null
     * when no dialog shows.
     */
    private static Dialog sShowing;

    private String fileName;
    private String downloadDir;
    private Runnable negativeAction;
    private Runnable positiveAction;
    /**
     * Used only in the debug line written when a button is tapped.
     */
    private int scene;

    public DownloadUnWlanDialog(Context context) {
    }

    public DownloadUnWlanDialog setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadUnWlanDialog setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        return this;
    }

    public DownloadUnWlanDialog setNegativeAction(Runnable action) {
        this.negativeAction = action;
        return this;
    }

    public DownloadUnWlanDialog setPositiveAction(Runnable action) {
        this.positiveAction = action;
        return this;
    }

    public DownloadUnWlanDialog setScene(int scene) {
        this.scene = scene;
        return this;
    }

    public void alert(Context context) {
        // Closes any dialog already on screen, from this instance or another, before the new one
        // is built.
        dismiss(context);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.download_unwlan_dialog);
        ((TextView) dialog.findViewById(R.id.unwlan_message)).setText(
                context.getString(R.string.download_unwlan_message, fileName, downloadDir));
        // The actions are captured here, so setting them after alert does not change the buttons.
        bind(dialog, R.id.unwlan_wait_wifi, negativeAction);
        bind(dialog, R.id.unwlan_use_data, positiveAction);
        sShowing = dialog;
        dialog.show();
    }

    private void bind(final Dialog dialog, int buttonId, final Runnable action) {
        dialog.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLogUtil.d(TAG, "scene " + scene + " choice " + v.getId());
                // The dialog closes before the action runs. An action that calls alert again
                // therefore shows a fresh dialog instead of having it dismissed at once.
                dismiss(null);
                // A null action still closes the dialog.
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    /** Dismisses the dialog that is showing, if any. */
    public static void dismiss(Context context) {
        if (sShowing != null) {
            sShowing.dismiss();
            // Clearing the field lets the next alert and later dismiss calls see that nothing is
            // showing.
            sShowing = null;
        }
    }
}
