// Stand-in for the TT (Pangle) ad SDK; not the real SDK.
// An always-filling network: every callback is posted to the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Test hook: while true, ad loads and banner renders report no fill (onError/onRenderFail). */
    public static volatile boolean noFill;

    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();
        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig c) { config = c; }
    /**
     * Always answers success and never calls fail, unlike the real SDK, which can report an init
     * failure.
     */
    public static void start(Callback callback) { post(callback::success); }
    public static boolean isInitSuccess() { return config != null; }
    public static TTAdManager getAdManager() { return MANAGER; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
