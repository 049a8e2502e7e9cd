/*
 * Tests HandleParse's integer-coded entry point parseJNI and its string calls infoSet and infoGet
 * against a Parse backend. Most actions only start background work, and a paired result action is
 * polled until it answers nonzero. setUp gives each test random collection names and a fresh
 * anonymous user, so records from other runs or tests are not seen. Truck data moves through
 * private files named TruckInfo_ followed by the level, which saving uploads and loading
 * overwrites.
 */
package com.renvabex.snowoffroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class HandleParseTest {
    /**
     * parseJNI action codes. A starting action is followed by polling its result code: SAVEINFO by
     * GETSAVEINFO, LOADINFO by GETLOADINFO, restores by GSCHECK, register and login by
     * REGLOGINRET.
     */
    private static final int GS_SAVESCORE = 4, GS_GETBEATPER = 5, GS_LOGOFF = 6, GS_SAVEINFO = 7,
            GS_GETSAVEINFO = 8, GS_LOADINFO = 9, GS_GETLOADINFO = 10, GS_SETTW = 11, GS_GETTW = 12,
            GS_CHAMUPDATE = 13, GS_CHAMCHECK = 14, GS_GSBACKUP = 15, GS_GSRESTORE = 16, GS_GSCHECK = 17,
            GS_SETINT = 18, GS_GETINT = 20, GS_REGANONY = 21, GS_REGLOGINRET = 22, GS_GSBACKUP_SIMPLE = 23,
            GS_GSRESTORE_SIMPLE = 24;
    /**
     * Selectors for infoSet (toast, register, login, collection names) and infoGet.
     */
    private static final int IS_TOAST = 1, IS_REGISTER = 2, IS_LOGIN = 3, IS_SETCOL = 4, IG_USER = 1;
    private static final Random RANDOM = new Random();

    private Context context;
    private String run;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Application.initSDK(context);
        HandleParse.init(context);
        HandleParse.setParseAcl();
        run = unique();
        // Suffixing the collection names with the run id keeps this test's records apart. logOff
        // then starts the test as a new anonymous user.
        HandleParse.infoSet(IS_SETCOL, "Truck" + run, "State" + run);
        logOff();
    }

    private static String unique() {
        // Masking the sign bit keeps the number non-negative, so the base-36 text has no minus
        // sign.
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
    }

    private static int jni(int action, int p2, int p3) {
        return HandleParse.parseJNI(action, p2, p3);
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A result of 0 means no answer yet. The first nonzero value is returned, including negative
     * error codes, after up to 300 rounds of 50 ms (about 15 s).
     */
    private static int poll(IntSupplier status) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int value = status.getAsInt();
            if (value != 0) {
                return value;
            }
            sleep();
        }
        throw new AssertionError("timed out");
    }

    private static int poll(int action) {
        return poll(() -> jni(action, 0, 0));
    }

    private static String userId() {
        ParseUser user = ParseUser.getCurrentUser();
        return user == null ? null : user.getObjectId();
    }

    private static void logOff() {
        String before = userId();
        assertEquals(1, jni(GS_LOGOFF, 0, 0));
        // GS_LOGOFF answers 1 at once, but the new anonymous user arrives later, so this waits for
        // a non-null id different from the one before.
        poll(() -> userId() != null && !userId().equals(before) ? 1 : 0);
    }

    private static int register(String name, String password) {
        HandleParse.infoSet(IS_REGISTER, name, password);
        return poll(GS_REGLOGINRET);
    }

    private void writeFile(int level, String text) throws Exception {
        try (FileOutputStream out = context.openFileOutput("TruckInfo_" + level, Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private String readFile(int level) throws Exception {
        try (FileInputStream in = context.openFileInput("TruckInfo_" + level)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * The truck/wheel pair is set before saving so the record carries it. The result is 1 on
     * success and -1 when the level's file is missing.
     */
    private int saveTruck(int level, int score, int truck, int wheel, String file) throws Exception {
        writeFile(level, file);
        jni(GS_SETTW, truck, wheel);
        jni(GS_SAVEINFO, level, score);
        return poll(GS_GETSAVEINFO);
    }

    private static int load(int level, int score) {
        jni(GS_LOADINFO, level, score);
        return poll(GS_GETLOADINFO);
    }

    /**
     * A backup completes asynchronously, so a restore can still return an older state. This
     * retries up to 100 times until GSCHECK reports 1 and the chosen slot holds the expected
     * value.
     */
    private static void restoreUntil(int restore, int index, int expected) {
        for (int i = 0; i < 100; i++) {
            jni(restore, 0, 0);
            if (poll(GS_GSCHECK) == 1 && jni(GS_GETINT, 0, index) == expected) {
                return;
            }
            sleep();
        }
        fail("backup not restored");
    }

    @Test
    public void saveScoreAndPollBeatPercent() {
        // A random level of 1000 or more, so earlier runs have no scores on it.
        int level = 1000 + RANDOM.nextInt(Integer.MAX_VALUE - 1000);
        jni(GS_SAVESCORE, level, 10);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // isIdle stays true until the answer for the first score is posted to the main looper.
        for (int i = 0; main.isIdle(); i++) {
            if (i == 300) {
                fail("no beatPercent answer");
            }
            sleep();
        }
        main.idle();
        // Each answer is the share of earlier scores beaten. The first score has none, so 0. Then
        // 30 beats {10} for 100, 20 beats 1 of {10,30} for 50, and 25 beats 2 of 3 for 66,
        // truncated. After 11 to 16, 27 beats 9 of 10 earlier scores for 90.
        assertEquals(0, jni(GS_GETBEATPER, 0, 0));
        jni(GS_SAVESCORE, level, 30);
        assertEquals(100, poll(GS_GETBEATPER));
        jni(GS_SAVESCORE, level, 20);
        assertEquals(50, poll(GS_GETBEATPER));
        jni(GS_SAVESCORE, level, 25);
        assertEquals(66, poll(GS_GETBEATPER));
        for (int score = 11; score <= 16; score++) {
            jni(GS_SAVESCORE, level, score);
            poll(GS_GETBEATPER);
        }
        jni(GS_SAVESCORE, level, 27);
        assertEquals(90, poll(GS_GETBEATPER));
    }

    @Test
    public void logOffRenewsAnonymousUser() {
        assertEquals(1, register("u" + unique(), "pw"));
        // A registered user reads as non-anonymous (0). After logOff the new user is anonymous
        // (1), and a warning toast is shown.
        assertEquals(0, jni(GS_REGANONY, 0, 0));
        logOff();
        assertEquals(1, jni(GS_REGANONY, 0, 0));
        assertEquals("Warning - You just log out or renew the game successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveTruckInfoFromLocalFile() throws Exception {
        assertEquals(1, saveTruck(3, 120, 4, 9, "truck"));
        context.deleteFile("TruckInfo_4");
        jni(GS_SAVEINFO, 4, 120);
        // Without a local file for level 4, the save answers -1.
        assertEquals(-1, poll(GS_GETSAVEINFO));
    }

    @Test
    public void loadTruckInfoChoosesRecordByScore() throws Exception {
        // With no record for the level at all, the load answers -2.
        assertEquals(-2, load(1, 800));
        assertEquals(1, saveTruck(1, 900, 1, 2, "t900"));
        assertEquals(1, saveTruck(1, 500, 5, 6, "t500"));
        logOff();
        assertEquals(1, saveTruck(1, 700, 3, 4, "t700"));
        writeFile(1, "local");
        // Records from both users count. The load takes the highest score below the one asked (800
        // gives 700, 700 gives 500), and the lowest record when none is below (100 gives 500). It
        // writes that record's file over the local one.
        assertEquals(1, load(1, 800));
        // GETTW packs the pair as truck*100+wheel for the 500 record (5 and 6 give 506); the 700
        // record with truck 3 and wheel 4 reads back as 10304.
        assertEquals(10304, jni(GS_GETTW, 0, 0));
        assertEquals("t700", readFile(1));
        assertEquals(1, load(1, 700));
        assertEquals(506, jni(GS_GETTW, 0, 0));
        assertEquals("t500", readFile(1));
        writeFile(1, "local");
        assertEquals(1, load(1, 100));
        assertEquals(506, jni(GS_GETTW, 0, 0));
        assertEquals("t500", readFile(1));
    }

    @Test
    public void championUpdateAndCheck() throws Exception {
        assertEquals(1, saveTruck(5, 100, 1, 1, "a"));
        logOff();
        assertEquals(1, saveTruck(7, 100, 1, 1, "b"));
        jni(GS_CHAMUPDATE, 0, 0);
        // After the update, level 7, saved by the current user, checks as 1, and level 5, saved by
        // the user logged off before, checks as 0.
        assertEquals(1, poll(() -> jni(GS_CHAMCHECK, 7, 0)));
        assertEquals(0, jni(GS_CHAMCHECK, 5, 0));
    }

    /**
     * Slots 0 to 63 hold 1 to 64, slots 64 to 67 hold 3, 7, 12 and 3456, and later slots hold 1000
     * plus the index. All 138 values differ from the slot index.
     */
    private static int fixedValue(int i) {
        return i < 64 ? i + 1 : i == 64 ? 3 : i == 65 ? 7 : i == 66 ? 12 : i == 67 ? 3456 : 1000 + i;
    }

    @Test
    public void gameStateBackupAndRestoreFixedLayout() {
        ParseUser.logOut();
        HandleParse.setParseAcl();
        // Logging out and reapplying the ACL gives a new anonymous user with no backup, so the
        // first restore answers -1.
        poll(() -> userId() != null ? 1 : 0);
        jni(GS_GSRESTORE, 0, 0);
        assertEquals(-1, poll(GS_GSCHECK));
        for (int i = 0; i < 138; i++) {
            assertEquals(1, jni(GS_SETINT, i, fixedValue(i)));
        }
        jni(GS_GSBACKUP, 0, 0);
        restoreUntil(GS_GSRESTORE, 137, fixedValue(137));
        // Once GSCHECK has answered, the next read is back to 0.
        assertEquals(0, jni(GS_GSCHECK, 0, 0));
        for (int i = 0; i < 138; i++) {
            assertEquals(fixedValue(i), jni(GS_GETINT, 0, i));
        }
        jni(GS_SETINT, 66, 0);
        jni(GS_SETINT, 67, 89);
        jni(GS_GSBACKUP, 0, 0);
        restoreUntil(GS_GSRESTORE, 67, 89);
        // Slot 66 reads 0 after the second restore, so a zero value survives a backup and restore.
        assertEquals(0, jni(GS_GETINT, 0, 66));
    }

    @Test
    public void gameStateBackupAndRestoreSimple() {
        jni(GS_GSRESTORE_SIMPLE, 0, 0);
        assertEquals(-1, poll(GS_GSCHECK));
        // The simple layout covers 1024 slots.
        for (int i = 0; i < 1024; i++) {
            jni(GS_SETINT, i, 7 * i + 1);
        }
        jni(GS_GSBACKUP_SIMPLE, 0, 0);
        restoreUntil(GS_GSRESTORE_SIMPLE, 1023, 7 * 1023 + 1);
        assertEquals(0, jni(GS_GSCHECK, 0, 0));
        for (int i = 0; i < 1024; i++) {
            assertEquals(7 * i + 1, jni(GS_GETINT, 0, i));
        }
        jni(GS_SETINT, 0, 99);
        jni(GS_GSBACKUP_SIMPLE, 0, 0);
        restoreUntil(GS_GSRESTORE_SIMPLE, 0, 99);
    }

    @Test
    public void anonymityAndRegister() {
        assertEquals(1, jni(GS_REGANONY, 0, 0));
        String name = "u" + unique();
        assertEquals(1, register(name, "pw1"));
        assertEquals(0, jni(GS_REGANONY, 0, 0));
        assertEquals(name, HandleParse.infoGet(IG_USER));
        logOff();
        // Registering a taken name answers -1 and leaves the user anonymous.
        assertEquals(-1, register(name, "pw2"));
        assertEquals(1, jni(GS_REGANONY, 0, 0));
    }

    @Test
    public void loginAndUserName() {
        String name = "u" + unique();
        assertEquals(1, register(name, "pw1"));
        logOff();
        HandleParse.infoSet(IS_LOGIN, name, "wrong");
        assertEquals(-1, poll(GS_REGLOGINRET));
        HandleParse.infoSet(IS_LOGIN, name, "pw1");
        // A successful login answers 2, where a successful registration answers 1; a wrong
        // password answers -1.
        assertEquals(2, poll(GS_REGLOGINRET));
        assertEquals(0, jni(GS_REGANONY, 0, 0));
        assertEquals(name, HandleParse.infoGet(IG_USER));
        assertEquals("hello", HandleParse.infoGet(2));
    }

    @Test
    public void toastAndCollectionNames() throws Exception {
        HandleParse.infoSet(IS_TOAST, "a", "b");
        HandleParse.infoSet(IS_TOAST, "c", "d");
        shadowOf(Looper.getMainLooper()).idle();
        // Toast text is the two strings joined with " - ", and each call shows its own toast.
        assertTrue(ShadowToast.showedToast("a - b"));
        assertEquals("c - d", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saveTruck(2, 10, 1, 1, "x"));
        jni(GS_SETINT, 0, 42);
        jni(GS_GSBACKUP_SIMPLE, 0, 0);
        restoreUntil(GS_GSRESTORE_SIMPLE, 0, 42);
        HandleParse.infoSet(IS_SETCOL, "Truck2" + run, "State2" + run);
        // Under the new collection names, the level-2 truck record (-2) and the state backup (-1)
        // are not found; switching back finds the truck record again.
        assertEquals(-2, load(2, 50));
        jni(GS_GSRESTORE_SIMPLE, 0, 0);
        assertEquals(-1, poll(GS_GSCHECK));
        HandleParse.infoSet(IS_SETCOL, "Truck" + run, "State" + run);
        assertEquals(1, load(2, 50));
    }
}
