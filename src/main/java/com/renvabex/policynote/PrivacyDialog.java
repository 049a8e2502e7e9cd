/*
 * Builds the privacy dialog that cannot be cancelled; the layout is set in the constructor, so
 * callers can look up its buttons and text right after creating it.
 */
package com.renvabex.policynote;

import android.app.Dialog;
import android.content.Context;

/**
 * The privacy dialog: layout dialog_privacy in the PrivacyThemeDialog style. It cannot be
 * cancelled, so only its two buttons close it.
 */
public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
