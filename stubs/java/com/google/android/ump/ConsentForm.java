// Stand-in for Google's UMP SDK (com.google.android.ump), which is not served.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }
}
