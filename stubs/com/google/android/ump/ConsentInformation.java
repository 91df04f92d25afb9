/*
 * Stand-in for Google UMP's ConsentInformation: the user's consent status and whether a consent
 * form is available. The stand-in from UserMessagingPlatform never has a form and, once a
 * request has been answered, reports NOT_REQUIRED.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    /**
     * Consent statuses, with the library's values.
     */
    interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                                  OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener);

    void reset();

    boolean isConsentFormAvailable();

    int getConsentStatus();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
