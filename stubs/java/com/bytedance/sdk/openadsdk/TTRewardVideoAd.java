// Stand-in for the TT (Pangle) ad SDK; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);
        void onSkippedVideo();
        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }

    /** Plays through and rewards: show, complete, verify, arrived, close, each posted. */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        // No video is shown and the reward is always verified, unlike the real ad, which can
        // report it invalid.
        TTAdSdk.post(l::onAdShow);
        TTAdSdk.post(l::onVideoComplete);
        TTAdSdk.post(() -> l.onRewardVerify(true, 1, "reward", 0, ""));
        TTAdSdk.post(() -> l.onRewardArrived(true, 0, new Bundle()));
        TTAdSdk.post(l::onAdClose);
    }
}
