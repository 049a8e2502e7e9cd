/*
 * Shows the terms of use as plain text: when the activity is created, the layout's tv_note view is
 * filled from the users_note string resource.
 */
package com.renvabex.policynote;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The terms page: users_note under the title opt_terms (the activity's label).
 */
public class TermsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        TextView tvNote = findViewById(R.id.tv_note);
        tvNote.setText(R.string.users_note);
    }
}
