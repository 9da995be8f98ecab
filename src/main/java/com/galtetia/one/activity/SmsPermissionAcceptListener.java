/*
 * Handles the positive button of the SMS permission dialog built in startOtpListening. It tracks
 * the acceptance labelled with the sender filter, then asks the system for the permission with
 * request code 11124. onRequestPermissionsResult answers that code by starting the SMS receiver
 * when granted.
 */
package com.galtetia.one.activity;

import app.core.PermissionUtil;
import app.core.Tracker;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

class SmsPermissionAcceptListener implements DialogInterface.OnClickListener {

    final String permission;
    final WebviewActivity activity;


    SmsPermissionAcceptListener(WebviewActivity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    /**
     * The annotation only marks the API level for lint; it changes nothing at run time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseTrackObject objectreceived = new ActionTrackObject("Accepted");
        objectreceived.addLabel(activity.smsSenderFilter);
        Tracker.CheckoutTracking.INSTANCE.trackOtpPreRequest(objectreceived);

        PermissionUtil.requestPermissions(activity, new String[]{ this.permission }, 11124);
    }
}
