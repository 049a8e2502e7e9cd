// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

import android.util.Log;

public class CgLog {
    public static void info(String msg) { Log.i("YSDKCg", String.valueOf(msg)); }

    public static void warn(String msg) { Log.w("YSDKCg", String.valueOf(msg)); }

    public static void error(String msg) { Log.e("YSDKCg", String.valueOf(msg)); }
}
