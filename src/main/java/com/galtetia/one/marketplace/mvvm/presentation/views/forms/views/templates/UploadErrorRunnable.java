/*
 * Shows an upload failure on the UI thread: it empties and hides the bar, restores tapping,
 * displays the server or fallback message in red with a denied icon, and schedules
 * ResetFormRunnable 5000 ms later.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import android.content.res.ColorStateList;
import android.view.View;

import app.core.ViewUtils;

import com.galtetia.one.android.R;
import com.galtetia.one.model.GaltetiaOneErrorResponse;

class UploadErrorRunnable implements Runnable {

    final UploadCallback callback;
    final GaltetiaOneErrorResponse errors;

    UploadErrorRunnable(UploadCallback c, final GaltetiaOneErrorResponse errors) {
        this.callback = c;
        this.errors = errors;
    }

    @Override
    public void run() {
        // Zeroing the total discards the step just added by onUploadError, so the next selection
        // starts from an empty bar.
        callback.view.progress = 0;

        callback.view.progressBar.setProgress(callback.view.progress, true);
        callback.view.progressBar.setVisibility(View.GONE);
        callback.view.setOnClickListener(callback.uploadView);
        String msg = callback.view.getErrorMessage(errors);
        callback.view.inputLayout.setError(msg);
        callback.view.iconView.setVisibility(View.VISIBLE);
        callback.view.inputLayout.setErrorTextColor(ColorStateList.valueOf(callback.view.context.getResources().getColor(R.color.red)));
        callback.view.iconView.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_data_upload_denied, R.color.red, true));
        callback.view.inputLayout.invalidate();
        // Posted on the current input layout, which ResetFormRunnable then removes and replaces.
        callback.view.inputLayout.postDelayed(new ResetFormRunnable(this), 5000);
    }
}
