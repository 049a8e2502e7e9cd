/*
 * Offers the same methods as AntiAddiction but does nothing: passAnti always returns true and
 * onBackPressed always returns false.
 */
package com.renvabex.snowoffroad;

import android.content.Intent;

public class AntiFake {
    public AntiFake() {
    }

    public void commonCall(int code) {

    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean passAnti() {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
