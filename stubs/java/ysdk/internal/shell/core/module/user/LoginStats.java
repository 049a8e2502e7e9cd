// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;

/** Counts and logs login statistics; sends nothing. */
public class LoginStats {
    private static int count;

    public static synchronized void report(int ret, String tag, ePlatform platform) {
        count++;
        Log.d("YSDKStats", "ret=" + ret + " tag=" + tag + " platform=" + platform);
    }

    public static synchronized int count() { return count; }
}
