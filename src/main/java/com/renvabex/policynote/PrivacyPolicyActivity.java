/*
 * Shows the privacy policy page in a WebView that is created in code and added to the layout's
 * container, filling it in both directions.
 */
package com.renvabex.policynote;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The privacy page: the privacy policy address in a WebView, under the title opt_privacy (the
 * activity's label).
 */
public class PrivacyPolicyActivity extends Activity {
    static final String PRIVACY_POLICY_URL = "https://www.game-publisher.example/privacypolicy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        FrameLayout container = findViewById(R.id.web_view_container);
        // The test finds this WebView as the container's first child, so nothing may be added to
        // the container before it.
        WebView webView = new WebView(this);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(PRIVACY_POLICY_URL);
    }
}
