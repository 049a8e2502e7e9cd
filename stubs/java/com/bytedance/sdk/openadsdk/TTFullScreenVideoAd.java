// Stand-in for the TT (Pangle) ad SDK; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) { listener = l; }

    /** Plays through: onAdShow, onVideoComplete, onAdClose, each posted. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String scenes) {
        // No video is shown; only the callbacks are posted, unlike the real ad.
        TTAdSdk.post(listener::onAdShow);
        TTAdSdk.post(listener::onVideoComplete);
        TTAdSdk.post(listener::onAdClose);
    }
}
