/*
 * Puts a FileUploadView back into its pick-a-file state after an upload error. UploadErrorRunnable
 * schedules it 5000 ms after showing the failure, on the UI thread. It reaches the view through
 * parent.callback.view, shows the gray upload icon again and swaps in a new input layout.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.core.ViewUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;

class ResetFormRunnable implements Runnable {

    final UploadErrorRunnable parent;

    ResetFormRunnable(UploadErrorRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.callback.view.iconView.setVisibility(View.VISIBLE);
        parent.callback.view.iconView.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_upload, R.color.gray_500, true));
        // The old layout, with its red error color, is removed and replaced rather than recolored.
        // The new one is appended as the last child, the same place initViews gave it. Because the
        // field is reassigned, later status updates go to the new layout.
        parent.callback.view.removeView(parent.callback.view.inputLayout);
        parent.callback.view.inputLayout = new TextInputLayout(new ContextThemeWrapper(parent.callback.view.context, R.style.AppTheme));
        // These settings repeat those in FileUploadView.initViews, so the reset card shows the
        // hint and the gray select prompt.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        parent.callback.view.inputLayout.setHint(parent.callback.view.category);
        parent.callback.view.inputLayout.setErrorEnabled(true);
        parent.callback.view.inputLayout.setLayoutParams(p);
        parent.callback.view.inputLayout.setErrorTextColor(ColorStateList.valueOf(parent.callback.view.context.getResources().getColor(R.color.gray_light)));
        parent.callback.view.inputLayout.setError(Dictionary.translate(R.string.upload_select));
        parent.callback.view.addView(parent.callback.view.inputLayout);
    }
}
