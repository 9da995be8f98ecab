/*
 * Shows a single offer passed in through intent extras: an image, a title, a message, an
 * HTML-formatted value and a select button. onCreate reads the extras into fields, finds the
 * views, styles the status bar and top bar, then calls loadImage. loadImage binds the texts and
 * starts the image load. Selecting the offer finishes with the offer value as the result code,
 * while the top bar's close icon goes through onBackPressed.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms;

import app.core.HtmlTagHandler;
import app.core.ColorUtils;
import app.core.ViewUtils;
import app.core.ActivityInjector;
import app.core.ImageLoader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.core.TopBarView;
import com.bumptech.glide.load.DataSource;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;

public class OfferActivity extends BaseActivity implements OnClickListener {


    private String topTitle = "";
    private String imageUrl = "";
    private String titleText = "";
    private String messageText = "";
    private String valueText = "";
    /**
     * Read from the "offer_value" extra, or -1 when that extra is absent. It is returned as the
     * result code when the offer is selected.
     */
    private int offerValue;
    private ImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private TextView valueView;
    private Button actionButton;


    private void bindTexts() {
        titleView.setText(titleText);
        messageView.setText(messageText);
        // With a null image getter, img tags in the value are not loaded. HtmlTagHandler receives
        // the tags that fromHtml does not handle itself.
        setValueText(Html.fromHtml(valueText, null, new HtmlTagHandler()));
        setActionLabel();
    }

    private void loadImage(String mImageUrl) {

        // Texts are bound before the URL check, so they show whether or not there is an image.
        // This relies on the views having been found in onCreate.
        bindTexts();
        if (mImageUrl != null && !mImageUrl.isEmpty()) {

            ImageLoader.with(this)
                    .load(mImageUrl)
                    .listener(new RequestListener<Drawable>() {
                        private void collapseImageHeight() {
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            // Setting the height to 0 rather than hiding the view keeps it in the
                            // layout but takes up no space when the load fails.
                            layoutParams.height = 0;
                            imageView.setLayoutParams(layoutParams);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            runOnUiThread(() -> collapseImageHeight());
                            // Returning false lets Glide carry on with its normal failure handling
                            // on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into imageView as usual.
                            return false;
                        }

                    })
                    .fitCenter()
                    .priority(Priority.IMMEDIATE)
                    .into(imageView);
        } else {
            // With no URL, no request is made and the view is removed from the layout.
            imageView.setVisibility(View.GONE);
        }

    }

    private void setActionLabel() {
        actionButton.setText(Dictionary.translate(R.string.offer_details_select_offer));
    }

    private void setValueText(Spanned spanned) {
        valueView.setText(spanned);
    }

    @Override
    protected ViewGroup getRootContainer() {
        return null;
    }

    @Override
    public String getTrackingCategory() {
        return "OfferActivity";
    }

    @Override
    public String getTrackingLabel() {
        return "OfferActivity";
    }

    @Override
    public String getActivityName() {
        return OfferActivity.class.getSimpleName();
    }


    @Override
    public void onClick(View v) {
        // Both checks run on every click. The navigation icon only triggers back, while the action
        // button sets the result and finishes.
        if (v.equals(dataHelper.getNavigationIcon()))
            onBackPressed();

        if (v.equals(actionButton)) {
            // Replaces the RESULT_OK set in onCreate; for example, an offer_value extra of 3
            // finishes with result code 3.
            setResult(offerValue);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so fields are injected before any base-class setup.
        ActivityInjector.inject(this);
        super.onCreate(savedInstanceState);
        // Default result, which this class replaces only when the offer is selected.
        setResult(RESULT_OK);
        setContentView(R.layout.activity_offer);

        offerValue = getIntent().getIntExtra("offer_value", -1);
        imageView = findViewById(R.id.image_offer);
        titleView = findViewById(R.id.title_);
        messageView = findViewById(com.karumi.dexter.R.id.message);
        valueView = findViewById(R.id.display_value);
        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);

        // Each missing extra falls back to an empty string, so the later setText calls never
        // receive null.
        imageUrl = getIntent().getStringExtra("ioffer_image") != null ? getIntent().getStringExtra("ioffer_image") : "";
        titleText = getIntent().getStringExtra("ioffer_title") != null ? getIntent().getStringExtra("ioffer_title") : "";
        messageText = getIntent().getStringExtra("ioffer_message") != null ? getIntent().getStringExtra("ioffer_message") : "";
        valueText = getIntent().getStringExtra("ioffer_value") != null ? getIntent().getStringExtra("ioffer_value") : "";

        // The light status bar flag needs API 23, so the color and the flag are applied only from
        // that level.
        if (Build.VERSION.SDK_INT >= 23) {

            Window window = getWindow();
            if (window != null) {

                window.setStatusBarColor(ColorUtils.getColor(this, R.color.backgrounds));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        topTitle = getIntent().getStringExtra("ioffer_top_title") != null ? getIntent().getStringExtra("ioffer_top_title") : "";

        // The top bar can only be built after setContentView has inflated R.id.top_bar. Its action
        // view is then hidden and its close icon tinted.
        dataHelper = new TopBarView(findViewById(R.id.top_bar), "inverse", this);
        dataHelper.getActionView().setVisibility(View.GONE);
        dataHelper.getActionView().setVisibility(View.GONE);
        dataHelper.getNavigationIcon().setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_close, R.color.backgroun_bottom_nav_stroke, true));
        // With an "ioffer_top_title" of "Summer", the title reads "Summer" followed by the
        // translated offer title. An empty extra leaves a leading space.
        String topTitleText = topTitle + " " + Dictionary.translate(R.string.offer_details_title);
        dataHelper.getTitleView().setText(topTitleText);
        setActionLabel();
        // Must come after the views above are found, because it binds the texts into them.
        loadImage(imageUrl);

    }


    @Override
    protected void onResume() {
        super.onResume();
        hideLoadingDialog();
    }


}
