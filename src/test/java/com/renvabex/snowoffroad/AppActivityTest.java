/*
 * Robolectric tests for AppActivity: the start chain (Parse, locale-dependent ad settings,
 * consent), sharing, hasGS codes, openURL, analytics hits and permission and network state. The
 * start chain finishes off the main thread, so start() polls the main looper until ADManager has
 * been given the activity. Private and static fields are read by reflection to check results that
 * have no getter. Analytics hits go to a local HTTP server and are checked as decoded query maps.
 */
package com.renvabex.snowoffroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.ump.UserMessagingPlatform;
import com.parse.ParseACL;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Store link expected at the end of the shared text.
     */
    private static final String QQ = "https://a.app.qq.com/o/simple.jsp?pkgname=com.renvabex.snowoffroad";

    /**
     * Reads a declared field by reflection, with a null object for static fields. Reflection
     * failures are rethrown unchecked so that lambdas can call it.
     */
    private static Object get(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Up to 400 rounds of 50 ms, about 20 s. Each round drains the main looper first, so callbacks
     * posted from background threads run before the check.
     */
    private static void poll(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Builds AppActivity under the locale and waits until its start chain has set up the ads (and consent). */
    static AppActivity start(Locale locale, boolean consent) throws InterruptedException {
        Locale old = Locale.getDefault();
        // The locale is set before the activity is built because the start chain picks its region
        // from it. The finally block restores it so later tests see the original locale.
        Locale.setDefault(locale);
        try {
            // Cleared first so the consent wait below sees a value set by this start, not one left
            // over from an earlier test.
            WrapperActivity.isPrivacyOptionsRequired = false;
            AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
            Object ads = get(AppActivity.class, a, "admanager");
            // Ready once ADManager's context field holds this activity. When consent is expected,
            // the privacy-options flag must also have turned true.
            poll(() -> get(ADManager.class, ads, "context") == a && (!consent || WrapperActivity.isPrivacyOptionsRequired));
            return a;
        } finally {
            Locale.setDefault(old);
        }
    }

    private static void assertAds(AppActivity a, String index, int interval) {
        // Both fields are static on ADManager, so the object passed in is null.
        assertEquals(index, get(ADManager.class, null, "strADIndex"));
        assertEquals(interval, get(ADManager.class, null, "paraInt3"));
        assertNotNull(a.findViewById(R.id.bannerContainerGdt));
        assertNotNull(a.findViewById(R.id.bannerContainerTt));
    }

    @Test
    public void startChainSetsUpParseRegionConfigConsentAndAds() throws Exception {
        int updates = UserMessagingPlatform.consentInfoUpdates, forms = UserMessagingPlatform.consentFormRequests;
        AppActivity us = start(Locale.US, true);
        // The US locale gives ad index "245" with interval 60; the Chinese locale below gives "24"
        // with 30.
        assertAds(us, "245", 60);
        assertTrue(UserMessagingPlatform.consentInfoUpdates > updates && UserMessagingPlatform.consentFormRequests > forms);

        ParseUser.logOut();
        // Even after logging out, the current user is anonymous and linked, so the start chain has
        // Parse create an anonymous user whenever none is logged in.
        assertTrue(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));
        // A new object gets the default ACL: public read, no public write.
        ParseACL acl = new ParseObject("AclProbe").getACL();
        assertTrue(acl.getPublicReadAccess());
        assertFalse(acl.getPublicWriteAccess());

        updates = UserMessagingPlatform.consentInfoUpdates;
        forms = UserMessagingPlatform.consentFormRequests;
        AppActivity cn = start(Locale.SIMPLIFIED_CHINESE, false);
        assertAds(cn, "24", 30);
        // Unchanged counters show the Chinese locale makes no consent request and shows no form.
        assertEquals(updates, UserMessagingPlatform.consentInfoUpdates);
        assertEquals(forms, UserMessagingPlatform.consentFormRequests);
        assertFalse(WrapperActivity.isPrivacyOptionsRequired);
    }

    @Test
    public void shareMeSendsTextWithVendorStoreLink() throws Exception {
        AppActivity a = start(Locale.US, true);
        // shareME is static and works on the running activity; its start of the chooser is posted,
        // hence the idle.
        AppActivity.shareME();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Expected text: share_content, two spaces, the app name in single quotes, a newline, then
        // the store link.
        assertEquals(a.getString(R.string.share_content) + "  '" + a.getString(R.string.app_name) + "'\n" + QQ,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hasGsAnswersEachCode() throws Exception {
        start(Locale.US, true);
        assertEquals(0, AppActivity.hasGS(0));
        assertEquals(0, AppActivity.hasGS(51));
        assertEquals(0, AppActivity.hasGS(52));
        assertEquals(1, AppActivity.hasGS(7));
    }

    @Test
    public void openUrlHandlesReservedKeysAndPlainUrls() throws Exception {
        AppActivity a = start(Locale.US, true);
        // Neither reserved key starts an activity while privacy options are required: nearme_more
        // starts none, and privacy policy opens the privacy-options form instead of a browser.
        AppActivity.openURL("exurl_nearme_more");
        int forms = UserMessagingPlatform.privacyOptionsForms;
        AppActivity.openURL("exurl_privacypolicy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(forms + 1, UserMessagingPlatform.privacyOptionsForms);
        assertNull(shadowOf(a).getNextStartedActivity());

        // Once the flag is cleared, the privacy-policy key becomes a VIEW intent on the fixed
        // policy page, and any other string is opened as given.
        WrapperActivity.isPrivacyOptionsRequired = false;
        String[][] cases = {{"exurl_privacypolicy", "https://www.game-publisher.example/privacypolicy.html"},
                {"https://example.org/page", "https://example.org/page"}};
        for (String[] c : cases) {
            AppActivity.openURL(c[0]);
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(c[1], view.getDataString());
        }
    }

    /**
     * True if any recorded hit holds every key/value pair. "url" is matched by suffix, because the
     * tracker sends a full URL. The labelled continue moves on to the next hit at the first
     * mismatch.
     */
    private static boolean hit(List<Map<String, String>> hits, String... kv) {
        outer:
        for (Map<String, String> h : hits) {
            for (int i = 0; i < kv.length; i += 2) {
                String v = h.get(kv[i]);
                if (v == null || !(kv[i].equals("url") ? v.endsWith(kv[i + 1]) : v.equals(kv[i + 1]))) continue outer;
            }
            return true;
        }
        return false;
    }

    @Test
    public void trackScreenAndEventReachTracker() throws Exception {
        List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
        // A fixed loopback port, not an ephemeral one, because hits only arrive here if the app's
        // tracker points at this address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/matomo.php", ex -> {
            Map<String, String> h = new HashMap<>();
            for (String p : ex.getRequestURI().getRawQuery().split("&")) {
                // The split limit of 2 keeps any '=' inside a value; each value is URL-decoded
                // before it is stored.
                String[] kv = p.split("=", 2);
                h.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            hits.add(h);
            // 204 with length -1 sends no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        try {
            start(Locale.US, true);
            AppActivity.trackScreen("/x", "T");
            AppActivity.trackScreen("/y", "U");
            AppActivity.trackEvent("cat", "act", "nm", 2f);
            // Hits are sent asynchronously, so the test polls. e_v is expected as "2.0", the float
            // 2f in text form.
            poll(() -> hit(hits, "idsite", "1", "url", "/x", "action_name", "T")
                    && hit(hits, "idsite", "1", "url", "/y", "action_name", "U")
                    && hit(hits, "idsite", "1", "e_c", "cat", "e_a", "act", "e_n", "nm", "e_v", "2.0"));
        } finally {
            // Stopped in finally so the fixed port is free for the next run.
            server.stop(0);
        }
    }

    @Test
    public void permissionsAndNetworkState() throws Exception {
        AppActivity a = start(Locale.US, true);
        assertTrue(a.permissionCheck());
        assertTrue(a.permissionAllowed());
        // Both checks pass while isAllGranted stays false until all three permissions are granted.
        assertFalse(a.isAllGranted());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(a.isAllGranted());

        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        a.networkCheck(a);
        assertTrue(a.netAvailable);
        // With no active network info, networkCheck sets netAvailable to false.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.networkCheck(a);
        assertFalse(a.netAvailable);

        // Starting the activity registered exactly one network callback. onAvailable and onLost
        // set netAvailable, and onDestroy unregisters the callback.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback cb = shadowOf(cm).getNetworkCallbacks().iterator().next();
        cb.onAvailable(ShadowNetwork.newInstance(1));
        assertTrue(a.netAvailable);
        cb.onLost(ShadowNetwork.newInstance(1));
        assertFalse(a.netAvailable);
        a.onDestroy();
        assertEquals(0, shadowOf(cm).getNetworkCallbacks().size());
    }
}
