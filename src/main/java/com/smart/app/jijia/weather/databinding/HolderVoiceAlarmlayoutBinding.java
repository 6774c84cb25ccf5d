/*
 * Gives typed access to eight required children of a layout whose root is a RelativeLayout. bind
 * finds each child by id under the given root in a fixed order. It builds the binding only when
 * all eight are present and otherwise throws naming the first missing id. The fields are public
 * and final, so a bound instance always points at the same views.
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

public final class HolderVoiceAlarmlayoutBinding implements ViewBinding {
    /**
     * Root view handed to bind; exposed only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RoundedCornerFrameLayout adContainer;

    /**
     * alarmImg and alarmTitle come from the ids alarm_img and alarm_title; the other fields share
     * their id names with the other holder bindings.
     */
    @NonNull
    public final ImageView alarmImg;

    @NonNull
    public final TextView alarmTitle;

    @NonNull
    public final RelativeLayout bottomConntent;

    @NonNull
    public final BroadcastItemButtonsView buttonView;

    @NonNull
    public final MarqueeTextView playTxt;

    @NonNull
    public final RelativeLayout playTxtContent;

    @NonNull
    public final RelativeLayout topConntent;

    /**
     * Plain field assignment; validation lives entirely in bind.
     */
    private HolderVoiceAlarmlayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RoundedCornerFrameLayout adContainer, @NonNull ImageView alarmImg,
            @NonNull TextView alarmTitle, @NonNull RelativeLayout bottomConntent,
            @NonNull BroadcastItemButtonsView buttonView, @NonNull MarqueeTextView playTxt,
            @NonNull RelativeLayout playTxtContent, @NonNull RelativeLayout topConntent) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.alarmImg = alarmImg;
        this.alarmTitle = alarmTitle;
        this.bottomConntent = bottomConntent;
        this.buttonView = buttonView;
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
     * findChildViewById searches below rootView for each id and casts the result to the local
     * variable's type. A view of the wrong class under a matching id therefore throws
     * ClassCastException at that step.
     */
    @NonNull
    public static HolderVoiceAlarmlayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if only top_conntent is absent, the first seven lookups succeed, id is left as
        // R.id.top_conntent, and the break skips construction.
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

            id = R.id.alarm_title;
            TextView alarmTitle = ViewBindings.findChildViewById(rootView, id);
            if (alarmTitle == null) {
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

            // Only reachable when all eight views were found; casting the root here means a root
            // that is not a RelativeLayout fails only after every child lookup passed.
            return new HolderVoiceAlarmlayoutBinding((RelativeLayout) rootView, adContainer,
                    alarmImg, alarmTitle, bottomConntent, buttonView, playTxt, playTxtContent,
                    topConntent);
        }
        // Resolves the id to its full resource name so the error names the view, such as one
        // ending in id/top_conntent in the example above.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, keeping the NonNull contract of bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
