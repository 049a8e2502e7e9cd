// Stand-in for the GDT ad SDK; not the real SDK.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean loaded, shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /** onADLoad then onVideoCached, or onError while noFill is set. */
    public void loadAD() {
        loaded = false;
        shown = false;
        if (GDTAdSdk.noFill) {
            GDTAdSdk.post(() -> listener.onError(GDTAdSdk.noAdError()));
            return;
        }
        GDTAdSdk.post(() -> {
            loaded = true;
            listener.onADLoad();
        });
        GDTAdSdk.post(listener::onVideoCached);
    }

    public boolean hasShown() { return shown; }
    public boolean isValid() { return loaded && !shown; }

    /** Plays a valid ad through and rewards it: show, expose, reward, complete, close, each posted. */
    public void showAD(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        GDTAdSdk.post(listener::onADShow);
        GDTAdSdk.post(listener::onADExpose);
        GDTAdSdk.post(() -> listener.onReward(new HashMap<String, Object>()));
        GDTAdSdk.post(listener::onVideoComplete);
        GDTAdSdk.post(listener::onADClose);
    }
}
