/*
 * Plugs this app into the shared privacy notice flow by supplying its icon, its name and the way
 * the game starts once the notice has been passed.
 */
package com.renvabex.snowoffroad;

import android.content.Intent;

import com.renvabex.policynote.PolicyNoticeActivity;

/**
 * The launcher: the privacy notice with this app's icon and name, then the game.
 */
public class LauncherActivity extends PolicyNoticeActivity {
    @Override
    protected int getIconId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * AppActivity goes on only as the root of its task, so it starts in a new, cleared task.
     */
    @Override
    protected void startMainActivity() {
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The launcher finishes right after starting the game, so it is already finishing when
        // this method returns, which the agree test checks.
        finish();
    }
}
