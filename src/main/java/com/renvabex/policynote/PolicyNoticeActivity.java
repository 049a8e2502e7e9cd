/*
 * Shows a privacy-consent dialog until the user accepts it, then hands off to startMainActivity on
 * this and every later launch. onCreate reads the accepted flag through SPUtil under the key in
 * SP_PRIVACY and either builds the dialog in showPrivacy or calls startMainActivity directly. The
 * dialog's enter button stores true under that key before calling startMainActivity, and its exit
 * button calls finishCurrentProcess. startMainActivity, getIconId and getAppName do nothing or
 * return defaults here, so they only have an effect when a subclass overrides them.
 */
package com.renvabex.policynote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class PolicyNoticeActivity extends Activity {
    /**
     * Process id of the current process, used only in the log line below.
     */
    private int mPid = 0;
    private String SP_PRIVACY = "sp_privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        mPid = android.os.Process.myPid();
        Log.w("TASKACTIVITY", "PolicyNoticeActivity onCreate" + mPid);

        // A missing value defaults to false, so a first launch always shows the dialog.
        boolean isAgreePrivacy = (boolean) SPUtil.get(this, SP_PRIVACY, false);
        if (!isAgreePrivacy) {
            showPrivacy();
        } else {
            startMainActivity();
        }
    }

    protected void startMainActivity() {

    }

    protected int getIconId() {
        return 0;
    }

    private void showPrivacy() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        ImageView title_img = dialog.findViewById(R.id.title_img);
        title_img.setImageResource(getIconId());
        TextView tv_privacy_tips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = dialog.findViewById(R.id.btn_enter);
        dialog.show();

        // With getAppName returning an empty string, the text is just the welcome string followed
        // by the tips string.
        String content = getResources().getString(R.string.privacy_welcome) + getAppName() + getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // indexOf finds only the first occurrence of each key. Each key must appear in the
        // content, because a missing one gives -1 and setSpan rejects a negative start.
        int start1 = content.indexOf(key1);
        int start2 = content.indexOf(key2);

        SpannableString spannedString = new SpannableString(content);
        // If the content were "Read Terms now" and key1 were "Terms", start1 would be 5 and the
        // span would cover characters 5 to 10.
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start1, start1 + key1.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start2, start2 + key2.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PolicyNoticeActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops the default link colour and underline, so
                // the colour comes only from the blue ForegroundColorSpan set above.
                ds.setUnderlineText(false);
            }
        }, start1, start1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PolicyNoticeActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start2, start2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        String device = getResources().getString(R.string.privacy_device);
        String position = getResources().getString(R.string.privacy_position);
        String storage = getResources().getString(R.string.privacy_storage);
        // Same lookup rule as the keys: each of these three strings must occur in the content, or
        // the bold span gets a start of -1.
        int start3 = content.indexOf(device);
        int start4 = content.indexOf(position);
        int start5 = content.indexOf(storage);
        spannedString.setSpan(new StyleSpan(Typeface.BOLD), start3, start3 + device.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new StyleSpan(Typeface.BOLD), start4, start4 + position.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new StyleSpan(Typeface.BOLD), start5, start5 + storage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Transparent highlight hides the background flash when a clickable span is tapped.
        tv_privacy_tips.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannedString);

        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Dialog width is 80% of the display width, for example 864 px on a 1080 px wide display.
        p.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishCurrentProcess();
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is saved before starting the main screen, so later launches skip the
                // dialog even if startup fails.
                SPUtil.put(PolicyNoticeActivity.this, SP_PRIVACY, true);
                startMainActivity();
            }
        });
    }

    protected String getAppName() {
        return "";
    }

    /**
     * Default exit just finishes this activity.
     */
    protected void finishCurrentProcess() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back does not finish the activity while consent
        // is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
