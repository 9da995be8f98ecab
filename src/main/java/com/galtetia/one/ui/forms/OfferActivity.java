/*
 * Shows one offer's details on a full screen and returns the offer's list position as the activity
 * result when the user picks it. onCreate reads the image URL, title, message, HTML value text,
 * top title and offer_value from the intent, and each text field keeps its empty-string default
 * when its extra is absent. It then sets up the toolbar with a close icon and calls loadImage.
 * loadImage binds the texts and either loads the image with Glide or hides the image view. The
 * result stays -1 on any exit except the action button, which sets it to offer_value and finishes.
 */
package com.galtetia.one.ui.forms;

import common.ToolbarController;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galtetia.one.DrawableUtils;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.ui.GlideApp;
import com.galtetia.one.ui.i18n.Dictionary;
import com.galtetia.one.utility.HtmlTagHandler;

import dagger.android.AndroidInjection;

public class OfferActivity extends BaseActivity implements View.OnClickListener {
    private ImageView                    imageView;
    private TextView                     titleView;
    private TextView                     messageView;
    private TextView                     valueView;
    private Button                       actionButton;
    private String                       topTitle;
    private String                       imageUrl;
    private String                       titleText;
    private String                       messageText;
    private String                       valueText;
    /**
     * List position taken from the offer_value extra, or -1 when that extra is missing; it is sent
     * back as the result when the offer is picked.
     */
    private int                          offerValue;

    /**
     * Empty strings are the fallbacks that onCreate keeps for any text extra that is absent.
     */
    public OfferActivity() {
        this.topTitle = "";
        this.imageUrl = "";
        this.titleText = "";
        this.messageText = "";
        this.valueText = "";
    }

    /**
     * The value text is parsed as HTML, with HtmlTagHandler handling the tags, so markup in the
     * display value shows as styled text.
     */
    private void bindTexts() {
        this.titleView.setText((CharSequence)this.titleText);
        this.messageView.setText((CharSequence)this.messageText);
        this.setValueText(Html.fromHtml(this.valueText, (Html.ImageGetter)null, (Html.TagHandler)new HtmlTagHandler()));
        this.updateButtonText();
    }

    /**
     * The texts are bound first, so they appear whatever happens to the image. With a URL, the
     * Glide request is given a listener and loads at immediate priority into imageView; without
     * one, the view is hidden.
     */
    private void loadImage(final String imageUrl) {
        this.bindTexts();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            GlideApp.with(this).load(imageUrl).u0(new RequestListener<Drawable>() {
                // Collapses the view to zero height instead of changing its visibility.
                private void hideImage() {
                    final ViewGroup.LayoutParams layoutParams = OfferActivity.this.imageView.getLayoutParams();
                    layoutParams.height = 0;
                    OfferActivity.this.imageView.setLayoutParams(layoutParams);
                }

                @Override
                public boolean onLoadFailed(final GlideException ex, final Object o, final Target<Drawable> target, final boolean b) {
                    // Returning false keeps Glide's own failure handling for the target after the
                    // view is collapsed.
                    OfferActivity.this.runOnUiThread(() -> hideImage());
                    return false;
                }

                @Override
                public boolean onResourceReady(final Drawable drawable, final Object o, final Target<Drawable> target, final DataSource dataSource, final boolean b) {
                    // Returning false lets Glide put the drawable into imageView as usual.
                    return false;
                }
            }).f1().priority(Priority.IMMEDIATE).into(this.imageView);
            return;
        }
        // 8 is View.GONE.
        this.imageView.setVisibility(8);
    }

    private void setValueText(final Spanned text) {
        this.valueView.setText((CharSequence)text);
    }

    private void updateButtonText() {
        this.actionButton.setText((CharSequence) Dictionary.translate(R.string.offer_details_select_offer));
    }

    @Override
    public String getTrackingName() {
        return OfferActivity.class.getSimpleName();
    }

    /**
     * The two checks are independent. The back button goes through onBackPressed and keeps the -1
     * result from onCreate, while the action button returns offerValue and closes the screen.
     */
    public void onClick(final View view) {
        if (view.equals(this.toolbarController.getBackButton())) {
            this.onBackPressed();
        }
        if (view.equals((Object)this.actionButton)) {
            this.setResult(this.offerValue);
            this.finish();
        }
    }

    protected void onCreate(final Bundle bundle) {
        AndroidInjection.inject(this);
        super.onCreate(bundle);
        // This is set before anything else so that every exit except the action button reports -1.
        // OfferListActivity.onActivityResult skips that value because it only acts on codes above
        // -1.
        this.setResult(-1);
        this.setContentView(R.layout.activity_offer);
        this.offerValue = this.getIntent().getIntExtra("offer_value", -1);
        this.imageView = (ImageView)this.findViewById(R.id.image_offer);
        this.titleView = (TextView)this.findViewById(R.id.title_);
        this.messageView = (TextView)this.findViewById(com.karumi.dexter.R.id.message);
        this.valueView = (TextView)this.findViewById(R.id.display_value);
        (this.actionButton = (Button)this.findViewById(R.id.action_button)).setOnClickListener((View.OnClickListener)this);
        // Each extra replaces its field only when present. For example, with no ioffer_title
        // extra, titleText stays the empty string.
        String stringExtra = this.imageUrl;
        if (this.getIntent().getStringExtra("ioffer_image") != null) {
            stringExtra = this.getIntent().getStringExtra("ioffer_image");
        }
        this.imageUrl = stringExtra;
        stringExtra = this.titleText;
        if (this.getIntent().getStringExtra("ioffer_title") != null) {
            stringExtra = this.getIntent().getStringExtra("ioffer_title");
        }
        this.titleText = stringExtra;
        stringExtra = this.messageText;
        if (this.getIntent().getStringExtra("ioffer_message") != null) {
            stringExtra = this.getIntent().getStringExtra("ioffer_message");
        }
        this.messageText = stringExtra;
        stringExtra = this.valueText;
        if (this.getIntent().getStringExtra("ioffer_value") != null) {
            stringExtra = this.getIntent().getStringExtra("ioffer_value");
        }
        this.valueText = stringExtra;
        // On API 23 and above, the status bar takes the background colour, and flag 8192
        // (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) switches its icons to the dark style.
        if (Build.VERSION.SDK_INT >= 23 && this.getWindow() != null) {
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.backgrounds));
            this.getWindow().getDecorView().setSystemUiVisibility(8192);
        }
        String topTitle;
        if (this.getIntent().getStringExtra("ioffer_top_title") != null) {
            topTitle = this.getIntent().getStringExtra("ioffer_top_title");
        }
        else {
            topTitle = this.topTitle;
        }
        this.topTitle = topTitle;
        (this.toolbarController = new ToolbarController(this.findViewById(R.id.top_bar), "inverse", (View.OnClickListener)this)).getActionView().setVisibility(8);
        this.toolbarController.getActionView().setVisibility(8);
        this.toolbarController.getBackButton().setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.icon_close, R.color.backgroun_bottom_nav_stroke, true));
        // The toolbar title is the top title, a space, then the translated suffix; with no
        // top-title extra it starts with a single space.
        stringExtra = this.topTitle + " " + Dictionary.translate(R.string.offer_details_title);
        this.toolbarController.getTitleView().setText((CharSequence)stringExtra);
        this.updateButtonText();
        if (this.imageUrl == null || this.imageUrl.isEmpty()) {
            this.imageView.setVisibility(8);
        }
        // This runs last because it binds the texts read above into their views.
        this.loadImage(this.imageUrl);
    }

    @Override
    protected ViewGroup getContentContainer() {
        return null;
    }

    @Override
    public String getScreenName() {
        return "OfferActivity";
    }

    @Override
    public String getPageName() {
        return "OfferActivity";
    }

    protected void onResume() {
        super.onResume();
        this.handleResume();
    }
}
