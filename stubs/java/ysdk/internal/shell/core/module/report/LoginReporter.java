// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.report;

import android.util.Log;

import java.util.Map;

/** Logs reports; sends nothing. */
public class LoginReporter {
    public static void reportEvent(String name, int flag, String msg, int type, String openId,
                                   Map<String, String> ext, long time, boolean immediate) {
        Log.d("YSDKReport", name + " flag=" + flag + " msg=" + msg + " openId=" + openId + " ext=" + ext);
    }

    public static void reportLoginResult(int ret, String msg, int platform, String openId,
                                         Map<String, String> ext, long time, boolean immediate,
                                         ReportChannel channel, String extra) {
        Log.d("YSDKReport", "loginResult ret=" + ret + " msg=" + msg + " platform=" + platform + " openId=" + openId
                + " ext=" + ext);
    }
}
