/*
 * Moves the bar to the running total on the UI thread. When the reported index equals the number
 * of selected URIs (for example, index 2 of 2 files), it schedules UploadSuccessRunnable one
 * second later so the full bar stays visible briefly.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

class UploadProgressRunnable implements Runnable {

    final UploadCallback callback;
    final int index;

    UploadProgressRunnable(UploadCallback c, int index) {
        this.callback = c;
        this.index = index;
    }

    @Override
    public void run() {
        callback.view.progressBar.setProgress(callback.view.progress, true);

        if (index == callback.view.selectedUris.size()) {
            callback.view.progressBar.postDelayed(new UploadSuccessRunnable(this), 1000);
        }
    }
}
