/*
 * Connects the game to YSDK's user and anti-addiction callbacks, retrying guest login until a
 * login reports success. Both constructors create a Handler and call realNameCheck, which
 * initialises YSDK, registers UserCallback and AntiCallback, and starts a guest login.
 * UserCallback marks the user verified on flag 0, does nothing for flags 3102 to 3105, and
 * otherwise calls realNameJob. realNameJob schedules one more guest login five seconds later.
 * passAnti exposes the verified state to callers.
 */
package com.renvabex.snowoffroad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class AntiAddiction {

    private boolean realNameVerified = false;
    /**
     * True while a delayed retry is pending, so repeated failures schedule at most one retry at a
     * time.
     */
    private boolean jobFlag = false;

    private Activity context = null;
    private Handler handler;

    public AntiAddiction() {
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        realNameCheck();
    }

    /**
     * The activity is passed only to showDebugIcon. The no-argument constructor leaves it null.
     */
    public AntiAddiction(Activity context) {
        this.context = context;
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        realNameCheck();
    }

    public void realNameJob() {
        if(jobFlag) {
            return;
        }
        jobFlag = true;
        // For example, two failed logins within five seconds produce a single retry, because the
        // second one finds jobFlag already set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared first so that a failure from this retry can schedule the
                // next one.
                jobFlag = false;
                if(realNameVerified) {
                    Log.d("YSDK", "real name verified!");
                } else {
                    YSDKApi.login(ePlatform.Guest);
                }
            }
        }, 5000);
    }
    public void realNameCheck() {
        // The listeners are registered before login, so the login result reaches UserCallback.
        // Each call repeats init and registration.
        YSDKApi.init(false);
        YSDKApi.showDebugIcon(context);
        YSDKApi.setUserListener(new UserCallback());
        YSDKApi.setAntiAddictListener(new AntiCallback());
        YSDKApi.login(ePlatform.Guest);
    }

    public void commonCall(int code) {

    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean passAnti() {
        return realNameVerified;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    class UserCallback implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            Log.d("YSDK", "OnLoginNotify:" + ret.flag);
            switch (ret.flag) {
                case 0:
                    realNameVerified = true;
                    break;
                case 3102:
                case 3103:
                case 3104:
                case 3105:
                    // these login results are not retried
                    break;
                default:
                    // Any other flag, including unknown ones, schedules another delayed guest
                    // login.
                    realNameJob();
                    break;
            }
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {

        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {

        }

    }

    class AntiCallback implements AntiAddictListener {
        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            // Anti-addiction notices are only logged when ret is 0. No limit is enforced here.
            if (ret.ret == 0) {
                Log.d("YSDK", "onTimeLimitNotify:" + ret.flag);
            }
        }
        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            if (ret.ret == 0) {
                Log.d("YSDK", "onLoginLimitNotify:" + ret.flag);
            }
        }
    }
}
