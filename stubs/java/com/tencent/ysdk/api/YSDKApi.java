// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Real-name verification stays a gate: every login is answered, posted on the main looper,
 * as failed with flag 3103 (real-name verification required). Only setNextLoginResult, which
 * tests alone call, changes the flag of the next login.
 */
public final class YSDKApi {
    public static final int FLAG_REAL_NAME_REQUIRED = 3103;

    private static UserListener userListener;
    private static Integer nextFlag;
    private static int loginCount, lastRequestCode, lastResultCode;
    private static Intent lastData;

    private YSDKApi() {
    }

    public static void init(boolean debug) { }

    public static void showDebugIcon(Activity activity) { }

    public static void setUserListener(UserListener l) { userListener = l; }

    public static void setAntiAddictListener(AntiAddictListener l) { }

    public static void login(final ePlatform platform) {
        loginCount++;
        final int flag = nextFlag != null ? nextFlag : FLAG_REAL_NAME_REQUIRED;
        nextFlag = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                ret.ret = flag == 0 ? 0 : 1;
                ret.flag = flag;
                ret.msg = flag == 0 ? "login ok" : flag == FLAG_REAL_NAME_REQUIRED
                        ? "real-name verification required" : "login failed";
                ret.platform = platform.val();
                if (userListener != null) userListener.OnLoginNotify(ret);
            }
        });
    }

    /**
     * Only records the arguments for the test getters; the real SDK handles the login activity's
     * result here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastData = data;
    }

    // ---- test hooks ----

    /** Test hook: the flag the next login reports (0 = success), once. */
    public static void setNextLoginResult(int flag) { nextFlag = flag; }

    public static int getLoginCount() { return loginCount; }

    public static int getLastRequestCode() { return lastRequestCode; }

    public static int getLastResultCode() { return lastResultCode; }

    public static Intent getLastActivityData() { return lastData; }

    /** Test hook: forget listeners, counts, the next result and the last activity result. */
    public static void reset() {
        userListener = null; nextFlag = null;
        loginCount = lastRequestCode = lastResultCode = 0; lastData = null;
    }
}
