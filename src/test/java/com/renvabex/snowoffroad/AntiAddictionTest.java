/*
 * Robolectric tests for the login gate in AntiAddiction and AppActivity, run against a YSDKApi
 * test double that queues login results and records login counts and forwarded activity results.
 * The double's state is static, so it is reset before each test. The paused main looper is
 * advanced by hand so that delayed login retries run only when a test moves the clock past them.
 */
package com.renvabex.snowoffroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @Before
    public void setUp() {
        // Login counts and queued results are static in the double, so each test resets them to
        // start counting from zero.
        YSDKApi.reset();
    }

    private static void idle(long ms) {
        // idleFor moves the paused looper's clock forward and runs every post due in that window;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startLoginPassesGateAndActivityResultsReachSdk() {
        YSDKApi.setNextLoginResult(0);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(0);
        // With a queued login result of 0, the gate is passed and code 51 answers 1.
        assertEquals(1, AppActivity.hasGS(51));

        Intent data = new Intent("x");
        activity.onActivityResult(7, Activity.RESULT_OK, data);
        assertEquals(7, YSDKApi.getLastRequestCode());
        assertEquals(Activity.RESULT_OK, YSDKApi.getLastResultCode());
        assertSame(data, YSDKApi.getLastActivityData());
    }

    @Test
    public void failureRetriesAfterFiveSecondsOnceWhilePending() {
        YSDKApi.setNextLoginResult(1);
        AntiAddiction anti = new AntiAddiction();
        idle(0);
        YSDKApi.setNextLoginResult(2);
        YSDKApi.login(ePlatform.Guest);
        // Trace: the constructor's login is count 1 and the direct login is count 2. At 4999 ms no
        // retry has run, at 5000 ms the single retry makes 3, and 20 s more adds none.
        idle(4999);
        assertEquals(2, YSDKApi.getLoginCount());
        idle(1);
        assertEquals(3, YSDKApi.getLoginCount());
        idle(20000);
        assertEquals(3, YSDKApi.getLoginCount());
        assertFalse(anti.passAnti());
    }

    @Test
    public void realNameFlagsAreNotRetried() {
        for (int flag : new int[] {3102, 3103, 3104, 3105}) {
            YSDKApi.reset();
            if (flag != YSDKApi.FLAG_REAL_NAME_REQUIRED) {
                YSDKApi.setNextLoginResult(flag);
            }
            AntiAddiction anti = new AntiAddiction();
            // 20 s covers four 5 s retry periods, yet the count stays at 1, so none of these flags
            // schedules a retry.
            idle(20000);
            assertEquals(1, YSDKApi.getLoginCount());
            assertFalse(anti.passAnti());
        }
    }
}
