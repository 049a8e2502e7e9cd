// Stand-in for the GDT ad SDK; not the real SDK.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

/** A banner that turns a solid colour once its ad is received. */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        if (GDTAdSdk.noFill) {
            GDTAdSdk.post(() -> listener.onNoAD(GDTAdSdk.noAdError()));
            return;
        }
        GDTAdSdk.post(() -> {
            // No ad content is added; the banner only colours its own background, unlike the real
            // one.
            setBackgroundColor(Color.rgb(30, 144, 255));
            listener.onADReceive();
        });
    }
}
