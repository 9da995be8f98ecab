/*
 * Shows a read-only form item: an icon next to the field label rendered as HTML, whose links open
 * in an in-app web view. It stores an empty string as its form value when constructed. Its submit,
 * selection, focus, hide and activity-result callbacks do nothing. Its only reaction to a
 * FormEvent2 is to set formEventReceived.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.ColorUtils;
import app.core.FontResolver;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.UrlClickListener;
import app.core.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The listener interfaces are implemented with empty bodies, so none of them changes this view.
 */
@SuppressLint("ViewConstructor")
public class HtmlMessageView extends FormTemplateView implements ActivityResultHandler,
    AdapterView.OnItemSelectedListener,
    View.OnFocusChangeListener {

    protected AppCompatImageView icon;
    protected TextView text;

    public HtmlMessageView(Context context, FormData metaData, FormHost stepController) {
        super(context, metaData, stepController);
        // category must be set before createText, which renders it.
        category = metaData.getLabel();
        int p = (int) context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // A horizontal row: the icon on the start side, the text beside it.
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(params);
        setVisibility(VISIBLE);
        setPaddingRelative(p, p, p, p);
        addView(createIcon(context));
        addView(createText(context));
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        // Stores an empty value so the form holds an entry for this item even though it takes no
        // input.
        formModel.setValue("");
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createIcon(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon = new AppCompatImageView(new ContextThemeWrapper(context, R.style.AppTheme));
        params.gravity = Gravity.TOP;
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int p = (int) context.getResources().getDimensionPixelSize(R.dimen.margin_14dp);
        // The top padding of 3 is in raw pixels; the end padding from margin_14dp separates the
        // icon from the text.
        icon.setPaddingRelative(0, 3, p, 0);
        icon.setLayoutParams(params);
        icon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_message_outline, R.color.primary_color_90, true));
        return icon;
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createText(final Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        text = new TextView(context);
        text.setTextColor(ColorUtils.getColor(context, R.color.gray_dark));
        text.setTextSize(15f);
        text.setLineSpacing(7f, 1f);
        text.setTypeface(FontResolver.getFont(context, R.font.roboto_regular), Typeface.NORMAL);
        // The label is parsed as HTML, so its markup and anchors display styled and linkable.
        text.setText(Html.fromHtml(category));
        text.setLayoutParams(params);
        text.setLinksClickable(true);
        // Links use the same color as the body text, so they stand out only by being clickable.
        text.setLinkTextColor(ColorUtils.getColor(context, R.color.gray_dark));

        // Captured because inside the anonymous listener `this` refers to the listener, while
        // startActivityForResult needs this view.
        final HtmlMessageView htmlMessageView = this;
        text.setMovementMethod(new UrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                // A tapped link opens WebviewActivity through the step host with request code 1;
                // onActivityResult ignores whatever comes back.
                Intent intent = new Intent(WebviewActivity.createWebIntent(getContext(), " ", " ", url, false));
                stepController.startActivityForResult(htmlMessageView, intent, 1);
            }
        });
        return text;
    }

    @Override
    public void onActivityResult(int stepNumber, int resultCode, Intent data) {
    }

    @Override
    public void onSubmit(String serializedForm, boolean reportEvents) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Unlike FileUploadView, hide leaves this view's visibility unchanged.
     */
    @Override
    public void hide() {
    }

    @Override
    public int getStep() {
        return formModel.getStep();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        formEventReceived = true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
