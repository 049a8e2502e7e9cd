// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.base.log;

import android.util.Log;

/** Logs to android.util.Log under the tag "YSDK" plus the given tag. */
public class YLog {
    public static void debug(String tag, String msg) { Log.d("YSDK" + tag, String.valueOf(msg)); }

    public static void warn(String tag, String msg) { Log.w("YSDK" + tag, String.valueOf(msg)); }

    public static void error(String tag, String msg) { Log.e("YSDK" + tag, String.valueOf(msg)); }

    public static void debugMessage(String msg) { debug("", msg); }

    public static void debugException(String tag, Throwable t) { Log.d("YSDK" + tag, "exception", t); }
}
