// Stand-in for Google's UMP SDK (com.google.android.ump), which is not served: consent is held.
package com.google.android.ump;

import android.app.Activity;

/**
 * Declares only the update request, canRequestAds and the privacy-options status; Google's UMP
 * interface also has getConsentStatus, isConsentFormAvailable and reset.
 */
public interface ConsentInformation {
    enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }

    interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();
}
