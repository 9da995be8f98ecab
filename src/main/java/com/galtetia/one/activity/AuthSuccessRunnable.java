/*
 * Shows the activity's loading indicator; AuthRedirectCallback queues it on the UI thread after
 * authorization succeeds.
 */
package com.galtetia.one.activity;

class AuthSuccessRunnable implements Runnable {
    final AuthRedirectCallback callback;
    public AuthSuccessRunnable(AuthRedirectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.showLoading(true);
    }
}
