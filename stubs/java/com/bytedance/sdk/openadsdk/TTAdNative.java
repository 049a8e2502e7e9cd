// Stand-in for the TT (Pangle) ad SDK; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) { this.context = context; }

    interface Listener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends Listener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends Listener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends Listener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** Posts onError(20001) and returns true while TTAdSdk.noFill is set. */
    private static boolean noFill(final Listener l) {
        if (TTAdSdk.noFill) {
            TTAdSdk.post(() -> l.onError(20001, "no ad"));
        }
        return TTAdSdk.noFill;
    }

    public void loadBannerExpressAd(AdSlot slot, final NativeExpressAdListener l) {
        if (!noFill(l)) {
            final TTNativeExpressAd ad = new TTNativeExpressAd(context, slot.width, slot.height);
            TTAdSdk.post(() -> l.onNativeExpressAdLoad(Collections.singletonList(ad)));
        }
    }

    /**
     * Any code id fills here, and no ad is fetched; the real SDK requests an ad for the slot's
     * code id and can fail for reasons other than no fill.
     */
    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener l) {
        if (!noFill(l)) {
            final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            TTAdSdk.post(() -> l.onFullScreenVideoAdLoad(ad));
            TTAdSdk.post(() -> l.onFullScreenVideoCached(ad));
        }
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener l) {
        if (!noFill(l)) {
            final TTRewardVideoAd ad = new TTRewardVideoAd();
            TTAdSdk.post(() -> l.onRewardVideoAdLoad(ad));
            TTAdSdk.post(() -> l.onRewardVideoCached(ad));
        }
    }
}
