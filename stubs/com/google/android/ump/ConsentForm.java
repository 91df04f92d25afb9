/*
 * Stand-in for Google UMP's ConsentForm: a consent form that can be shown. The stand-in form
 * from UserMessagingPlatform.loadConsentForm closes at once (dismissed listener called with null).
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        /**
         * formError is null when the form closed normally.
         */
        void onConsentFormDismissed(FormError formError);
    }
}
