/*
 * Holds typed references to the views of one layout whose root is a RelativeLayout, so callers can
 * reach them without repeated id lookups. The constructor is private, so the static bind method is
 * the only way to get an instance. bind searches the given root for thirteen child ids in a fixed
 * order. It either passes every found view to the constructor or throws at the first absent one.
 * Once an instance exists, every public field is set and final, and getRoot returns the same root
 * that was passed to bind.
 */
package com.smart.app.jijia.weather.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.smart.app.jijia.weather.ui.layout.RoundedCornerFrameLayout;
import com.smart.app.jijia.weather.voice.broadcast.view.BroadcastItemButtonsView;
import com.smart.system.uikit.widget.MarqueeTextView;
import com.smart.app.jijia.xin.largeFontLookWeather.R;

public final class HolderVoice15dayslayoutBinding implements ViewBinding {
    /**
     * Root passed to bind, kept private and reachable only through getRoot as the ViewBinding
     * interface requires.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each public field holds the child that bind found under the id of the same name in snake
     * case, for example todayDayT under today_day_t; none can be null.
     */
    @NonNull
    public final RoundedCornerFrameLayout adContainer;

    @NonNull
    public final RelativeLayout bottomConntent;

    @NonNull
    public final BroadcastItemButtonsView buttonView;

    @NonNull
    public final MarqueeTextView playTxt;

    @NonNull
    public final RelativeLayout playTxtContent;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout todayContent;

    @NonNull
    public final TextView todayDay;

    @NonNull
    public final TextView todayDayT;

    @NonNull
    public final LinearLayout tomContent;

    @NonNull
    public final TextView tomDay;

    @NonNull
    public final TextView tomDayT;

    @NonNull
    public final RelativeLayout topConntent;

    /**
     * Only stores its arguments; every null check has already been done in bind, so no missing
     * view can reach this point.
     */
    private HolderVoice15dayslayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RoundedCornerFrameLayout adContainer, @NonNull RelativeLayout bottomConntent,
            @NonNull BroadcastItemButtonsView buttonView, @NonNull MarqueeTextView playTxt,
            @NonNull RelativeLayout playTxtContent, @NonNull TextView title,
            @NonNull LinearLayout todayContent, @NonNull TextView todayDay,
            @NonNull TextView todayDayT, @NonNull LinearLayout tomContent, @NonNull TextView tomDay,
            @NonNull TextView tomDayT, @NonNull RelativeLayout topConntent) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.bottomConntent = bottomConntent;
        this.buttonView = buttonView;
        this.playTxt = playTxt;
        this.playTxtContent = playTxtContent;
        this.title = title;
        this.todayContent = todayContent;
        this.todayDay = todayDay;
        this.todayDayT = todayDayT;
        this.tomContent = tomContent;
        this.tomDay = tomDay;
        this.tomDayT = tomDayT;
        this.topConntent = topConntent;
    }

    /**
     * Returns the exact view given to bind, typed as RelativeLayout because bind cast it before
     * construction.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup uses ViewBindings.findChildViewById, which searches the root's descendants by
     * id; the result is cast to the declared local type, so a view with the right id but another
     * class raises ClassCastException instead of counting as missing.
     */
    @NonNull
    public static HolderVoice15dayslayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Each break skips the return below while id still holds the last id tried: with
        // ad_container and bottom_conntent present but button_view absent, id ends as
        // R.id.button_view.
        missingId: {
            id = R.id.ad_container;
            RoundedCornerFrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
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

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.today_content;
            LinearLayout todayContent = ViewBindings.findChildViewById(rootView, id);
            if (todayContent == null) {
                break missingId;
            }

            id = R.id.today_day;
            TextView todayDay = ViewBindings.findChildViewById(rootView, id);
            if (todayDay == null) {
                break missingId;
            }

            id = R.id.today_day_t;
            TextView todayDayT = ViewBindings.findChildViewById(rootView, id);
            if (todayDayT == null) {
                break missingId;
            }

            id = R.id.tom_content;
            LinearLayout tomContent = ViewBindings.findChildViewById(rootView, id);
            if (tomContent == null) {
                break missingId;
            }

            id = R.id.tom_day;
            TextView tomDay = ViewBindings.findChildViewById(rootView, id);
            if (tomDay == null) {
                break missingId;
            }

            id = R.id.tom_day_t;
            TextView tomDayT = ViewBindings.findChildViewById(rootView, id);
            if (tomDayT == null) {
                break missingId;
            }

            id = R.id.top_conntent;
            RelativeLayout topConntent = ViewBindings.findChildViewById(rootView, id);
            if (topConntent == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeed; the root itself is cast only here,
            // so a root of another class fails with ClassCastException after every child was
            // found.
            return new HolderVoice15dayslayoutBinding((RelativeLayout) rootView, adContainer,
                    bottomConntent, buttonView, playTxt, playTxtContent, title, todayContent,
                    todayDay, todayDayT, tomContent, tomDay, tomDayT, topConntent);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message ends in id/button_view in the example above rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, which keeps the NonNull promise on bind's return
        // value.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
