/*
 * Starts the app the way its host does: builds the launcher, screenshots it under its privacy
 * dialog and taps Agree. It then builds the game activity from the intent the launcher fired. It
 * waits up to 30 s for a banner container and prints progress and the ad index taken from the
 * remote config.
 */
package com.renvabex.snowoffroad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: launches the app as its host would, under Robolectric. It is not a
 * test of its own: surefire runs it only when it is named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to the console so app logs show beside the START lines.
        ShadowLog.stream = System.out;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        screenshot(launcher.getWindow().getDecorView(), dialog.getWindow().getDecorView(), new File("target/screenshot.png"));
        System.out.println("START: privacy dialog shown, screenshot in target/screenshot.png; tapping Agree");

        dialog.findViewById(com.renvabex.policynote.R.id.btn_enter).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The game activity is built from the launcher's own intent, so any extras it set are
        // kept.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        long end = System.currentTimeMillis() + 30000;
        // The loop ends when either banner container exists or 30 s of wall time pass. Running out
        // of time does not fail; the status is printed either way.
        while (game.findViewById(R.id.bannerContainerGdt) == null && game.findViewById(R.id.bannerContainerTt) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("START: " + next.getComponent().getShortClassName() + " started; ad network list from the remote config: "
                + WrapperActivity.adIndex);
    }

    /** Draws the screen with the dialog centred over it, and writes a PNG. */
    private static void screenshot(View screen, View dialog, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Offsets by half the size difference on each axis: for example, a 1080-wide screen and an
        // 800-wide dialog give 140 px.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
