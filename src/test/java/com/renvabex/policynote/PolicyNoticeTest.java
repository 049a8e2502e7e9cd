/*
 * Drives LauncherActivity's privacy notice under Robolectric and checks each path. The first start
 * shows PrivacyDialog with two links and three bold phrases. Agreeing stores sp_privacy through
 * SPUtil and starts AppActivity, a stored flag skips the dialog, and exiting finishes without
 * storing or starting anything. The two linked pages are checked as well.
 */
package com.renvabex.policynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.TextView;


import com.renvabex.snowoffroad.AppActivity;
import com.renvabex.snowoffroad.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PolicyNoticeTest {

    private static String textOf(Spanned s, Object span) {
        // Returns the exact characters a span covers, so a link or bold range that is off by one
        // character fails the equality checks.
        return s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
    }

    private static boolean agreed() {
        // The Boolean default makes SPUtil read with getBoolean, so the result casts to boolean
        // and stays false until agreement is stored.
        return (boolean) SPUtil.get(RuntimeEnvironment.getApplication(), "sp_privacy", false);
    }

    @Test
    public void firstStartShowsDialogWithLinksAndBoldPhrases() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText();
        assertTrue(text.toString().contains("Snow Off Road"));

        // The test relies on getSpans returning the terms link before the policy link, and the
        // bold phrases in text order.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Terms of Service", textOf(text, links[0]));
        assertEquals("Privacy Policy", textOf(text, links[1]));
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(3, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("device information", textOf(text, bold[0]));
        assertEquals("approximate position", textOf(text, bold[1]));
        assertEquals("storage access", textOf(text, bold[2]));

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The dialog window is expected at 80 percent of the screen width, truncated: a 320 pixel
        // screen gives 256.
        assertEquals((int) (screenWidth * 0.8), dialog.getWindow().getAttributes().width);

        // Each link span is clicked with a null view and must still start its page.
        links[0].onClick(null);
        assertEquals(TermsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(null);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreeStoresFlagAndStartsGameAsNewTask() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick runs the enter listener at once, so the flag, the dismissal and the started
        // intent can be checked straight afterwards.
        dialog.findViewById(R.id.btn_enter).performClick();

        assertTrue(agreed());
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartSkipsDialog() {
        // Storing the flag before the activity is built makes it start the game at once, with no
        // dialog.
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_privacy", true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitFinishesWithoutStoringAndBackIsConsumed() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        // Back must be consumed while the notice shows: onKeyDown returns true and the launcher
        // keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(agreed());
        // Exit starts no activity, so the game never runs without agreement.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkedPagesShowTermsAndPolicy() {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        assertEquals(terms.getString(R.string.users_note), ((TextView) terms.findViewById(R.id.tv_note)).getText().toString());
        // The titles come from the activity labels, so these asserts tie those labels to opt_terms
        // and opt_privacy.
        assertEquals(terms.getString(R.string.opt_terms), terms.getTitle().toString());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        android.view.ViewGroup container = policy.findViewById(R.id.web_view_container);
        android.webkit.WebView web = (android.webkit.WebView) container.getChildAt(0);
        assertEquals("https://www.game-publisher.example/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(policy.getString(R.string.opt_privacy), policy.getTitle().toString());
    }
}
