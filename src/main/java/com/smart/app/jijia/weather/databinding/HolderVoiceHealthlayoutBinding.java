/*
 * Collects eight required child views of a RelativeLayout-rooted layout into public final fields.
 * The static bind method checks each id under the given root in a set order. It constructs the
 * binding only if every lookup succeeds, and otherwise throws an exception naming the first id not
 * found. getRoot returns the root that bind received, so the layout's views and its root come from
 * one place.
 */
package com.smart.app.jijia.weather.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.smart.app.jijia.weather.ui.layout.RoundedCornerFrameLayout;
import com.smart.app.jijia.weather.voice.broadcast.view.BroadcastItemButtonsView;
import com.smart.system.uikit.widget.MarqueeTextView;
import com.smart.app.jijia.xin.largeFontLookWeather.R;

public final class HolderVoiceHealthlayoutBinding implements ViewBinding {
    /**
     * The root view given to bind; kept private so only getRoot exposes it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RoundedCornerFrameLayout adContainer;

    /**
     * Found under alarm_img, the same R.id constant used by the alarm holder's binding; constants
     * are shared across layouts, so only the root searched decides which view is returned.
     */
    @NonNull
    public final ImageView alarmImg;

    @NonNull
    public final RelativeLayout bottomConntent;

    @NonNull
    public final BroadcastItemButtonsView buttonView;

    @NonNull
    public final TextView healthTitle;

    @NonNull
    public final MarqueeTextView playTxt;

    @NonNull
    public final RelativeLayout playTxtContent;

    @NonNull
    public final RelativeLayout topConntent;

    /**
     * Stores the views bind already checked; receives no null arguments.
     */
    private HolderVoiceHealthlayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RoundedCornerFrameLayout adContainer, @NonNull ImageView alarmImg,
            @NonNull RelativeLayout bottomConntent, @NonNull BroadcastItemButtonsView buttonView,
            @NonNull TextView healthTitle, @NonNull MarqueeTextView playTxt,
            @NonNull RelativeLayout playTxtContent, @NonNull RelativeLayout topConntent) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.alarmImg = alarmImg;
        this.bottomConntent = bottomConntent;
        this.buttonView = buttonView;
        this.healthTitle = healthTitle;
        this.playTxt = playTxt;
        this.playTxtContent = playTxtContent;
        this.topConntent = topConntent;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup runs findChildViewById against rootView and casts to the declared type, so a
     * mismatched class under a known id raises ClassCastException, not the missing-view error.
     */
    @NonNull
    public static HolderVoiceHealthlayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id always holds the most recently tried id, so on a break it names the first failed
        // lookup; for example a missing health_title leaves id as R.id.health_title.
        missingId: {
            id = R.id.ad_container;
            RoundedCornerFrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.alarm_img;
            ImageView alarmImg = ViewBindings.findChildViewById(rootView, id);
            if (alarmImg == null) {
                break missingId;
            }

            id = R.id.bottom_conntent;
            RelativeLayout bottomConntent = ViewBindings.findChildViewById(rootView, id);
            if (bottomConntent == null) {
                break missingId;
            }

            id = R.id.button_view;
            BroadcastItemButtonsView buttonView = ViewBindings.findChildViewById(rootView, id);
            if (buttonView == null) {
                break missingId;
            }

            id = R.id.health_title;
            TextView healthTitle = ViewBindings.findChildViewById(rootView, id);
            if (healthTitle == null) {
                break missingId;
            }

            id = R.id.play_txt;
            MarqueeTextView playTxt = ViewBindings.findChildViewById(rootView, id);
            if (playTxt == null) {
                break missingId;
            }

            id = R.id.play_txt_content;
            RelativeLayout playTxtContent = ViewBindings.findChildViewById(rootView, id);
            if (playTxtContent == null) {
                break missingId;
            }

            id = R.id.top_conntent;
            RelativeLayout topConntent = ViewBindings.findChildViewById(rootView, id);
            if (topConntent == null) {
                break missingId;
            }

            // Executed only after all eight lookups return views; the root cast here throws
            // ClassCastException if the bound root is not a RelativeLayout.
            return new HolderVoiceHealthlayoutBinding((RelativeLayout) rootView, adContainer,
                    alarmImg, bottomConntent, buttonView, healthTitle, playTxt, playTxtContent,
                    topConntent);
        }
        // Turns the numeric id into its package:type/entry resource name, making the message end
        // in id/health_title in the example above.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the failure as an exception, never as a null return, so callers can use every
        // field without null checks.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
