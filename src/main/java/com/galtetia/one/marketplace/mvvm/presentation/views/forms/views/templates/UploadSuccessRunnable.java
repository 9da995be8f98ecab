/*
 * Shows the final success state after the last file: it hides the bar, sets it back to 0, shows
 * the translated success text and swaps the icon for a green check.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import android.view.View;

import app.core.ViewUtils;

import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;

class UploadSuccessRunnable implements Runnable {

    final UploadProgressRunnable parent;

    UploadSuccessRunnable(UploadProgressRunnable c) {
        parent = c;
    }

    @Override
    public void run() {
        parent.callback.view.progressBar.setVisibility(View.GONE);
        // Clearing the listener leaves the card untappable after success, even though
        // updateClickable restored it for the last index.
        parent.callback.view.setOnClickListener(null);
        parent.callback.view.progress = 0;
        parent.callback.view.progressBar.setProgress(parent.callback.view.progress, true);
        parent.callback.view.inputLayout.setError(Dictionary.translate(R.string.upload_successfuly));
        parent.callback.view.iconView.setVisibility(View.VISIBLE);
        parent.callback.view.iconView.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_data_collection_check, R.color.green, true));
    }
}
