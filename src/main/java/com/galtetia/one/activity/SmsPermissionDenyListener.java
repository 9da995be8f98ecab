/*
 * Handles the negative button of the SMS permission dialog: it tracks the refusal labelled with
 * the sender filter and dismisses the dialog without requesting anything.
 */
package com.galtetia.one.activity;

import app.core.Tracker;

import android.content.DialogInterface;

import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

class SmsPermissionDenyListener implements DialogInterface.OnClickListener {


    final WebviewActivity activity;


    SmsPermissionDenyListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseTrackObject objectdenied = new ActionTrackObject("Denied");


        objectdenied.addLabel(activity.smsSenderFilter);
        Tracker.CheckoutTracking.INSTANCE.trackOtpPreRequest(objectdenied);
        // otpNeverAsk stays unset, so the next startOtpListening call shows the dialog again.
        dialog.dismiss();
    }
}
