// Stand-in for Google's UMP SDK (com.google.android.ump), which is not served. It answers like a
// consent service whose user has consented and which requires a privacy options entry point.
// Callbacks run on the main looper; the counters let a test see what was asked for.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    /** Consent info updates requested, consent forms asked for, privacy forms shown. */
    public static volatile int consentInfoUpdates, consentFormRequests, privacyOptionsForms;

    private static final ConsentInformation INFO = new ConsentInformation() {
        public void requestConsentInfoUpdate(Activity a, ConsentRequestParameters p,
                OnConsentInfoUpdateSuccessListener ok, OnConsentInfoUpdateFailureListener fail) {
            consentInfoUpdates++;
            post(ok::onConsentInfoUpdateSuccess);
        }

        // Always true here; the real method depends on the stored consent status.
        public boolean canRequestAds() { return true; }

        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.REQUIRED;
        }
    };

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) { return INFO; }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        consentFormRequests++;
        // No form is shown here; the real SDK shows one when consent is required.
        post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        privacyOptionsForms++;
        post(() -> listener.onConsentFormDismissed(null));
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
