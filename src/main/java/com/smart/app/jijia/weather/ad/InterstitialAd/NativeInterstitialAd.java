package com.smart.app.jijia.weather.ad.InterstitialAd;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.smart.app.jijia.weather.DebugLogUtil;
import com.smart.app.jijia.weather.ad.FeedAdWrapper;
import com.smart.app.jijia.weather.ad.nativeAd.BlurTransformation;
import com.smart.app.jijia.weather.ad.nativeAd.NativeAdWrapper;
import com.smart.app.jijia.weather.analysis.DataMap;
import com.smart.app.jijia.weather.bean.AdConfigBean;
import com.smart.app.jijia.weather.reward.UserRewardActivity;
import com.smart.app.jijia.weather.reward.beans.ComboBean;
import com.smart.app.jijia.weather.ui.dialog.CustomViewDialog;
import com.smart.app.jijia.weather.utils.DensityUtil;
import com.smart.app.jijia.weather.utils.ScreenUtil;
import com.smart.app.jijia.xin.largeFontLookWeather.R;
import com.smart.system.advertisement.AdBaseData;
import com.smart.system.advertisement.AdBaseView;
import com.smart.system.advertisement.JJAdNativeBaseViewBinder;
import com.smart.system.commonlib.browser.BrowserActivity;
import com.smart.system.commonlib.browser.BrowserActivityParams;
import com.smart.system.commonlib.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import adutil.AdViewUtil;
import analytics.AnalyticsUtil;
import feature.FeatureSwitch;
import v4.AdSkipCallback;

import manager.AdManager;
import manager.ConfigManager;

/**
 * Shows one loaded ad as a popup. The dialog and contentView fields are kept and reused across
 * shows. After the user closes a popup with the close button, no new popup appears for 15 seconds.
 */
public class NativeInterstitialAd {
    View contentView ;
    Dialog dialog ;
    String adId, adChannel;
    int adType;
    int skipCountdown = 5;
    Runnable skipRunnable;
    /**
     * Set only by the close button. The no-ad button and the SDK close callback do not set it.
     */
    private long lastDislikeTime = 0 ; // 最近一次点击关闭的时间
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    ViewGroup thirdAdContainer ;

    /**
     * Fills the holder's views from the ad, sets up the skip and no-ad behaviour, and registers
     * the views with the SDK. It must run before the dialog is shown, because the binder is built
     * at the end from the holder's builder.
     */
    private void bindAdData(final View adView, final NativeAdViewHolder noAdViewHolder, final NativeAdWrapper ad, final Activity activity,
                            Dialog dg,@Nullable MoreInterstitialAdWrapper.InterstitialAdListenerAdapter adPageAdapter) {
        AdBaseData adBaseData = ad.getAdBaseData();
        // 绑定厂商资质信息
        bindComplianceInfo(activity, adBaseData, noAdViewHolder);
        //注册native事件及视图
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        clickViews.add(noAdViewHolder.adBody);
        clickViews.add(noAdViewHolder.developerText);
        clickViews.add(noAdViewHolder.titleText);
        clickViews.add(noAdViewHolder.brandText);
        clickViews.add(noAdViewHolder.iconImage);
        clickViews.add(noAdViewHolder.mainImage);

        creativeViews.add(noAdViewHolder.actionButton);

        DebugLogUtil.debug("NativeInterstitialAd1","ad.getDisplayTit："+ad.getDisplayTitle());
        noAdViewHolder.titleText.setText(ad.getDisplayTitle());
        if(adBaseData.getComplianceInfo()==null){  //有些资质信息缺失，取 getBrandName
            noAdViewHolder.brandText.setText(TextUtils.isEmpty(adBaseData.getBrandName())? "精选推荐" : adBaseData.getBrandName());
        }else{
            noAdViewHolder.brandText.setText(TextUtils.isEmpty(adBaseData.getComplianceInfo().getAppName())?(TextUtils.isEmpty(adBaseData.getBrandName())? "精选推荐" : adBaseData.getBrandName()) :adBaseData.getComplianceInfo().getAppName());
        }

        // This branch runs last, so the brand text it sets is the one the user sees. The button
        // label follows the same download check.
        if (adBaseData.isNeedDownloadApp()) {  //是否需要下载应用
            noAdViewHolder.brandText.setText(ad.getAppName());
            noAdViewHolder.actionButton.setText("立即下载");
        } else {
            noAdViewHolder.brandText.setText(ad.getBrandName());
            noAdViewHolder.actionButton.setText("查看详情");
        }

        // In unlock mode the corner button becomes a countdown skip button. skipDelay is in
        // milliseconds, so 5000 gives 5 seconds. With no config, the countdown keeps its current
        // field value: 5 on first use, otherwise whatever an earlier show left.
        if(AdViewUtil.isUnlockMode(activity)){
            AdConfigBean config = AdManager.getInstance().getAdConfig();
            if(config!=null){
                skipCountdown = (int) (config.interAdConfig.skipDelay / 1000);
            }
            noAdViewHolder.topText.setText(skipCountdown + "秒后可跳过或关闭广告解锁运程");
            noAdViewHolder.noAdArrow.setVisibility(View.GONE);
            // Shows the count before lowering it. Starting from 5, the labels read "跳过 5s" down to
            // "跳过 1s", one per second. The sixth run shows plain "跳过" and stops re-posting.
            skipRunnable = new Runnable() {
                @Override
                public void run() {
                    if (skipCountdown > 0) {
                        noAdViewHolder.noAdText.setText("跳过 " + (skipCountdown) + "s");
                        skipCountdown--;
                        AdViewUtil.getHandler(activity).postDelayed(this, 1000L);
                    } else {
                        noAdViewHolder.noAdText.setText("跳过");
                    }
                }
            };

            // The first tick runs at once rather than after a second.
            AdViewUtil.getHandler(activity).post(skipRunnable);
            noAdViewHolder.noAdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //埋点
                    AnalyticsUtil.onEvent("no_ad_click", DataMap.create().put("from", "adCorner"));
                    // While the countdown runs, the ticker is paused before the confirm dialog
                    // opens. Cancelling resumes from the remaining count. Confirming counts as a
                    // skip (onAdSkipped), not a close.
                    if (skipCountdown > 0) {
                        AdViewUtil.getHandler(activity).removeCallbacks(skipRunnable);
                        AdViewUtil.showSkipDialog(activity,skipCountdown, dg, new AdSkipCallback() {
                            @Override
                            public void onConfirm() {
                                if(dg!=null){
                                    dg.dismiss();
                                }
                                if(adPageAdapter!=null){
                                    adPageAdapter.onAdSkipped();
                                }

                            }

                            @Override
                            public void onCancel() {
                                AdViewUtil.getHandler(activity).post(skipRunnable);
                            }
                        });
                    }else{
                        if(dg!=null){
                            dg.dismiss();
                        }
                        if(adPageAdapter!=null){
                            adPageAdapter.onAdClose();
                        }
                    }
                }
            });
        }else if(FeatureSwitch.isNoAdEnabled()&& AdViewUtil.isComboEnabled()){
            // Zero lets the close button dismiss at once, with no skip dialog.
            skipCountdown = 0 ;
            noAdViewHolder.noAdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //埋点
                    AnalyticsUtil.onEvent("no_ad_click", DataMap.create().put("from", "adCorner"));

                    // If no combo is cached, one is loaded and the page opens only if the load
                    // produced one. Otherwise the tap has no visible effect.
                    if(AdManager.getComboInstance().hasCombo()){//本地如果有组合包，直接进入页面
                        UserRewardActivity.start(activity);
                    }else {
                        AdManager.getComboInstance().loadCombo(new ResultCallback<List<ComboBean>>() {
                            @Override
                            public void call(List<ComboBean> comboBeans) {
                                if(AdManager.getComboInstance().hasCombo()){
                                    UserRewardActivity.start(activity);
                                }
                            }
                        });
                    }
                }
            });
        }else {
            // Zero lets the close button dismiss at once, with no skip dialog.
            skipCountdown = 0 ;
            noAdViewHolder.noAdButton.setVisibility(View.GONE);
        }

        // Pulses the action button between 101.5% and 98.5% size. Each leg takes 300 ms and it
        // reverses forever.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(noAdViewHolder.actionButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.015f, 0.985f),
                PropertyValuesHolder.ofFloat("scaleY", 1.015f, 0.985f)).setDuration(300);

        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();

        // A video view replaces the main image. It is added with match_parent so it fills the
        // container.
        if(ad.getVideoView()!=null){
            DebugLogUtil.debug("NativeInterstitialAd1","ad.getVideoView() != null");
            noAdViewHolder.mainImage.setVisibility(View.GONE);
            noAdViewHolder.videoContainer.setVisibility(View.VISIBLE);
            noAdViewHolder.videoContainer.addView(ad.getVideoView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        } else{
            noAdViewHolder.mainImage.setVisibility(View.VISIBLE);
            noAdViewHolder.videoContainer.setVisibility(View.GONE);

            DebugLogUtil.debug("NativeInterstitialAd1","ad.getAdImageUrl()=" + adBaseData.getAdImageUrl());
            if (!TextUtils.isEmpty(adBaseData.getAdImageUrl())) {

                // The same URL is loaded twice. The sharp copy goes in the foreground with
                // CENTER_INSIDE, and a blurred copy is set as the background, so the space left
                // around the image shows the blur.
                Glide.with(activity)
                        .load(adBaseData.getAdImageUrl())
                        .into(new ImageViewTarget<Drawable>(noAdViewHolder.mainImage) {
                            @Override
                            protected void setResource(@Nullable Drawable resource) {
                                if (resource != null) {
                                    DebugLogUtil.debugFormat("NativeInterstitialAd1", "fillAdData setResource h:%d w:%d ", resource.getIntrinsicHeight(), resource.getIntrinsicWidth());
                                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    view.setImageDrawable(resource);
                                }
                            }
                        });
                Glide.with(activity).load(adBaseData.getAdImageUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(activity, BlurTransformation.DEFAULT_RADIUS, BlurTransformation.DEFAULT_SAMPLING)))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                //高斯模糊效果
                                noAdViewHolder.mainImage.setBackground(resource);
                            }
                        });
            }
        }
        if (!TextUtils.isEmpty(ad.getIconUrl())) {
            noAdViewHolder.iconImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(ad.getIconUrl()).into(noAdViewHolder.iconImage);
        } else {
            noAdViewHolder.iconImage.setVisibility(View.GONE);
        }

        Integer adLogoResId = ad.getAdLogoResId() ;
        String adLogoUrl = ad.getAdLogoUrl() ;
        Bitmap bmpLogo = adBaseData.getAdLog() ;
        DebugLogUtil.debugFormat("NativeInterstitialAd1", "fillAdData adLogoUrl:%s, bmpLogo:%s, adLogoResId:%s", adLogoUrl, bmpLogo, adLogoResId) ;
        // Logo source priority: resource id, then bitmap, then URL. With none, the container id
        // goes to the binder instead. This must happen before build() is called in the
        // registration below.
        if(adLogoResId != null){
            noAdViewHolder.adLogoContainer.setVisibility(View.VISIBLE) ;
            noAdViewHolder.adLogoImage.setImageResource(adLogoResId);
        } else if (bmpLogo != null) {
            noAdViewHolder.adLogoContainer.setVisibility(View.VISIBLE) ;
            noAdViewHolder.adLogoImage.setImageBitmap(bmpLogo);
        } else if (!TextUtils.isEmpty(adLogoUrl)) {
            noAdViewHolder.adLogoContainer.setVisibility(View.VISIBLE) ;
            Glide.with(activity).load(adLogoUrl).into(noAdViewHolder.adLogoImage);
        }else{
            noAdViewHolder.binderBuilder.logoLayoutId(noAdViewHolder.adLogoContainer.getId()) ;
        }
        if(noAdViewHolder.marqueeText!=null){
            noAdViewHolder.marqueeText.setWidth(ScreenUtil.getScreenWidth(activity));
            noAdViewHolder.marqueeText.setSelected(true);
        }
        //绑定广告监听器
        adBaseData.registerViewForInteraction(activity, (ViewGroup) adView, clickViews, creativeViews,
                new InterstitialInteractionListener(this, activity, adPageAdapter, dg), noAdViewHolder.binderBuilder.build());
        // In unlock mode during the countdown, closing follows the same skip-confirm flow as the
        // corner button. Every other path records the close time, which blocks the next show for
        // 15 seconds.
        noAdViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLogUtil.debug("NativeInterstitialAd1","mDislike......click") ;

                if(AdViewUtil.isUnlockMode(activity)){
                    if(skipCountdown >0 ){
                        AdViewUtil.getHandler(activity).removeCallbacks(skipRunnable);
                        AdViewUtil.showSkipDialog(activity,skipCountdown, dg, new AdSkipCallback() {
                            @Override
                            public void onConfirm() {
                                if(dg!=null){
                                    dg.dismiss();
                                }
                                if(adPageAdapter!=null){
                                    adPageAdapter.onAdSkipped();
                                }

                            }

                            @Override
                            public void onCancel() {
                                AdViewUtil.getHandler(activity).post(skipRunnable);
                            }
                        });
                    }else{
                        lastDislikeTime = System.currentTimeMillis() ;
                        if(dg!=null){
                            dg.dismiss();
                        }
                        if(adPageAdapter!=null){
                            adPageAdapter.onAdClose();
                        }
                    }

                }else{
                    lastDislikeTime = System.currentTimeMillis() ;
                    if(dg!=null){
                        dg.dismiss();
                    }
                    if(adPageAdapter!=null){
                        adPageAdapter.onAdClose();
                    }
                }

            }
        });
    }
    /**
     * The compliance pages are opened only through buttons bound when getComplianceInfo() is
     * non-null. The view argument is not used.
     */
    private static void openFunctionPage(Activity activity, AdBaseData data, View view) {
        BrowserActivity.launch(activity, BrowserActivityParams.create()
                .url(data.getComplianceInfo().getFunctionDescUrl())
                .title("产品功能")) ;
    }

    private static void openPermissionPage(Activity activity, AdBaseData data, View view) {
        BrowserActivity.launch(activity, BrowserActivityParams.create()
                .url(data.getComplianceInfo().getPermissionUrl())
                .title("权限列表")) ;
    }

    private static void openPrivacyPage(Activity activity, AdBaseData data, View view) {
        BrowserActivity.launch(activity, BrowserActivityParams.create()
                .url(data.getComplianceInfo().getPrivacyUr())
                .title("隐私政策")) ;
    }

    /**
     * Shows the download and compliance block only when the data, its compliance info and the
     * download flag are all present. Otherwise it hides the block. appInfo exists only in the
     * big-image layout, so it may be null.
     */
    private static void bindComplianceInfo(Activity activity, AdBaseData data, NativeAdViewHolder noAdViewHolder) {
        if(noAdViewHolder == null){
            return;
        }
        if(data!= null && data.getComplianceInfo()!=null && data.isNeedDownloadApp()){

            noAdViewHolder.downloadInfo.setVisibility(View.VISIBLE);
            if(noAdViewHolder.appInfo!=null){
                noAdViewHolder.appInfo.setVisibility(View.VISIBLE);
            }
            noAdViewHolder.developerText.setText(data.getComplianceInfo().getDeveloperName());
            // An empty version leaves the layout's own text. "1.2" shows as "v1.2".
            if(!TextUtils.isEmpty(data.getComplianceInfo().getAppVersion())){
                noAdViewHolder.appVersionText.setText("v" + data.getComplianceInfo().getAppVersion());
            }

            noAdViewHolder.functionButton.setOnClickListener(view -> openFunctionPage(activity, data, view));
            noAdViewHolder.permissionButton.setOnClickListener(view -> openPermissionPage(activity, data, view));
            noAdViewHolder.privacyButton.setOnClickListener(view -> openPrivacyPage(activity, data, view));
        }else{
            noAdViewHolder.downloadInfo.setVisibility(View.GONE);
            if(noAdViewHolder.appInfo!=null){
                noAdViewHolder.appInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps an SDK-rendered feed view in a new dialog on each call. This dialog is not stored in
     * the dialog field. It is still built when the 15-second block stops it from being shown.
     */
    private void showFeedAd(final Activity activity,AdBaseView feedAd,@Nullable MoreInterstitialAdWrapper.InterstitialAdListenerAdapter adPageAdapter) {
        View feedAdView = activity.getLayoutInflater().inflate(R.layout.intertital_ad_use_feed_dialog, null);
        ViewGroup adContainer = feedAdView.findViewById(R.id.ad_container) ;
        adContainer.addView(feedAd);
        Dialog feedDialog = new CustomViewDialog.Builder(activity).setMargin(30).setContentView(feedAdView).create();
        // When the SDK removes its view, the dialog closes and the close is reported.
        feedAd.setFeedViewOperateListener(new AdBaseView.FeedViewOperateListener() {
            @Override
            public void onRemoveView() {
                if (feedDialog != null && feedDialog.isShowing()) {
                    feedDialog.dismiss();
                }
                if (adPageAdapter != null) {
                    adPageAdapter.onAdClose();
                }
            }
        });

        // Unlike the native path, this opens the reward page directly, with no combo check.
        if(FeatureSwitch.isNoAdEnabled()){
            View noAdButton = feedAdView.findViewById(R.id.no_ad_btn);
            noAdButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //埋点
                            AnalyticsUtil.onEvent("no_ad_click", DataMap.create().put("from", "adCorner"));
                            UserRewardActivity.start(activity);
                        }
                    });
        }else {
            // 隐藏NoAdButton
            feedAdView.findViewById(R.id.no_ad_btn).setVisibility(View.GONE);
        }


        View closeButton = feedAdView.findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedDialog != null && feedDialog.isShowing()) {
                    feedDialog.dismiss();
                }
                if (adPageAdapter != null) {
                    adPageAdapter.onAdClose();
                }
            }
        });
        DebugLogUtil.debug("NativeInterstitialAd1", "disLikeClickTime："+ lastDislikeTime);

        // More than 15000 ms must have passed since the last close-button tap. Exposure is
        // reported only when the dialog is actually shown.
        if (System.currentTimeMillis() - lastDislikeTime > 15000) {
            feedDialog.show();
            if (adPageAdapter != null) {
                adPageAdapter.onADExposure("");
            }
        }
    }

    /**
     * Reuses the stored dialog and content view. The entry check uses < 15000 while the show check
     * below uses > 15000, so at exactly 15000 ms the dialog is rebuilt and bound but not shown.
     */
    private void showNativeAd(final Activity activity,final NativeAdWrapper ad,@Nullable MoreInterstitialAdWrapper.InterstitialAdListenerAdapter adPageAdapter) {
        DebugLogUtil.debug("NativeInterstitialAd1","showNativeAd:" + ad.getImageMode());
        DebugLogUtil.debug("NativeInterstitialAd1","showNativeAd boolean:" +(System.currentTimeMillis() - lastDislikeTime < 15000));
        if (System.currentTimeMillis() - lastDislikeTime < 15000) {
            return;
        }
        // Any popup still open is dismissed before its content is replaced.
        if (dialog != null){
            DebugLogUtil.debug("NativeInterstitialAd1","mDialog ！= null");
            dialog.dismiss();
        }else{
            DebugLogUtil.debug("NativeInterstitialAd1","mDialog == null");
        }

        //ad.getImageMode() == 111 使用竖版布局，否则使用大图布局
        int contentViewCreated = 0;
        View adView ;
        final NativeAdViewHolder noAdViewHolder = new NativeAdViewHolder();
        // The portrait holder binds fewer views than the big-image one: appInfo stays null.
        if (ad.getImageMode() == 111) {
            adView = activity.getLayoutInflater().inflate(R.layout.portrait_native_intertital_ad_dialog, null);
            JJAdNativeBaseViewBinder.Builder binderBuilder  = new JJAdNativeBaseViewBinder.Builder(R.layout.portrait_native_intertital_ad_dialog)
                    .mainImageId(R.id.ivThumb).mediaViewIdId(R.id.videoViewContainer).dislikeId(R.id.close).titleId(R.id.tvTitle).callToActionId(R.id.btnAction).iconImageId(R.id.icon).setPermissonId(R.id.btnPerms)
                    .setPrivacyId(R.id.btnPrivacyPolicy).setFunctionId(R.id.btnFunction).setAppVersionId(R.id.app_version);

            noAdViewHolder.adBody = adView.findViewById(R.id.adBody);
            noAdViewHolder.noAdButton = adView.findViewById(R.id.no_ad_btn);
            noAdViewHolder.noAdText = adView.findViewById(R.id.no_ad_tv);
            noAdViewHolder.noAdArrow = adView.findViewById(R.id.no_ad_arrow);
            noAdViewHolder.topText = adView.findViewById(R.id.top_tv);
            noAdViewHolder.downloadInfo = adView.findViewById(R.id.download_info);
            noAdViewHolder.mainImage = adView.findViewById(R.id.ivThumb);
            noAdViewHolder.closeButton =  adView.findViewById(R.id.close);
            noAdViewHolder.titleText =  adView.findViewById(R.id.tvTitle);
            noAdViewHolder.appVersionText = adView.findViewById(R.id.app_version);
            noAdViewHolder.brandText = adView.findViewById(R.id.brand_ad);
            noAdViewHolder.functionButton = adView.findViewById(R.id.btnFunction);
            noAdViewHolder.actionButton =  adView.findViewById(R.id.btnAction);
            noAdViewHolder.iconImage =  adView.findViewById(R.id.icon);
            noAdViewHolder.permissionButton = adView.findViewById(R.id.btnPerms);
            noAdViewHolder.privacyButton = adView.findViewById(R.id.btnPrivacyPolicy);
            noAdViewHolder.videoContainer = adView.findViewById(R.id.videoViewContainer);
            noAdViewHolder.developerText =  adView.findViewById(R.id.comBoxAuthor);
            noAdViewHolder.adLogoContainer = adView.findViewById(R.id.adLogoCntr);
            noAdViewHolder.adLogoImage =  adView.findViewById(R.id.ivAdLogo);
            noAdViewHolder.binderBuilder = binderBuilder;

        }else{
            adView= activity.getLayoutInflater().inflate(R.layout.bigimg_native_intertital_ad_dialog, null);
            JJAdNativeBaseViewBinder.Builder binderBuilder  = new JJAdNativeBaseViewBinder.Builder(R.layout.bigimg_native_intertital_ad_dialog)
                    .mainImageId(R.id.ivThumb).mediaViewIdId(R.id.videoViewContainer).dislikeId(R.id.close)
                    .titleId(R.id.tvTitle).callToActionId(R.id.btnAction).iconImageId(R.id.icon).setPermissonId(R.id.btnPerms)
                    .setPrivacyId(R.id.btnPrivacyPolicy).setFunctionId(R.id.btnFunction)
                    .setAppVersionId(R.id.app_version);

            noAdViewHolder.adBody = adView.findViewById(R.id.adBody);
            noAdViewHolder.noAdButton = adView.findViewById(R.id.no_ad_btn);
            noAdViewHolder.noAdText = adView.findViewById(R.id.no_ad_tv);
            noAdViewHolder.noAdArrow = adView.findViewById(R.id.no_ad_arrow);
            noAdViewHolder.topText = adView.findViewById(R.id.top_tv);

            noAdViewHolder.downloadInfo = adView.findViewById(R.id.download_info);
            noAdViewHolder.appInfo = adView.findViewById(R.id.app_info1);
            noAdViewHolder.mainImage = adView.findViewById(R.id.ivThumb);
            noAdViewHolder.closeButton =  adView.findViewById(R.id.close);
            noAdViewHolder.titleText =  adView.findViewById(R.id.tvTitle);
            noAdViewHolder.appVersionText = adView.findViewById(R.id.app_version);
            noAdViewHolder.brandText = adView.findViewById(R.id.brand_ad);
            noAdViewHolder.functionButton = adView.findViewById(R.id.btnFunction);
            noAdViewHolder.actionButton =  adView.findViewById(R.id.btnAction);
            noAdViewHolder.iconImage =  adView.findViewById(R.id.icon);
            noAdViewHolder.permissionButton = adView.findViewById(R.id.btnPerms);
            noAdViewHolder.privacyButton = adView.findViewById(R.id.btnPrivacyPolicy);
            noAdViewHolder.videoContainer = adView.findViewById(R.id.videoViewContainer);
            noAdViewHolder.developerText =  adView.findViewById(R.id.comBoxAuthor);
            noAdViewHolder.adLogoContainer = adView.findViewById(R.id.adLogoCntr);
            noAdViewHolder.adLogoImage =  adView.findViewById(R.id.ivAdLogo);
            noAdViewHolder.binderBuilder = binderBuilder;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // 30 dp side margins, for example 90 px at density 3.
        int margin = DensityUtil.dp2px(activity, 30);
        lp.setMargins(margin, 0, margin, 0);

        if(contentView == null){
            contentView = activity.getLayoutInflater().inflate(R.layout.native_intertital_ad_dialog, null);
            contentViewCreated = 1 ;
        }
        FrameLayout contentRoot = contentView.findViewById(R.id.container);
        // A reused content view still holds the previous ad, which must be removed before adding
        // the new one.
        if (dialog != null){
            contentRoot.removeAllViews();
        }

        DebugLogUtil.debug("NativeInterstitialAd1","adBaseData.isNeedThirdAdContainer()："+ ad.isNeedThirdAdContainer());
        // Some SDKs need their own wrapper, which then goes into the dialog in place of the bare
        // ad view.
        if (ad.isNeedThirdAdContainer()) {
            thirdAdContainer = ad.getThirdAdContainer(activity);
            thirdAdContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            contentRoot.addView(thirdAdContainer, lp);
            // Closes the popup when the SDK empties its container or collapses it to zero height.
            // It unregisters itself first so it fires once. Exceptions are swallowed.
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                   try {
                        // 第三方容器中的广告被移除时关闭弹窗
                        if (thirdAdContainer.getChildCount() == 0 || thirdAdContainer.getHeight() == 0) {
                            if (dialog != null) {

                                AnalyticsUtil.onEvent("ad_removed", DataMap.create().put("situation", "inter_ad"));
                                thirdAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                dialog.dismiss();
                            }
                        }
                    }catch (Exception e){

                    }

                }
            };
            thirdAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        } else {
            contentRoot.addView(adView, lp);
        }
        // Hidden first, then shown again only when marquee text is configured.
        contentView.findViewById(R.id.container_tv_container).setVisibility(View.GONE);
        if(TextUtils.isEmpty(ConfigManager.getInstance().getMarqueeText())){
            contentView.findViewById(R.id.container_tv_container).setVisibility(View.GONE);
        }else{
            contentView.findViewById(R.id.container_tv_container).setVisibility(View.VISIBLE);
            if (contentViewCreated == 1) {
                TextView containerTv = contentView.findViewById(R.id.container_tv);
                containerTv.setText(ConfigManager.getInstance().getMarqueeText());
                // Slides the text from 90% of its own width to 0.2%, linearly over 10 s. One
                // second later it switches to a system marquee. Because this runs only for a new
                // content view, later shows keep the first text.
                Animation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.9f, TranslateAnimation.RELATIVE_TO_SELF, 0.002f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setDuration(10000);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        containerTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                containerTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                containerTv.setSelected(true);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                containerTv.startAnimation(translateAnimation);
            }
        }


        // Created once with the content view and reused. bindAdData gets this same dialog for its
        // dismiss calls.
        if(dialog == null){
            dialog = new CustomViewDialog.Builder(activity).setMargin(0).setContentView(contentView).create();
        }
        bindAdData(adView, noAdViewHolder, ad, activity, dialog,adPageAdapter);
        DebugLogUtil.debug("NativeInterstitialAd1","disLikeClickTime："+ lastDislikeTime);

        if(System.currentTimeMillis() - lastDislikeTime>15000){
            dialog.show();
            // Set after show and replaced on every show. It unregisters the layout listener
            // through the fields, which always refer to the latest third-party container.
            // Exceptions are swallowed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                   try {
                        if (ad.isNeedThirdAdContainer()){
                            DebugLogUtil.debug("NativeInterstitialAd1","removeOnGlobalLayoutListener") ;
                            thirdAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                            DebugLogUtil.debug("NativeInterstitialAd1","removeOnGlobalLayoutListener ok") ;
                        }
                    }catch (Exception e){

                    }

                }
            });
            if(adPageAdapter!=null){
                adPageAdapter.onADExposure("");
            }
        }
    }

    /**
     * Loads one ad. A feed view is preferred over native data, and only the first item of either
     * list is used. An empty result, or a destroyed activity, ends in onError.
     */
    public void loadAd(Activity activity, String adId, int adType, String adChannel,@Nullable  MoreInterstitialAdWrapper.InterstitialAdListenerAdapter adPageAdapter) {
        this.adId = adId;
        this.adType = adType;
        this.adChannel = adChannel;
        FeedAdWrapper.loadAd(activity, adId, adType, 0, adChannel, new FeedAdWrapper.AdLoadListener() {
            @Override
            public void onAdLoaded(List<AdBaseView> feedAdList, List<AdBaseData> nativeAdList) {
                super.onAdLoaded(feedAdList, nativeAdList);
                DebugLogUtil.debug("NativeInterstitialAd1" , "showAd loadAdSuccess..." + feedAdList+";nativeAdList:"+nativeAdList);
                if (feedAdList != null && feedAdList.size() > 0 && !activity.isDestroyed()) {
                    showFeedAd(activity,feedAdList.get(0),adPageAdapter);
                } else if (nativeAdList != null && nativeAdList.size() > 0 && !activity.isDestroyed()) {
                    showNativeAd(activity,new NativeAdWrapper(nativeAdList.get(0)),adPageAdapter);
                } else {
                    if(adPageAdapter !=null){
                        adPageAdapter.onError();
                    }
                }
            }
        });
    }

    /**
     * Holds the views of one inflated ad layout. Fields the chosen layout does not bind stay null.
     */
    static class NativeAdViewHolder {
        View adBody;
        JJAdNativeBaseViewBinder.Builder binderBuilder = null;
        ImageView iconImage = null;
        ImageView closeButton = null;
        TextView actionButton = null;
        TextView titleText = null;

        LinearLayout downloadInfo = null;
        LinearLayout appInfo = null;
        LinearLayout noAdButton = null;
        TextView noAdText = null;
        TextView topText = null;
        ImageView noAdArrow = null;
        TextView brandText = null;
        TextView permissionButton = null;
        TextView privacyButton = null;
        TextView appVersionText = null;
        TextView developerText = null;
        TextView functionButton = null;
        TextView marqueeText = null;
        ImageView mainImage = null;
        FrameLayout videoContainer = null;
        FrameLayout adLogoContainer;
        ImageView adLogoImage;

        private NativeAdViewHolder() {
        }
    }

}
