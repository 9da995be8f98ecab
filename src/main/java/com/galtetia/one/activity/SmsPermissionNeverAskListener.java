/*
 * Handles the neutral button of the SMS permission dialog by tracking the choice and setting
 * otpNeverAsk.
 */
package com.galtetia.one.activity;

import app.core.PreferenceStore;
import app.core.Tracker;

import android.content.DialogInterface;

import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

class SmsPermissionNeverAskListener implements DialogInterface.OnClickListener {

    final WebviewActivity activity;


    SmsPermissionNeverAskListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseTrackObject objectdenied = new ActionTrackObject("Denied Forever");
        objectdenied.addLabel(activity.smsSenderFilter);
        Tracker.CheckoutTracking.INSTANCE.trackOtpPreRequest(objectdenied);
        // startOtpListening and the 11124 permission result both check this flag, so neither the
        // dialog nor the SMS receiver starts again while it stays true.
        PreferenceStore.putBoolean("otpNeverAsk", true);
        dialog.dismiss();
    }
}
