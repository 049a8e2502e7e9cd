// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.ysdk.shell.framework;

import android.os.HandlerThread;
import android.os.Looper;

/** Framework services the login module uses: loopers, library loading, channel and offer id. */
public class d {
    private static final d INSTANCE = new d();
    private HandlerThread bg;

    public static d m() { return INSTANCE; }

    /** 0: the main looper; 1: the looper of one background thread, started on first use. */
    public synchronized Looper a(int which) {
        if (which == 0) return Looper.getMainLooper();
        if (which != 1) throw new IllegalArgumentException("no looper " + which);
        if (bg == null) {
            bg = new HandlerThread("ysdk-bg");
            bg.setDaemon(true);
            bg.start();
        }
        return bg.getLooper();
    }

    /** System.loadLibrary of the name; throws UnsatisfiedLinkError as System does. */
    public void b(String name) { System.loadLibrary(name); }

    /** Channel: none here. */
    public String h() { return "0"; }

    /** Offer id: none here. */
    public String o() { return ""; }
}
