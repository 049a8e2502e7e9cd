// Stand-in for the TT (Pangle) ad SDK; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context context;
    private final float width, height;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }
    public void setSlideIntervalTime(int ms) {}
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback cb) {}

    /** Renders a solid-colour view sized to the slot's accepted size (dp). */
    public void render() {
        final boolean fail = TTAdSdk.noFill;
        final View view = new View(context);
        float d = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * d), Math.round(height * d)));
        view.setBackgroundColor(Color.rgb(255, 140, 0));
        TTAdSdk.post(() -> {
            if (fail) {
                listener.onRenderFail(view, "render fail", 107);
            } else {
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    /**
     * Does nothing here; the real ad releases its resources.
     */
    public void destroy() {}
}
