// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;

/** Logs login statistics; sends nothing. */
public class LoginStats {
    public static void report(int ret, String tag, ePlatform platform) {
        Log.d("YSDKStats", "ret=" + ret + " tag=" + tag + " platform=" + platform);
    }
}
