// Stand-in for the GDT ad SDK; not the real SDK.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private boolean ready;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {}
    public void setMinVideoDuration(int s) {}
    public void setMaxVideoDuration(int s) {}

    /** onADReceive then onRenderSuccess (onRenderFail if noFill is set by then). */
    public void loadFullScreenAD() {
        ready = false;
        if (GDTAdSdk.noFill) {
            GDTAdSdk.post(() -> listener.onNoAD(GDTAdSdk.noAdError()));
            return;
        }
        GDTAdSdk.post(listener::onADReceive);
        GDTAdSdk.post(() -> {
            if (GDTAdSdk.noFill) {
                listener.onRenderFail();
            } else {
                ready = true;
                listener.onRenderSuccess();
            }
        });
    }

    /** Shows a rendered ad once: onADOpened, onADExposure, onADClosed, each posted. */
    public void showFullScreenAD(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        GDTAdSdk.post(listener::onADOpened);
        GDTAdSdk.post(listener::onADExposure);
        GDTAdSdk.post(listener::onADClosed);
    }
}
