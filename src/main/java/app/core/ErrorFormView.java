/*
 * Shows a form error as an HTML message view with a red rounded background, a white-tinted error
 * icon, and white text and link colours. Activity results, focus changes, selections and
 * submission are all no-ops, so the view only displays its message. Posted form events just set
 * the received flag, and the step is read from the form model.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.HtmlMessageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint({"ViewConstructor"})
public class ErrorFormView extends HtmlMessageView {
    public ErrorFormView(Context context, FormData formData, FormHost formHost) {
        super(context, formData, formHost);
        Resources resources = getResources();
        setBackground(resources.getDrawable(R.drawable.shape_round_background_red));
        // Links are made white like the body text, so they stay readable on the red background.
        this.text.setLinkTextColor(ColorUtils.getColor(context, R.color.white));
        this.icon.setImageDrawable(ViewUtils.tintedDrawable(R.drawable.ic_error_outline, R.color.white, true));
        this.text.setTextColor(ColorUtils.getColor(context, R.color.white));
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
    }

    @Override
    public void onFocusChange(View view, boolean z) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    // Runs on the posting thread, so the flag is already set when the post returns.
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 formEvent) {
        this.formEventReceived = true;
    }

    @Override
    public int getStep() {
        return this.formModel.getStep();
    }

    @Override
    public void onSubmit(String str, boolean z) {
    }
}
