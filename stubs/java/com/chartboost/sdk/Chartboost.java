// Stand-in for the Chartboost ad SDK; not the real SDK.
// An always-filling network: every delegate call is posted to the main looper.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static ChartboostDelegate delegate = new ChartboostDelegate() {};
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static int showing;

    public static void setDelegate(ChartboostDelegate d) { delegate = d; }

    public static void startWithAppId(Context context, String appId, String signature) {
        post(() -> delegate.didInitialize());
    }

    public static void cacheInterstitial(final String location) {
        // Every cache succeeds at once, so didFailToLoadInterstitial and
        // didFailToLoadRewardedVideo are never called; the real SDK reports load failures through
        // them.
        interstitials.add(location);
        post(() -> delegate.didCacheInterstitial(location));
    }

    public static void cacheRewardedVideo(final String location) {
        rewardedVideos.add(location);
        post(() -> delegate.didCacheRewardedVideo(location));
    }

    public static boolean hasInterstitial(String location) { return interstitials.contains(location); }
    public static boolean hasRewardedVideo(String location) { return rewardedVideos.contains(location); }

    /**
     * Shows a cached ad, which stays on screen until its posted dismiss runs; then the next ad of
     * that location is cached, as the SDK does by default.
     */
    public static void showInterstitial(final String location) {
        if (interstitials.remove(location)) {
            show(() -> {
                delegate.didDismissInterstitial(location);
                cacheInterstitial(location);
            });
        }
    }

    public static void showRewardedVideo(final String location) {
        if (rewardedVideos.remove(location)) {
            show(() -> {
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
                cacheRewardedVideo(location);
            });
        }
    }

    private static void show(final Runnable dismiss) {
        showing++;
        post(() -> {
            showing--;
            dismiss.run();
        });
    }

    /** True while an ad is on screen (the real SDK closes it then). */
    public static boolean onBackPressed() { return showing > 0; }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
