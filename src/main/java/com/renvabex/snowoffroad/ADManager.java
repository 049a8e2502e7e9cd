/*
 * Runs banner, interstitial and rewarded-video ads from the GDT, TT and Chartboost SDKs for one
 * Android activity, choosing among them by the digits of an integer priority code. init stores the
 * activity and parameters, turns the code into the priority string strADIndex, and calls
 * createADs, which starts each SDK whose digit appears and begins loading its ads. After that, SDK
 * callbacks flip per-provider ready fields. Callers drive everything through the static geneAD,
 * which posts request codes to a shared Handler and returns values kept in static fields. Show and
 * check requests therefore run later on the Handler's thread, and their answers are read with
 * separate result codes. Each show request tries providers in strADIndex order and stops at the
 * first that can show; after an interstitial or video request the string is rotated so another
 * provider leads next time.
 */
package com.renvabex.snowoffroad;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * Instance fields hold the SDK objects and ready flags, while the priority string, parameters and
 * results are static so that the static geneAD can reach them without an instance.
 */
public class ADManager{

    /**
     * Starts at 1 and the constructor multiplies it by 105, so each constructed instance holds
     * 105.
     */
    public int magic_code = 1;

    private static final String TAG = "ADManager";
    private static final String VER = "1.21.1";

    // ad stuff
    Activity context = null;
    /**
     * Static copies of init's arguments, shared by all instances; assigning them through this in
     * init still writes the shared static fields.
     */
    private static int adIndex;
    /**
     * Per-provider overrides for app id, banner id, interstitial id and video id, in that order;
     * createADs uses each one only for the provider whose digit leads the code, and only when it
     * is non-empty.
     */
    private static String paraStr1 = "";
    private static String paraStr2 = "";
    private static String paraStr3 = "";
    private static String paraStr4 = "";
    /**
     * geneAD reads paraInt3 as the minimum gap between interstitials in seconds; a value of zero
     * or below falls back to min_interstitial_interval.
     */
    private static int paraInt1;
    private static int paraInt2;
    private static int paraInt3;
    private static int paraInt4;

    /**
     * Provider digits as they appear in adIndex. The handler subtracts '0' from each character of
     * strADIndex and compares the result with these. AD_IDX_ADMOB2 (3) is rewritten to
     * AD_IDX_ADMOB (0) in init, so a 3 never reaches the show methods.
     */
    private static final int AD_IDX_ADMOB = 0;
    private static final int AD_IDX_REM1 = 1;
    private static final int AD_IDX_GDT = 2;
    private static final int AD_IDX_TT = 4;
    private static final int AD_IDX_ADMOB2 = 3;
    private static final int AD_IDX_MI = 6;
    private static final int AD_IDX_CB = 5;
    private static final int AD_IDX_OPPO = 7;
    private static final int AD_IDX_VIVO = 8;

    /**
     * Request codes passed to geneAD and reused as the Handler's message what values; the two RET
     * codes and VD_REWARD only read result fields and post nothing.
     */
    private static final int AD_CODE_BA_HIDE = 1;
    private static final int AD_CODE_BA_SHOW = 2;
    private static final int AD_CODE_IT_CHECK = 3;
    private static final int AD_CODE_IT_SHOW = 4;
    private static final int AD_CODE_VD_CHECK = 5;
    private static final int AD_CODE_VD_SHOW = 6;
    private static final int AD_CODE_IT_RET = 7;
    private static final int AD_CODE_VD_RET = 8;
    private static final int AD_CODE_VD_REWARD = 9;

    /**
     * Current provider order, one digit per provider, with the leftmost tried first; wrapIndex
     * rotates it after each interstitial or video show request.
     */
    private static String strADIndex = "";

    /**
     * Banner state last requested through the handler. updateBanners reapplies it when a banner
     * finishes loading, so a banner that arrives late obeys an earlier show or hide.
     */
    private int lastAdVisible = View.GONE;

    /**
     * Written on the handler thread and read by geneAD. The three results are 1 when some provider
     * could show, videoReward becomes 1 once a provider reports a granted reward, and dismissFlag
     * becomes 1 once a rewarded video was closed; the show methods reset the last two to 0.
     */
    private static int baResult = 0;
    private static int itResult = 0;
    private static int videoResult = 0;
    private static int videoReward = 0;
    private static int dismissFlag = 0;

    /**
     * Fallback gap in seconds. lastAdTick holds the millisecond time of the last accepted
     * interstitial request and starts at 0, so the first request always passes the gap test.
     */
    private static int min_interstitial_interval = 60;
    private static long lastAdTick = 0;

    /**
     * Creates the static handler on the constructing thread's Looper, and each new instance
     * replaces it, so geneAD posts to the handler of the latest instance; no instance created
     * means handler is null when geneAD runs.
     */
    public ADManager() {
        Log.w(TAG, "version:" + VER);
        magic_code *= 105;

        handler = new Handler() { //当handler这个对象接收到信息就会调用这个方法

            @Override
            public void handleMessage(Message msg) {
                int i;
                int j;
                switch (msg.what){
                    // Records GONE as well as hiding, so updateBanners keeps banners hidden when a
                    // new one finishes loading.
                    case AD_CODE_BA_HIDE:{
                        // hide banner block
                        hideBanners();

                        lastAdVisible = View.GONE;
                        break;
                    }
                    // Hides every banner first so that at most one provider is visible, then shows
                    // the first provider in strADIndex order whose banner is ready. For example,
                    // with "42" a rendered TT banner wins even if GDT is also ready.
                    case AD_CODE_BA_SHOW:{
                        // ba show block
                        hideBanners();

                        baResult = 0;
                        for (i = 0; i < strADIndex.length(); ++i) {
                            int temp = strADIndex.charAt(i) - '0';
                            if (showBanner(temp)) {
                                baResult = 1;
                                break;
                            }
                        }

                        // VISIBLE is recorded even when no provider could show, so a banner that
                        // loads later is shown through updateBanners.
                        lastAdVisible = View.VISIBLE;
                        break;
                    }
                    // Reports 1 if any provider has an interstitial ready, regardless of
                    // strADIndex order; the caller reads it later with AD_CODE_IT_RET.
                    case AD_CODE_IT_CHECK:{
                        itResult = 0;
                        // it check block
                        if(tadInterAd2 != null && tadInterReady2 == 1) {
                            itResult = 1;
                        }

                        if (cbReady == 1 && Chartboost.hasInterstitial("Default")) {
                            itResult = 1;
                        }

                        if (mTTAdNewInter != null && mTTAdIVLoaded == true) {
                            itResult = 1;
                        }

                        break;
                    }
                    case AD_CODE_IT_SHOW:{
                        // it show block
                        for (j = 0; j < strADIndex.length(); ++j) {
                            int temp = strADIndex.charAt(j) - '0';
                            if(showInterstitial(temp)) {
                                break;
                            }
                        }
                        wrapIndex();
                        break;
                    }
                    // Besides computing videoResult, renews a GDT video that was already shown or
                    // has expired by clearing tvideoAdLoaded and reloading; that video is not
                    // reported ready until onADLoad fires again.
                    case AD_CODE_VD_CHECK:{
                        videoResult = 0;
                        // videoResult check block
                        if(trewardVideoAD != null && tvideoAdLoaded) {// gdt video
                            if (!trewardVideoAD.hasShown()) {// 激励视频广告已经播放过，则这个广告无效
                                if (trewardVideoAD.isValid()) {// 广告有效，则可展示
                                    videoResult = 1;
                                } else {// 如果激励视频广告已经播放完，或者播放广告过程中出现错误，再或者超过了广告的有效期，则该广告失效
                                    Log.i(TAG, "GDT video ad expired, load again!");
                                    tvideoAdLoaded = false;
                                    trewardVideoAD.loadAD(); //重新加载视频广告
                                }
                            } else {
                                Log.i(TAG, "GDT video has shown, load again!");
                                tvideoAdLoaded = false;
                                trewardVideoAD.loadAD(); //重新加载视频广告
                            }
                        }

                        // Chartboost and TT can still set videoResult to 1 when the GDT video was
                        // just found spent, since each provider is checked on its own.
                        if (cbReady == 1 && Chartboost.hasRewardedVideo("Default")) {
                            videoResult = 1;
                        }

                        if (mTTAdReward != null && mTTAdRVLoaded == true) {
                            videoResult = 1;
                        }
                        break;
                    }
                    case AD_CODE_VD_SHOW:{
                        // video show block
                        for (j = 0; j < strADIndex.length(); ++j) {
                            int temp = strADIndex.charAt(j) - '0';
                            if(showRewardVideoAd(temp)) {
                                break;
                            }
                        }
                        wrapIndex();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Moves the first digit to the end, so "245" becomes "452" and the next request leads with
     * digit 4. Strings shorter than two digits are left as they are.
     */
    public void wrapIndex() {
        int len = strADIndex.length();
        if(len < 2) {
            return;
        }

        String s0 = strADIndex.substring(0, 1);
        strADIndex = strADIndex.substring(1);
        strADIndex += s0;
        Log.i(TAG, "strADIndex: " + strADIndex);
    }

    /**
     * Called from SDK banner callbacks. For VISIBLE it posts AD_CODE_BA_SHOW instead of showing
     * directly, so the priority search runs again on the handler thread.
     */
    public void updateBanners() {
        if (lastAdVisible == View.GONE) {
            hideBanners();
        }
        if (lastAdVisible == View.VISIBLE) {
            handler.sendEmptyMessage(AD_CODE_BA_SHOW);
        }
    }

    /**
     * Hides only banners that exist and are marked ready; for GDT it hides the banner view itself,
     * and for TT the container holding it.
     */
    public void hideBanners() {
        if (tadView2 != null && tadReady2 == 1) { //gdt banner
            tadView2.setVisibility(View.GONE);
        }

        if (mTTAdBanner != null && ttReady == 1) {
            mTTBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when that provider's banner is now visible; only the GDT and TT digits are
     * handled and every other digit returns false. A TT request with no rendered banner may start
     * a throttled reload but still returns false, so the caller moves on to the next provider.
     */
    public boolean showBanner(int index) {
        Log.i(TAG, "showBanner: " + index);
        if (index == AD_IDX_GDT && tadView2 != null && tadReady2 == 1) {
            tadView2.setVisibility(View.VISIBLE);
            return true;
        }

        if (index == AD_IDX_TT && mTTBannerContainer != null) {
            if (ttReady == 1) {
                mTTBannerContainer.setVisibility(View.VISIBLE);
                return true;
            } else {
                // mTTbannerRetryTick starts at construction, so the first retry comes at least 30
                // s later. A failed load leaves mTTAdBanner null and is retried the same way.
                if (System.currentTimeMillis() - mTTbannerRetryTick > 30 * 1000) { //retry at most every 30 secs
                    mTTbannerRetryTick = System.currentTimeMillis();
                    Log.i(TAG, "TT retry banner");
                    if (mTTAdBanner != null) mTTAdBanner.destroy();
                    mTTAdBanner = null;
                    // 320 by 50 is the same size createADs uses for the first TT banner load.
                    TTloadBannerAd(mTTbannerPosId, 320, 50);
                }
            }
        }

        return false;
    }


    /**
     * Shows the given provider's interstitial if it is ready and returns true, otherwise false.
     * dismissFlag is cleared here, and no interstitial close callback sets it again.
     */
    public boolean showInterstitial(int index) {
        Log.i(TAG, "showInterstitial: " + index);
        dismissFlag = 0; // item, interstitial 激励视频播放不成功不给奖励
        if (index == AD_IDX_GDT && tadInterAd2 != null && tadInterReady2 == 1) {
            tadInterAd2.showFullScreenAD(context);
            return true;
        }

        if (index == AD_IDX_CB && cbReady == 1 && Chartboost.hasInterstitial("Default")) {
            Chartboost.showInterstitial("Default");
            return true;
        }

        if (index == AD_IDX_TT && mTTAdNewInter != null && mTTAdIVLoaded == true) {
            mTTAdIVLoaded = false; //just set once per load
            mTTAdNewInter.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            return true;
        }

        return false;
    }

    /**
     * Clears videoReward and dismissFlag before trying, so AD_CODE_VD_REWARD reports only this
     * playback; provider callbacks set them back to 1. A GDT video that is not valid falls through
     * to the other checks, which fail on the index, so the method returns false.
     */
    public boolean showRewardVideoAd(int index) {
        Log.i(TAG, "showRewardVideoAd: " + index);
        videoReward = 0;
        dismissFlag = 0; // item, interstitial 激励视频播放不成功不给奖励

        if (index == AD_IDX_GDT && trewardVideoAD != null && tvideoAdLoaded == true) {
            if (trewardVideoAD.isValid()) {
                // Cleared before showing so that the same GDT video is not offered by a later
                // check or show; onADLoad marks the reloaded one.
                tvideoAdLoaded = false;
                trewardVideoAD.showAD(context);
                return true;
            }
        }

        if (index == AD_IDX_CB && cbReady == 1 && Chartboost.hasRewardedVideo("Default")) {
            Chartboost.showRewardedVideo("Default");
            return true;
        }

        if (index == AD_IDX_TT && mTTAdReward != null && mTTAdRVLoaded == true) {
            mTTAdRVLoaded = false;
            mTTAdReward.showRewardVideoAd(context);
            return true;
        }

        return false;
    }

    /**
     * context is set here and checked on entry, so only the first call per instance takes effect.
     * The adIndex digits become the priority string with every 3 turned into 0; for example, 342
     * becomes "042". createADs then starts the SDKs.
     */
    public void init(Activity activity, int adIndex, String paraStr1, String paraStr2, String paraStr3, String paraStr4
            , int paraInt1, int paraInt2, int paraInt3, int paraInt4) {

        if (context != null) {
            return;
        }

        this.context = activity;
        this.adIndex = adIndex;
        this.paraStr1 = paraStr1;
        this.paraStr2 = paraStr2;
        this.paraStr3 = paraStr3;
        this.paraStr4 = paraStr4;
        this.paraInt1 = paraInt1;
        this.paraInt2 = paraInt2;
        this.paraInt3 = paraInt3;
        this.paraInt4 = paraInt4;

        strADIndex = String.valueOf(this.adIndex);
        strADIndex = strADIndex.replace(String.valueOf(AD_IDX_ADMOB2), String.valueOf(AD_IDX_ADMOB));

        createADs();
    }

    /**
     * Keeps a 6.4:1 banner. In landscape the height is 15% of the screen height: a 1080-pixel
     * height gives 162 high by 1037 wide. In portrait the width is 80% of the screen width: a
     * 1080-pixel width gives 864 wide by 135 high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() { // 适配横幅广告尺寸为6.4：1
        Point screenSize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(screenSize);
        if (screenSize.x > screenSize.y) { // 横屏
            return new FrameLayout.LayoutParams(
                    Math.round(screenSize.y * 0.15f * 6.4f) /*要显示的广告条的最大宽度*/, Math.round(screenSize.y * 0.15f)/*要显示的广告条的实际高度*/);
        } else { // 竖屏
            return new FrameLayout.LayoutParams(
                    Math.round(screenSize.x * 0.8f) /*要显示的广告条的最大宽度*/, Math.round(screenSize.x * 0.8f / 6.4f)/*要显示的广告条的实际高度*/);
        }
    }

    // GDT
    private UnifiedBannerView tadView2 = null; //gdt means tencent2
    /**
     * Banner and interstitial readiness are 0/1 flags set by their listeners; tvideoAdLoaded is
     * set by onADLoad and cleared on show or when a check finds the video spent.
     */
    private int tadReady2 = 0;
    private UnifiedInterstitialAD tadInterAd2 = null;
    private int tadInterReady2 = 0;
    private RewardVideoAD trewardVideoAD = null;
    private boolean tvideoAdLoaded = false;

    // CB
    private int cbReady = 0;
    /**
     * Initialization marks cbReady and caches both ad types at the "Default" location. A
     * rewarded-video dismiss sets dismissFlag, and a completion sets videoReward.
     */
    private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
        @Override
        public void didInitialize() {
            // The Chartboost SDK is ready to serve ads
            Log.i(TAG, "CB SDK is initialized");
            // cbReady gates every Chartboost call in this class, including onBackPressed, and
            // makes createADs return early on a repeated call.
            cbReady = 1;

            Chartboost.cacheInterstitial("Default");
            Chartboost.cacheRewardedVideo("Default");

        }

        @Override
        public void didCacheInterstitial(String location) {
            Log.i(TAG, "CB INTERSTITIAL '" + location + "' CACHED");
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "CB INTERSTITIAL failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.i(TAG, "CB INTERSTITIAL '" + location + "' DISMISSED");
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i(TAG, "CB REWARDED '" + location + "' CACHED");
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "CB REWARDED failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i(TAG, "CB REWARDED '" + location + "' DISMISSED");
            dismissFlag = 1;
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i(TAG, "CB REWARDED '" + location + "' COMPLETED, reward " + reward);
            videoReward = 1;
        }
    };

    // TT
    private static Handler handler;
    /**
     * 1 once the TT banner has rendered into mTTBannerContainer; set back to 0 when the user
     * dislikes it.
     */
    private int ttReady = 0;
    /**
     * Created in createADs; every TT load goes through it, so the loads must run after it is set.
     */
    private TTAdNative mTTAdNative = null;
    private TTFullScreenVideoAd mTTAdNewInter = null;
    /**
     * True only after the interstitial video is cached; cleared when a new ad loads, when it is
     * shown and when it is closed.
     */
    private boolean mTTAdIVLoaded = false;
    private TTNativeExpressAd mTTAdBanner = null;
    private FrameLayout mTTBannerContainer = null;
    private TTRewardVideoAd mTTAdReward = null;
    /**
     * Set when the video loads or caches; cleared on show and on close.
     */
    private boolean mTTAdRVLoaded = false;

    private String mTTbannerPosId = ""; // for retry the banner ad
    /**
     * The interstitial and video slot ids are kept so that error and close callbacks can reload
     * the same slot.
     */
    private String mTTinterPosId = "";
    private String mTTvideoPosId = "";

    private long mTTbannerRetryTick = System.currentTimeMillis();

    /**
     * Compares the display width and height in pixels; a square display counts as portrait.
     */
    private boolean isLandscape() {
        Point screenSize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return screenSize.x > screenSize.y; // 横屏
    }

    /**
     * Loads one TT full-screen video into mTTAdNewInter. A load error retries after 30 s, again
     * and again until one succeeds, and closing a shown ad loads the next one at once. Retries use
     * mTTinterPosId and 300 by 300 rather than this call's arguments.
     */
    private void TTloadInterAd(String posId, int w, int h) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(w, h)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "TT inter onError: " + code + ", " + message);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TTloadInterAd(mTTinterPosId, 300, 300);
                    }
                }, 30 * 1000);
            }

            // Either cache callback marks the ad ready for AD_CODE_IT_CHECK and showInterstitial.
            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "TT inter onFullScreenVideoCached");
                mTTAdIVLoaded = true;
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(TAG, "TT inter onFullScreenVideoCached ad");
                mTTAdIVLoaded = true;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "TT inter onFullScreenVideoAdLoad");
                // A freshly loaded ad is stored but kept not ready; only a cache callback marks it
                // ready.
                mTTAdIVLoaded = false;
                mTTAdNewInter = ad;
                mTTAdNewInter.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "TT inter show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "TT inter bar click");
                    }

                    @Override
                    public void onAdClose() {
                        //视频广告关闭时候调用
                        Log.i(TAG, "TT inter close");
                        // Drops the shown ad and starts loading the next one with the stored slot
                        // id.
                        mTTAdNewInter = null;
                        mTTAdIVLoaded = false;
                        TTloadInterAd(mTTinterPosId, 300, 300);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "TT inter complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "TT inter has onSkippedVideo");
                    }
                });

            }
        });

    }

    /**
     * Clears the container and requests one banner of the given size. Once it renders, it places
     * the view in mTTBannerContainer, marks ttReady, and lets updateBanners apply the last
     * requested visibility. The container must exist before this is called. Load errors are not
     * retried here; showBanner retries while ttReady is 0.
     */
    private void TTloadBannerAd(String posId, int w, int h) {
        mTTBannerContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, h)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "TT banner load error : " + code + ", " + message);
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list is ignored, which leaves ttReady at 0 so showBanner keeps
                // retrying.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAdBanner = ads.get(0);
                mTTAdBanner.setSlideIntervalTime(30 * 1000);// 设置banner轮播
                mTTAdBanner.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e(TAG, "TT banner render fail:" + msg + " code:" + code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.e(TAG, "TT banner render suc");
                        // The banner counts as ready only after rendering, not after loading;
                        // rendering is started by render() below.
                        ttReady = 1;

                        mTTBannerContainer.removeAllViews();
                        mTTBannerContainer.addView(view);

                        updateBanners();
                    }
                });
                mTTAdBanner.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        Log.e(TAG, "TT banner dislike: " + value + " enforce: " + enforce);

                        // Removing the view and clearing ttReady makes showBanner start a new load
                        // once its 30 s throttle allows.
                        mTTBannerContainer.removeAllViews();
                        ttReady = 0;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mTTAdBanner.render();
                Log.e(TAG, "TT banner load succ");
            }
        });
    }


    /**
     * Loads one TT rewarded video into mTTAdReward. Errors retry after 30 s with the stored id,
     * and a close sets dismissFlag and loads the next video. Unlike the interstitial, this ad
     * counts as ready as soon as it loads.
     */
    private void TTloadRewardAd(String posId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setExpressViewAcceptedSize(500, 500)
                .setOrientation(isLandscape() ? 2 : 1) // 2: 横屏, 1: 竖屏
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "TT reward onError: " + code + ", " + message);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TTloadRewardAd(mTTvideoPosId);
                    }
                }, 30 * 1000);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "TT rewardVideoCached");
                mTTAdRVLoaded = true;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.e(TAG, "TT onRewardVideoCached ad");
                mTTAdRVLoaded = true;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "TT rewardVideoAdLoad");
                mTTAdRVLoaded = true;
                mTTAdReward = ad;

                mTTAdReward.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "TT rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "TT rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        //视频广告关闭时候调用
                        Log.i(TAG, "TT rewardVideoAd close");
                        mTTAdReward = null;
                        mTTAdRVLoaded = false;
                        // Marks the video as closed for AD_CODE_VD_REWARD, which then returns 2 or
                        // 3.
                        dismissFlag = 1;

                        TTloadRewardAd(mTTvideoPosId);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "TT rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "TT rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        Log.e(TAG, "TT rewardVerify:" + rewardVerify);
                        // Only a verified reward sets videoReward; a failed verification leaves
                        // the 0 set by showRewardVideoAd.
                        if (rewardVerify) {
                            videoReward = 1;
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "TT rewardVideoAd has onSkippedVideo");
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        Log.e(TAG, "TT onRewardArrived");
                    }
                });
            }
        });
    }

    /**
     * Creates the GDT interstitial and starts its first load. The listener reloads after no fill
     * (after 30 s), after a render failure (at once) and after a close, and marks the ad ready
     * only when it renders.
     */
    private void gdtLoadInterstitial(String posId) {
        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.i(TAG, "GDT Inter onADReceive");
            }

            @Override
            public void onVideoCached() {
                Log.i(TAG, "GDT Inter onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, "GDT Inter onNoAD");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tadInterAd2.loadFullScreenAD();
                    }
                }, 30 * 1000);

            }

            @Override
            public void onADOpened() {
                Log.i(TAG, "GDT Inter onADOpened");
            }

            @Override
            public void onADExposure() {
                Log.i(TAG, "GDT Inter onADExposure");
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
                Log.i(TAG, "GDT Inter onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                Log.i(TAG, "GDT Inter onADClosed");
                tadInterReady2 = 0;
                tadInterAd2.loadFullScreenAD();
            }

            @Override
            public void onRenderSuccess() {
                Log.i(TAG, "GDT Inter onRenderSuccess");
                tadInterReady2 = 1;
            }

            @Override
            public void onRenderFail() {
                Log.i(TAG, "GDT Inter onRenderFail");
                tadInterAd2.loadFullScreenAD();
            }

        };
        // The listener's reload calls use the tadInterAd2 field, which is assigned here before the
        // first load starts.
        tadInterAd2 = new UnifiedInterstitialAD(context, posId, listener);
        VideoOption videoOption =
                new VideoOption.Builder()
                        .setAutoPlayMuted(true) //自动播放时为静音
                        .build();
        tadInterAd2.setVideoOption(videoOption);
        tadInterAd2.setMinVideoDuration(3); //支持的视频最小时长，单位秒
        tadInterAd2.setMaxVideoDuration(30); //支持的视频最大时长，单位秒
        tadInterAd2.loadFullScreenAD();

    }

    /**
     * Creates the GDT rewarded video and loads it. onADLoad marks it loaded and onReward records
     * the reward. onADClose sets dismissFlag and reloads, and errors retry after 30 s.
     */
    private void gdtLoadReward(String posId) {
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.i(TAG, "GDT Video onADLoad");
                tvideoAdLoaded = true;
            }

            @Override
            public void onVideoCached() {
                Log.i(TAG, "GDT Video onVideoCached");
            }

            @Override
            public void onADShow() {
                Log.i(TAG, "GDT Video onADShow");
            }

            @Override
            public void onADExpose() {
                Log.i(TAG, "GDT Video onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.i(TAG, "GDT onReward ");
                videoReward = 1;
            }

            @Override
            public void onADClick() {
                Log.i(TAG, "GDT Video onADClick");
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "GDT Video onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.i(TAG, "GDT Video onADClose");
                //广告关闭后的回调，此时可进行后续广告流程的衔接
                dismissFlag = 1;

                trewardVideoAD.loadAD();
            }

            @Override
            public void onError(AdError adError) {
                Log.i(TAG, String.format("GDT Video onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trewardVideoAD.loadAD();
                    }
                }, 30 * 1000);

            }

        };
        trewardVideoAD = new RewardVideoAD(context, posId, listener);
        // 加载广告
        trewardVideoAD.loadAD();
    }


    /**
     * Starts each SDK whose digit appears anywhere in adIndex, so a provider is set up even when
     * it is not first. Only the provider whose digit leads may take ids from paraStr1 to paraStr4;
     * the others use ids from ADDefaultId. Returns early once any GDT, Chartboost or TT state
     * exists, so SDKs are started at most once per instance.
     */
    private void createADs() {
        Log.w(TAG, "adIndex:" + adIndex);
        if(tadView2 != null || cbReady != 0 || mTTAdNative != null){
            return;
        }

        String indexes = String.valueOf(this.adIndex);
        indexes = indexes.replace(String.valueOf(AD_IDX_ADMOB2), String.valueOf(AD_IDX_ADMOB)); //for the first
        // The leading digit after the 3-to-0 rewrite. For example, 42 gives 4, so TT may use the
        // paraStr overrides while GDT uses defaults.
        int firstIndex = indexes.charAt(0) - '0';

        if(indexes.contains(String.valueOf(AD_IDX_ADMOB))) { //ADMOB
            Log.i(TAG, "init admob");

        }

        if(indexes.contains(String.valueOf(AD_IDX_REM1))) { //REM1
            Log.i(TAG, "init rem1");
        }

        if(indexes.contains(String.valueOf(AD_IDX_GDT))) { //GDT
            Log.i(TAG, "init gdt");

            boolean firstGdt = false;
            if(firstIndex == AD_IDX_GDT) {
                firstGdt = true;
            }

            // The inflated layout is laid over the activity content and must contain
            // bannerContainerGdt, which receives the banner view.
            View bannerGdt = context.getLayoutInflater().inflate(R.layout.banner_view_gdt, null);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            context.addContentView(bannerGdt, relativeLayoutParams);
            FrameLayout bannerContainerGdt = context.findViewById(R.id.bannerContainerGdt);

            String appId;
            String banId;
            String interId;
            String videoId;

            // Each id falls back on its own. A leading GDT with only paraStr2 set uses its own
            // banner id but the default app, interstitial and video ids.
            if(firstGdt && paraStr1.length() > 0) {
                appId = paraStr1;
            } else {
                appId = ADDefaultId.nativeGetADDefaultId("gdt_default_appid");
            }
            if(firstGdt && paraStr2.length() > 0) {
                banId = paraStr2;
            } else {
                banId = ADDefaultId.nativeGetADDefaultId("gdt_default_banid");
            }
            if(firstGdt && paraStr3.length() > 0) {
                interId = paraStr3;
            } else {
                interId = ADDefaultId.nativeGetADDefaultId("gdt_default_interid");
            }
            if(firstGdt && paraStr4.length() > 0) {
                videoId = paraStr4;
            } else {
                videoId = ADDefaultId.nativeGetADDefaultId("gdt_default_videoid");
            }

            GDTAdSdk.initWithoutStart(context.getApplication(), appId);

            UnifiedBannerADListener listener = new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError arg0) {
                    Log.i(TAG, "GDT Banner onNoAD, " + arg0.getErrorCode() + arg0.getErrorMsg());
                }

                @Override
                public void onADReceive() {
                    Log.i(TAG, "GDT Banner onADReceive");
                    tadReady2 = 1;
                    // Marks the banner ready and reapplies the last requested visibility, so a
                    // pending show request displays it.
                    updateBanners();
                }

                @Override
                public void onADExposure() {
                    Log.i(TAG, "GDT Banner onADExposure");
                }

                @Override
                public void onADClosed() {
                    Log.i(TAG, "GDT Banner onADClosed");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(TAG, "GDT Banner onADLeftApplication");
                }

                @Override
                public void onADClicked() {
                }
            };
            // The banner is sized by getUnifiedBannerLayoutParams and loads right away; it stays
            // hidden until a show request finds tadReady2 set.
            tadView2 = new UnifiedBannerView(context, banId, listener);
            bannerContainerGdt.addView(tadView2, getUnifiedBannerLayoutParams());
            tadView2.loadAD();

            gdtLoadInterstitial(interId);
            gdtLoadReward(videoId);
        }

        if(indexes.contains(String.valueOf(AD_IDX_CB))) { //Chartboost
            Log.i(TAG, "init cb");

            String appId;
            String sign;

            // Chartboost always takes its ids from ADDefaultId; the paraStr overrides are never
            // applied to it, even when its digit leads.
            appId = ADDefaultId.nativeGetADDefaultId("cb_default_appid");
            sign = ADDefaultId.nativeGetADDefaultId("cb_default_sign");

            Chartboost.setDelegate(chartBoostDelegate);
            Chartboost.startWithAppId(context, appId, sign);

        }

        if(indexes.contains(String.valueOf(AD_IDX_TT))) { //TouTiao
            Log.i(TAG, "init tt");
            boolean firstTt = false;
            if(firstIndex == AD_IDX_TT) {
                firstTt = true;
            }

            String appId;
            String banId;
            String interId;
            String videoId;

            if(firstTt && paraStr1.length() > 0) {
                appId = paraStr1;
            } else {
                appId = ADDefaultId.nativeGetADDefaultId("tt_default_appid");
            }
            if(firstTt && paraStr2.length() > 0) {
                banId = paraStr2;
            } else {
                banId = ADDefaultId.nativeGetADDefaultId("tt_default_banid");
            }
            if(firstTt && paraStr3.length() > 0) {
                interId = paraStr3;
            } else {
                interId = ADDefaultId.nativeGetADDefaultId("tt_default_interid");
            }
            if(firstTt && paraStr4.length() > 0) {
                videoId = paraStr4;
            } else {
                videoId = ADDefaultId.nativeGetADDefaultId("tt_default_videoid");
            }

            // Stored for the retry paths in showBanner and in the error and close callbacks.
            mTTbannerPosId = banId;
            mTTinterPosId = interId;
            mTTvideoPosId = videoId;

            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(true) //测试阶段打开，可以通过日志排查问题
                    .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                    .supportMultiProcess(false) //是否支持多进程
                    .build());

            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.i(TAG, "TT init success: " + TTAdSdk.isInitSuccess());
                }
                @Override
                public void fail(int code, String msg) {
                    Log.i(TAG, "TT init fail:  code = " + code + " msg = " + msg);
                }
            });

            //创建TTAdNative对象
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

            // step banner
            View bannerTt = context.getLayoutInflater().inflate(R.layout.banner_view_tt, null);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            context.addContentView(bannerTt, relativeLayoutParams);
            // Looked up before TTloadBannerAd, which clears this container first.
            mTTBannerContainer = context.findViewById(R.id.bannerContainerTt);

            // All three TT loads start right after TTAdSdk.start without waiting for its success
            // callback.
            TTloadBannerAd(banId, 320, 50);
            TTloadInterAd(interId, 300, 300);
            TTloadRewardAd(videoId);
        }

        if(indexes.contains(String.valueOf(AD_IDX_MI))) { //MiMoBi
        }

        if(indexes.contains(String.valueOf(AD_IDX_OPPO))) { //OPPO
        }

        if(indexes.contains(String.valueOf(AD_IDX_VIVO))) { //ViVo
        }

    }

    /**
     * Returns Chartboost's answer only after Chartboost has initialized, and false otherwise.
     */
    public boolean onBackPressed() { // for cb
        if (cbReady != 0) { // 退出整个APP前调用
            return Chartboost.onBackPressed();
        } else {
            return false;
        }
    }

    /**
     * Show and check codes post a message and return at once, so baResult, itResult and
     * videoResult are updated only after the handler runs and must be read with a later call.
     * AD_CODE_BA_HIDE and any unlisted code return 1.
     */
    public static int geneAD(int index) {
        switch(index) {
            case AD_CODE_BA_HIDE:
                handler.sendEmptyMessage(AD_CODE_BA_HIDE);
                break;
            case AD_CODE_BA_SHOW:
                handler.sendEmptyMessage(AD_CODE_BA_SHOW);
                // baResult is read right after posting, so it may still hold the previous show's
                // result.
                return baResult;

            case AD_CODE_IT_CHECK: {
                int usePara3 = 0;
                // For example, a paraInt3 of 0 gives a 60 s gap, while 45 gives 45000 ms, compared
                // with the time elapsed since lastAdTick.
                if(paraInt3 <= 0) {
                    usePara3 = min_interstitial_interval;
                } else {
                    usePara3 = paraInt3;
                }

                // Inside the gap this returns 0 without posting a check, leaving itResult at its
                // last value.
                if (System.currentTimeMillis() - lastAdTick < usePara3 * 1000) {
                    return 0;
                }
                handler.sendEmptyMessage(AD_CODE_IT_CHECK);
                return 1;
            }

            case AD_CODE_IT_SHOW: {
                int usePara3 = 0;
                if(paraInt3 <= 0) {
                    usePara3 = min_interstitial_interval;
                } else {
                    usePara3 = paraInt3;
                }

                // Inside the gap the request is dropped by breaking out to the final return, which
                // still returns 1.
                if (System.currentTimeMillis() - lastAdTick < usePara3 * 1000) {
                    break;
                }
                lastAdTick = System.currentTimeMillis(); //sets only if showed, otherwise next show might failed
                handler.sendEmptyMessage(AD_CODE_IT_SHOW);
                return 1;
            }

            // Video requests have no time gap and always return 1.
            case AD_CODE_VD_CHECK:
                handler.sendEmptyMessage(AD_CODE_VD_CHECK);
                return 1;

            case AD_CODE_VD_SHOW:
                handler.sendEmptyMessage(AD_CODE_VD_SHOW);
                return 1;

            case AD_CODE_IT_RET:
                return itResult;

            case AD_CODE_VD_RET:
                // Waits 10 ms before reading videoResult; an interrupt is ignored and the read
                // still happens.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                }
                return videoResult;

            // Encodes two flags as 0 to 3, with dismissFlag adding 2 and videoReward adding 1. A
            // closed video with a granted reward returns 3, and a closed one without a reward
            // returns 2.
            case AD_CODE_VD_REWARD: {
                if (dismissFlag == 0) {
                    if (videoReward == 1) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if( videoReward == 1) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            }
        }
        return 1;
    }


    /**
     * These lifecycle hooks have empty bodies; calling them changes no state.
     */
    public void onStart() {

    }

    public void onResume() {
    }


    public void onPause() {
    }


    public void onStop() {

    }


    public void onDestroy() {
    }

}
