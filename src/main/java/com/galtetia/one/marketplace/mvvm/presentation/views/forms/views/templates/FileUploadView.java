/*
 * Renders a tappable form card that lets the user pick one or more files, uploads them, and shows
 * progress and the outcome in place. A tap opens a system chooser. onActivityResult collects the
 * chosen URIs and hands them to FileUploader together with an UploadCallback. That callback and
 * the Upload*Runnable classes reach back into this view's package-private fields (progress,
 * progressStep, selectedUris, uploadedNames, progressBar, iconView, inputLayout) and post their
 * widget changes onto the progress bar. Names of uploaded files collect in uploadedNames and are
 * serialized to JSON on submit.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.EventBusHelper;
import app.core.FileUploader;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.ViewUtils;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.android.R;
import com.galtetia.one.model.FileUploads;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Children are added in the order label, progress bar, upload icon, input layout, so the input
 * layout is the last child when ResetFormRunnable removes it and appends a replacement.
 */
@SuppressLint("ViewConstructor")
public class FileUploadView extends FormTemplateView implements ActivityResultHandler, View.OnClickListener {

    Context context;
    TextInputLayout inputLayout;
    ProgressBar progressBar;
    AppCompatImageView iconView;
    /**
     * Field initializers run after the super constructor returns, so getContext() already returns
     * the view's context here.
     */
    private FileUploader fileUploader = new FileUploader(getContext());
    /**
     * Set by the first successful upload; while false, handleFormEvent keeps restoring the default
     * background.
     */
    boolean uploadDone = false;
    ArrayList<Uri> selectedUris = new ArrayList<>();
    ArrayList<String> uploadedNames = new ArrayList<>();
    /**
     * progressStep is the percentage added for each finished file (100 divided by the file count);
     * progress is the running total, which the success and error runnables put back to 0.
     */
    int progressStep = 0;
    int progress = 0;

    public FileUploadView(Context context, FormData metaData, FormHost stepController) {
        super(context, metaData, stepController);
        // category must be assigned before initViews, because the label text and the input hint
        // both read it.
        category = metaData.getLabel();
        this.context = context;
        int p = (int) context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // The card height is fixed to this dimension rather than wrapping its content.
        int h = (int) context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
        params.gravity = Gravity.CENTER;
        setOrientation(LinearLayout.VERTICAL);

        setLayoutParams(params);
        setVisibility(VISIBLE);
        setPaddingRelative(p, p, p, 0);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        // The whole card is the tap target; the listener is removed during an upload and restored
        // through updateClickable or after an error.
        setOnClickListener(this);
        initViews(context);
        LayoutTransition layoutTransition = new LayoutTransition();
        // Keeps the 250 ms change animations inside this view, so its parents are not animated
        // when the icon, bar or status line appear or disappear.
        layoutTransition.setAnimateParentHierarchy(false);
        layoutTransition.setDuration(250L);
        setLayoutTransition(layoutTransition);

        metaData.getName();
        metaData.getName();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams q = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        q.gravity = Gravity.CENTER_VERTICAL;

        // The horizontal style gives a determinate 0–100 bar, hidden until an upload starts.
        progressBar = new ProgressBar(new ContextThemeWrapper(context, R.style.AppTheme),
            null,
            android.R.attr.progressBarStyleHorizontal);

        progressBar.setIndeterminate(false);
        progressBar.setLayoutParams(p);
        progressBar.setVisibility(View.GONE);
        progressBar.setPadding(0, (int) ViewUtils.dpToPx(6), 0, 0);

        TextView label = new TextView(new ContextThemeWrapper(context, R.style.AppTheme));
        label.setTextAppearance(context, R.style.error_appearance);

        label.setText(category);
        label.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.primary_color)));
        addView(label);
        addView(progressBar);
        addView(createIconView(context));

        inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p1.gravity = Gravity.CENTER;
        inputLayout.setHint(category);
        inputLayout.setErrorEnabled(true);
        inputLayout.setLayoutParams(p1);
        inputLayout.setErrorTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.gray_light)));
        // The error slot serves as the status line (select prompt, uploading, success or failure
        // message), shown in light gray so it reads as a hint.
        inputLayout.setError(Dictionary.translate(R.string.upload_select));
        addView(inputLayout);
    }

    private View createIconView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        iconView = new AppCompatImageView(new ContextThemeWrapper(context, R.style.AppTheme));
        iconView.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_upload, R.color.gray_500, true));
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setPadding(0, (int) ViewUtils.dpToPx(6), 0, (int) ViewUtils.dpToPx(4));
        iconView.setLayoutParams(params);
        return iconView;
    }

    /**
     * Prefers the server message stored under "files"; returns the translated upload_issue text
     * when the response, its map or that entry is null.
     */
    String getErrorMessage(GaltetiaOneErrorResponse errors) {
        if (errors != null) {
            Map<String, String> map = errors.getErrorsMap();
            if (map != null && map.get("files") != null) {
                return map.get("files");
            }
        }

        return Dictionary.translate(R.string.upload_issue);
    }

    /**
     * Tapping is re-enabled only when the reported index equals the number of selected URIs. With
     * 3 files, indexes 1 and 2 clear the listener and index 3 restores it. The error path passes
     * the size to force re-enabling.
     */
    public void updateClickable(int uploadResponseIndex) {
        if (uploadResponseIndex == selectedUris.size()) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }
    }

    @Override
    public void onActivityResult(int stepNumber, int resultCode, Intent data) {
        try {
            // Each new pick replaces the previous URI list; uploadedNames is not cleared here.
            selectedUris.clear();
            if (stepNumber == 1 && data != null && data.getData() != null) {
                // Only the single-pick URI is passed through normalizeScheme, which lowercases its
                // scheme.
                selectedUris.add(data.getData().normalizeScheme());
            } else if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    selectedUris.add(data.getClipData().getItemAt(i).getUri());
                }
            }
            // With 3 files the step is 33, so the bar peaks at 99 before being reset. With no URIs
            // the division throws, and the catch ends the method before any upload starts.
            progressStep = 100 / selectedUris.size();

            if (!selectedUris.isEmpty()) {
                // Posting moves the widget changes onto the UI thread. Clearing the listener stops
                // a second chooser from opening mid-upload.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        setOnClickListener(null);
                        progressBar.setVisibility(View.VISIBLE);
                        iconView.setVisibility(View.GONE);
                        inputLayout.setError(Dictionary.translate(R.string.upload_uploading));
                    }
                });

                // The same view is passed twice to UploadCallback: once as the state holder and
                // once as the click listener restored after an error. The user identifier comes
                // from the step host and the identifier property comes from the form options.
                fileUploader.uploadFiles(formModel.getId(), selectedUris, new UploadCallback(this, this), stepController.getValue("user_identifier"), getIdentifierPropertyValue());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSubmit(String serializedForm, boolean reportEvents) {
        // Serializes every collected file name to JSON and reports it through
        // applyValidationResult as both value arguments.
        String jsonValue = FileUploads.convertArrayToJsonString(this.uploadedNames);
        applyValidationResult(null, serializedForm, reportEvents, jsonValue, jsonValue, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Returns the value of the first option labelled "identifier_property", or "" when no option
     * matches.
     */
    String getIdentifierPropertyValue() {
        for (FormContainer.Form.Options o : options) {
            if ("identifier_property".equals(o.getLable())) {
                return o.getOptionValue();
            }
        }
        return "";
    }

    @Override
    public int getStep() {
        return formModel.getStep();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        if (!uploadDone) {
            EventBusHelper.setBackground(this, ViewUtils.getDrawable(R.drawable.shape_round_background, false));
        }

        FileUploads.convertArrayToJsonString(uploadedNames);
        AnalyticsTracker3.trackEvent("abgaddh", "aevbaeg", validators, this);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        i = new Intent();
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        i.setAction(Intent.ACTION_GET_CONTENT);
        stepController.startActivityForResult(v, Intent.createChooser(i, ""), 1);
    }

    @Override
    protected void onNextStep() {
        super.onNextStep();
    }
}
