// Stand-in for the GDT ad SDK; not the real SDK.
// An always-filling network: every callback is posted to the main looper.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public final class GDTAdSdk {
    /** Test hook: while true, ad loads and interstitial renders report no fill (onNoAD/onError/onRenderFail). */
    public static volatile boolean noFill;

    private static String appId;

    public static void initWithoutStart(Context context, String id) { appId = id; }

    // Not SDK API: shared by the stand-in classes.
    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static AdError noAdError() { return new AdError(5004, "no ad fill"); }
}
