/*
 * Tests the static ADManager.geneAD entry point under Robolectric. start zeroes lastAdTick and
 * builds a fresh Host and ADManager for a network list such as 245. ad calls geneAD and then
 * drains the main looper. shownBy and banners read shows back from the ADManager log and from
 * banner visibility. The SDK classes' static noFill switches make loads fail and are reset after
 * each test. Wall-clock waits are simulated by moving lastAdTick or the banner retry tick back
 * through reflection.
 */
package com.renvabex.snowoffroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ADManagerTest {

    /** The engine activity alone: its onCreate loads the game library that ADDefaultId needs. */
    public static class Host extends Cocos2dxActivity {
    }

    private Host activity;

    /** A fresh activity and ADManager, as AppActivity makes them, with no interstitial shown yet. */
    private ADManager start(int list, int minInterval) {
        // lastAdTick is static and outlives each ADManager, so it is zeroed first; otherwise an
        // earlier show could hold back the first interstitial.
        setLong(null, "lastAdTick", 0);
        activity = Robolectric.buildActivity(Host.class).setup().get();
        ADManager ads = new ADManager();
        // list names networks by digit, in order: 2 is GDT, 4 is TT and 5 is Chartboost, as the
        // back-press test spells out.
        ads.init(activity, list, "", "", "", "", 0, 0, minInterval, 0);
        return ads;
    }

    /** ADManager times shows and banner retries by the wall clock, which Robolectric does not fake here. */
    private static void setLong(Object owner, String field, long value) {
        try {
            Field f = ADManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setLong(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static long ago(int seconds) {
        return System.currentTimeMillis() - seconds * 1000L;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int ad(int code) {
        // The return value is taken before idling, so it reflects the state at the call; the idle
        // then lets posted work finish before the next step.
        int r = ADManager.geneAD(code);
        idle();
        return r;
    }

    /** Networks whose ad reported being shown since the last call, in order. */
    private static String shownBy() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("ADManager")) {
            // Each line maps one network's show log to its list digit; Chartboost counts when its
            // Default ad is dismissed.
            if (i.msg.matches("GDT (Inter onADOpened|Video onADShow)")) s.append(2);
            if (i.msg.matches("TT (inter|rewardVideoAd) show")) s.append(4);
            if (i.msg.matches("CB \\w+ 'Default' DISMISSED")) s.append(5);
        }
        ShadowLog.clear();
        return s.toString();
    }

    /** v/g per banner (GDT banner view, TT container), '-' when the network is not in the list. */
    private String banners() {
        ViewGroup gdt = activity.findViewById(R.id.bannerContainerGdt);
        return state(gdt == null ? null : gdt.getChildAt(0)) + state(activity.findViewById(R.id.bannerContainerTt));
    }

    private static String state(View v) {
        return v == null ? "-" : v.getVisibility() == View.VISIBLE ? "v" : "g";
    }

    @After
    public void resetHooks() {
        TTAdSdk.noFill = false;
        GDTAdSdk.noFill = false;
    }

    @Test
    public void bannerShowsFirstReadyNetworkAndHides() {
        // Code 2 shows the banner and returns 1 when one is up; code 1 hides it. Only the first
        // ready network shows, so list 245 gives "vg". List 5 has no banner, so code 2 returns 0.
        int[] lists = {2, 4, 5, 245};
        String[] shown = {"v-", "-v", "--", "vg"};
        String[] hidden = {"g-", "-g", "--", "gg"};
        for (int i = 0; i < lists.length; i++) {
            start(lists[i], 0);
            idle();
            assertEquals(hidden[i], banners());
            ad(2);
            assertEquals(shown[i], banners());
            assertEquals(lists[i] == 5 ? 0 : 1, ad(2));
            ad(1);
            assertEquals(hidden[i], banners());
        }
    }

    @Test
    public void interstitialCheckAndShowKeepMinimumInterval() {
        // Each case is {list, minInterval, seconds needed since the last show}. List 2 with
        // minInterval 0 needs 60 seconds, and list 4 with 10 needs 10, so 59 and 9 seconds are
        // refused.
        int[][] cases = {{2, 0, 60}, {4, 10, 10}};
        for (int[] c : cases) {
            start(c[0], c[1]);
            idle();
            // Code 3 is the interstitial check, code 7 returns 1 once the interstitial is ready,
            // and code 4 shows it from the listed network.
            assertEquals(1, ad(3));
            assertEquals(1, ADManager.geneAD(7));
            assertEquals(1, ad(4));
            assertEquals("" + c[0], shownBy());

            setLong(null, "lastAdTick", ago(c[2] - 1));
            assertEquals(0, ad(3));
            ad(4);
            assertEquals("", shownBy());

            setLong(null, "lastAdTick", ago(c[2]));
            assertEquals(1, ad(3));
            assertEquals(1, ADManager.geneAD(7));
            ad(4);
            assertEquals("" + c[0], shownBy());
        }
    }

    @Test
    public void rewardedCheckShowAndRewardCode() {
        for (int list : new int[] {2, 4, 5}) {
            start(list, 0);
            idle();
            // Rewarded ads use code 5 to check, 8 for readiness and 6 to show; code 9 returns 0
            // while the show runs and 3 after it.
            assertEquals(1, ad(5));
            assertEquals(1, ADManager.geneAD(8));
            ADManager.geneAD(6);
            // runOneTask starts the show without letting it finish, so code 9 is read mid-show.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(0, ADManager.geneAD(9));
            idle();
            assertEquals("" + list, shownBy());
            assertEquals(3, ADManager.geneAD(9));
        }
    }

    @Test
    public void showsRotateNetworkOrder() {
        start(245, 0);
        idle();
        for (String net : new String[] {"2", "4", "5"}) {
            ad(4);
            assertEquals(net, shownBy());
            // Interstitial shows rotate through 2, 4, 5, and lastAdTick is moved 60 seconds back
            // each time so the interval never blocks the next show. The rewarded shows below
            // rotate the same way with no reset.
            setLong(null, "lastAdTick", ago(60));
        }
        for (String net : new String[] {"2", "4", "5"}) {
            ad(6);
            assertEquals(net, shownBy());
        }
    }

    @Test
    public void backPressGoesToChartboostOnceUp() throws Exception {
        AppActivity a = AppActivityTest.start(Locale.US, false);
        idle();
        ad(6); // "245": GDT, then TT, then Chartboost
        ad(6);
        ShadowLog.clear();
        // Two rewarded shows have moved the rotation to Chartboost; the third runs only one task,
        // so its ad is up when back is pressed.
        ADManager.geneAD(6);
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The open ad takes this back press instead of the activity finishing; once idling
        // completes the ad, a second back finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        idle();
        assertEquals("5", shownBy());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void loadErrorsRetryAfterThirtySeconds() {
        for (int list : new int[] {2, 4}) {
            GDTAdSdk.noFill = TTAdSdk.noFill = true;
            start(list, 0);
            idle();
            GDTAdSdk.noFill = TTAdSdk.noFill = false;
            // The first loads failed under noFill. Nothing reloads at 29 seconds, but after 30
            // both the interstitial and the rewarded ad are ready, so codes 7 and 8 sum to 2.
            idleFor(29);
            ad(3);
            ad(5);
            assertEquals(0, ADManager.geneAD(7) + ADManager.geneAD(8));
            idleFor(1);
            ad(3);
            ad(5);
            assertEquals(2, ADManager.geneAD(7) + ADManager.geneAD(8));
        }

        ADManager ads = start(4, 0);
        TTAdSdk.noFill = true;
        idle();
        TTAdSdk.noFill = false;
        // After a failed TT banner load, code 2 stays at 0 until mTTbannerRetryTick, which is
        // timed by the wall clock, is set 31 seconds back.
        ad(2);
        assertEquals(0, ad(2));
        setLong(ads, "mTTbannerRetryTick", ago(31));
        ad(2);
        assertEquals(1, ADManager.geneAD(2));
        assertEquals("-v", banners());

        // The first banner load itself fails.
        TTAdSdk.noFill = true;
        ads = start(4, 0);
        idle();
        TTAdSdk.noFill = false;
        setLong(ads, "mTTbannerRetryTick", ago(31));
        ad(2);
        assertEquals(1, ADManager.geneAD(2));
        assertEquals("-v", banners());
    }
}
