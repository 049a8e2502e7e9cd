/*
 * Tests UpdateChecker and DownloadService against a local HTTP server on a free port. The server
 * returns the JSON document at /doc, fake APK bytes at /app.apk and 404 for anything else. check()
 * sets the document and locale, runs startCheck and waits on a latch for the background task. It
 * then drains the main looper so the posted dialog or notification appears. Under the Chinese
 * locale the checker uses updateMessage1 and para1, elsewhere updateMessage2 and para2, which
 * choose a download or store-page action.
 */
package com.renvabex.update;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * CN is the updateMessage1 text expected under the Chinese locale, INTL the updateMessage2
     * text for other locales, and MARKET the store page the international path opens.
     */
    private static final String CN = "\u65b0\u7248\u672c", INTL = "New version out",
            MARKET = "market://details?id=com.renvabex.snowoffroad";
    private static final byte[] APK = "PK\3\4 fake apk bytes".getBytes(UTF_8);
    /**
     * The default locale is captured per test instance and restored in tearDown, because check()
     * changes it.
     */
    private final Locale locale = Locale.getDefault();
    private HttpServer server;
    private String base, apkUrl;
    /**
     * volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile String doc;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            byte[] b = p.equals("/doc") ? doc.getBytes(UTF_8) : p.equals("/app.apk") ? APK : null;
            // Length -1 means no body, so unknown paths get a bare 404, which the failed-download
            // case uses.
            ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null) ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        apkUrl = base + "/app.apk";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        Locale.setDefault(locale);
    }

    /**
     * Builds the update document. versionCode 11 triggers an update and 10 does not, and the
     * document is used only when all listed fields, para4 included, are present.
     */
    private String doc(int version, int para1, int para2, int para3) {
        return "{\"updateMessage1\":\"" + CN + "\",\"updateMessage2\":\"" + INTL + "\",\"url\":\"" + apkUrl
                + "\",\"versionCode\":" + version + ",\"para1\":" + para1 + ",\"para2\":" + para2
                + ",\"para3\":" + para3 + ",\"para4\":0}";
    }

    private void check(String document, Locale loc) throws Exception {
        doc = document;
        Locale.setDefault(loc);
        CountDownLatch done = new CountDownLatch(1);
        // Each task runs on the real pool and counts the latch down after its background work. The
        // idle below then delivers its main-thread result.
        ShadowPausedAsyncTask.overrideExecutor(r -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            r.run();
            done.countDown();
        }));
        UpdateChecker.startCheck(activity, base + "/doc");
        assertTrue(done.await(15, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog shownDialog(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private void clickUpdate(String message) {
        shownDialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void assertNothingShown() {
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void newerVersionShowsDownloadOrMarketDialogByRegion() throws Exception {
        String document = doc(11, Constants.TYPE_DIALOG_D, Constants.TYPE_DIALOG_M, 0);
        check(document, Locale.CHINA);
        clickUpdate(CN);
        Intent service = shadowOf(activity).getNextStartedService();
        // Under the Chinese locale, TYPE_DIALOG_D's positive button starts DownloadService with
        // the APK URL.
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(apkUrl, service.getStringExtra(Constants.APK_DOWNLOAD_URL));

        check(document, Locale.US);
        clickUpdate(INTL);
        // Under the US locale, TYPE_DIALOG_M's positive button opens the store page.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());
    }

    @Test
    public void notificationTypesPostNotification() throws Exception {
        String document = doc(11, Constants.TYPE_NOTIFICATION_D, Constants.TYPE_NOTIFICATION_M, 0);
        check(document, Locale.CHINA);
        Notification n = notifications().get(0);
        assertEquals(CN, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap action is a service intent carrying the APK URL under the Chinese
        // locale, and an activity intent for the store page under the US locale.
        ShadowPendingIntent pi = shadowOf(n.contentIntent);
        assertTrue(pi.isService());
        assertEquals(apkUrl, pi.getSavedIntent().getStringExtra(Constants.APK_DOWNLOAD_URL));

        check(document, Locale.US);
        n = notifications().get(0);
        assertEquals(INTL, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        pi = shadowOf(n.contentIntent);
        assertTrue(pi.isActivity());
        assertEquals(MARKET, pi.getSavedIntent().getDataString());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        check(doc(10, Constants.TYPE_DIALOG_D, Constants.TYPE_NOTIFICATION_D, 0), Locale.CHINA);
        check(doc(10, Constants.TYPE_DIALOG_D, Constants.TYPE_NOTIFICATION_D, 0), Locale.US);
        assertNothingShown();
    }

    @Test
    public void documentMissingFieldShowsNothing() throws Exception {
        // Without para4 the document is ignored and nothing is shown.
        check(doc(11, Constants.TYPE_DIALOG_D, Constants.TYPE_DIALOG_D, 0).replace(",\"para4\":0", ""), Locale.US);
        assertNothingShown();
    }

    @Test
    public void noCancelOptionHolds() throws Exception {
        check(doc(11, Constants.TYPE_DIALOG_D, Constants.TYPE_DIALOG_M, Constants.PARA3_NO_CANCEL), Locale.US);
        AlertDialog d = shownDialog(INTL);
        // With PARA3_NO_CANCEL the negative button is hidden and Back leaves the dialog open;
        // without it, Back dismisses it.
        assertFalse(d.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        d.onBackPressed();
        assertTrue(d.isShowing());

        check(doc(11, Constants.TYPE_DIALOG_D, Constants.TYPE_DIALOG_M, 0), Locale.US);
        d = shownDialog(INTL);
        assertTrue(d.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        d.onBackPressed();
        assertFalse(d.isShowing());
    }

    @Test
    public void downloadServiceSavesApkAndAsksToInstall() throws Exception {
        // The service saves into files/download under APK_NAME, and the install intent reaches the
        // file through the FileProvider content URI checked below.
        File apk = new File(activity.getFilesDir(), "download/" + DownloadService.APK_NAME);
        Intent start = new Intent(activity, DownloadService.class);
        Robolectric.buildIntentService(DownloadService.class,
                start.putExtra(Constants.APK_DOWNLOAD_URL, apkUrl)).create().handleIntent();
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.renvabex.snowoffroad.fileprovider", install.getData().getAuthority());
        assertEquals("/download/update.apk", install.getData().getPath());

        // putExtra replaces the URL on the same intent. The 404 leaves no file and starts no
        // install, only a failure toast.
        Robolectric.buildIntentService(DownloadService.class,
                start.putExtra(Constants.APK_DOWNLOAD_URL, base + "/missing.apk")).create().handleIntent();
        assertFalse(apk.exists());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals("The download failed.", ShadowToast.getTextOfLatestToast());
    }
}
