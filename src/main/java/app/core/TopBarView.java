/*
 * Binds the views of a top bar layout according to a style string and wires them to one shared
 * click listener. The constructor picks a setup method per style; each looks up only the views its
 * style uses and stores them in fields, so getters return null for views the chosen style never
 * bound. The many alias getters return the same few fields under other names, and the visibility
 * and background helpers act on root or on a passed view.
 */
package app.core;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galtetia.one.android.R;
import com.galtetia.one.components.BellView;

/**
 * Binds the top bar views of the given style.
 */
public class TopBarView {
    protected View root;
    protected FloatingActionButton floatingActionButton;
    protected ImageView startButtonImage;
    protected View startButtonContainer;
    protected ImageView endButtonImage;
    protected View endButtonContainer;
    protected TextView endButtonText;
    protected TextView title;
    protected ImageView titleImage;
    protected BellView bellView;

    public TopBarView(View view, String style, View.OnClickListener onClickListener) {
        this.root = view;

        // A style not listed binds nothing but root; a null style throws NullPointerException from
        // the switch on String.
        switch (style) {
            case "inverse":
                setupInverse(onClickListener);
                break;
            case "normal":
                setupNormal(onClickListener);
                break;
            case "homepage":
                setupHomepage(onClickListener);
                break;
            case "webview":
                setupWebview(onClickListener);
                break;
            case "webview_fab_button":
                setupFab(onClickListener);
                // This style hides the regular bar entirely and shows only the floating button.
                root.findViewById(R.id.top_bar).setVisibility(View.GONE);
                break;
            case "order_success":
                setupOrderSuccess(onClickListener);
                break;
            case "account":
                // The account style shows only a white close icon.
                setupCloseButton(onClickListener);
                break;
            case "card":
                setupCard(onClickListener, true);
                break;
            // Both simple card styles share the card setup with the end button hidden.
            case "card_simple":
            case "card_secondary_simple":
                setupCard(onClickListener, false);
                break;
        }
    }

    /**
     * The bar of the card screens: a dark title and back button on a light bar, with the end
     * image button when withEndButton is set.
     */
    private void setupCard(View.OnClickListener onClickListener, boolean withEndButton) {
        title = root.findViewById(R.id.title);
        title.setTextColor(ColorUtils.getColor(root.getContext(), R.color.text));
        startButtonImage = root.findViewById(R.id.start_button);
        startButtonImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_arrow_back, android.R.color.black, true));
        startButtonImage.setOnClickListener(onClickListener);
        endButtonImage = root.findViewById(R.id.end_button_image);
        if (withEndButton) {
            endButtonImage.setOnClickListener(onClickListener);
        } else {
            // GONE also frees the end button's space in the layout.
            endButtonImage.setVisibility(View.GONE);
        }
    }

    private void setupCloseButton(View.OnClickListener onClickListener) {
        // INVISIBLE hides the title and back button but keeps their space, so the bar's layout
        // does not shift.
        root.findViewById(R.id.title).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.start_button).setVisibility(View.INVISIBLE);
        // The close icon sits in the end image slot but is stored as startButtonImage, so
        // getCloseButton and every other start-button getter return it.
        startButtonImage = root.findViewById(R.id.end_button_image);
        startButtonImage.setImageDrawable(
                ViewUtils.getTintedDrawable(R.drawable.icon_close, android.R.color.white, true));
        startButtonImage.setOnClickListener(onClickListener);
    }

    private void setupOrderSuccess(View.OnClickListener onClickListener) {
        // Same rounded white background as the inverse style, paired with dark title text and a
        // black close icon.
        setBackgroundRes(R.drawable.shape_round_background_white_bottom);
        title = root.findViewById(R.id.title);
        startButtonImage = root.findViewById(R.id.start_button);
        startButtonImage.setOnClickListener(onClickListener);
        title.setTextColor(ColorUtils.getColor(root.getContext(), R.color.text));
        title.setGravity(Gravity.CENTER);
        startButtonImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_close, android.R.color.black, true));
    }

    private void setupFab(View.OnClickListener onClickListener) {
        floatingActionButton = root.findViewById(R.id.floating_action_button);
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setOnClickListener(onClickListener);
    }

    private void setupWebview(View.OnClickListener onClickListener) {
        title = root.findViewById(R.id.title);
        title.setTextColor(ColorUtils.getColor(root.getContext(), R.color.white));
        startButtonImage = root.findViewById(R.id.start_button);
        // Uses the end_button id, not the end_button_image id that the other styles use.
        endButtonImage = root.findViewById(R.id.end_button);
        ViewUtils.setTint(startButtonImage, android.R.color.white);
        endButtonImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_close, android.R.color.white, true));
        endButtonContainer = root.findViewById(R.id.end_button_container);
        startButtonContainer = root.findViewById(R.id.start_button_container);

        // Listeners go on the containers rather than the icons, so taps anywhere in each container
        // area count.
        startButtonContainer.setOnClickListener(onClickListener);
        endButtonContainer.setOnClickListener(onClickListener);
    }

    private void setupHomepage(View.OnClickListener onClickListener) {
        startButtonImage = root.findViewById(R.id.start_button);
        // Logged in shows the account background with the user's initials on top; logged out shows
        // the plain account icon and hides the initials view.
        if (SessionManager.isLoggedIn()) {
            startButtonImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.user_account_background, R.color.white, true));
            startButtonImage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            AppCompatTextView textView = root.findViewById(R.id.user_initials);
            textView.setVisibility(View.VISIBLE);
            textView.setText(ViewUtils.getUserInitials());
        } else {
            startButtonImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.user_account, R.color.white, true));
            root.findViewById(R.id.user_initials).setVisibility(View.GONE);
        }

        startButtonImage.setOnClickListener(onClickListener);
        titleImage = root.findViewById(R.id.title_image);
        bellView = root.findViewById(R.id.bell_view);
        // The home's bell opens the inbox.
        bellView.setVisibility(View.VISIBLE);
        // Shares the listener with the start button, so the listener must tell the views apart
        // itself.
        bellView.setOnClickListener(onClickListener);
    }

    private void setupInverse(View.OnClickListener onClickListener) {
        // Light rounded background with dark title, black back icon, and both the end text and end
        // image clickable.
        setBackgroundRes(R.drawable.shape_round_background_white_bottom);
        title = root.findViewById(R.id.title);
        endButtonText = root.findViewById(R.id.end_button_text);
        endButtonText.setOnClickListener(onClickListener);
        endButtonImage = root.findViewById(R.id.end_button_image);
        endButtonImage.setOnClickListener(onClickListener);
        startButtonImage = root.findViewById(R.id.start_button);
        startButtonImage.setOnClickListener(onClickListener);
        title.setTextColor(ColorUtils.getColor(root.getContext(), R.color.text));
        endButtonText.setTextColor(ColorUtils.getColor(root.getContext(), R.color.primary_color));
        ViewUtils.setTint(startButtonImage, android.R.color.black);
    }

    private void setupNormal(View.OnClickListener onClickListener) {
        title = root.findViewById(R.id.title);
        endButtonText = root.findViewById(R.id.end_button_text);
        endButtonText.setOnClickListener(onClickListener);
        // The end container is bound here but given no listener.
        endButtonContainer = root.findViewById(R.id.end_button_container);
        startButtonImage = root.findViewById(R.id.start_button);
        ViewUtils.setTint(startButtonImage, android.R.color.white);
        startButtonImage.setOnClickListener(onClickListener);
    }

    public void setEndButtonClickListener(View.OnClickListener onClickListener) {
        // Only the inverse and normal styles bind endButtonText; for the others this throws
        // NullPointerException.
        endButtonText.setOnClickListener(onClickListener);
    }

    public void setVisible(boolean show) {
        // Hides the whole bar with INVISIBLE, keeping its space, unlike setVisible(View, boolean),
        // which uses GONE.
        root.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public TextView getTitleView() {
        // Null for the account, fab and homepage styles, which never bind the title.
        return title;
    }


    public ImageView getStartButtonImage() {
        return startButtonImage;
    }

    public View getStartButtonContainer() {
        return startButtonContainer;
    }

    public ImageView getEndButtonImage() {
        // Bound only by the card, webview and inverse styles.
        return endButtonImage;
    }

    public TextView getEndButtonText() {
        return endButtonText;
    }

    public BellView getBellView() {
        return bellView;
    }

    public void setBackgroundRes(int drawable_res) {
        // Takes a drawable resource id, not a colour; resolved through ColorUtils with root's
        // context.
        root.setBackground(ColorUtils.getDrawable(root.getContext(), drawable_res));
    }

    public void showFloatingActionButton() {
        // Only the fab style binds this button, so for every other style both methods do nothing.
        if (floatingActionButton != null) {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatingActionButton() {
        if (floatingActionButton != null) {
            floatingActionButton.setVisibility(View.GONE);
        }
    }

    public View getEndButtonContainer() {
        return endButtonContainer;
    }

    public View getFloatingActionButton() {
        return floatingActionButton;
    }

    // The same views under the names the screens use for them: the start image is the back,
    // close or account button, the end image the action button.

    public View getTopBarView() {
        return root;
    }

    public View getToolbar() {
        return root;
    }

    public View getRootView() {
        return root;
    }

    public TextView getTitleText() {
        return title;
    }

    public TextView getSubtitleView() {
        // Looked up on each call; no style binds the subtitle to a field.
        return root.findViewById(R.id.subtitle);
    }

    public ImageView getIconView() {
        // Only the homepage style stores titleImage, so other styles fall back to a fresh lookup.
        return titleImage != null ? titleImage : root.findViewById(R.id.title_image);
    }

    /**
     * This and the next nine getters all return startButtonImage, which is the back, close or
     * account button depending on the style.
     */
    public ImageView getBackButton() {
        return startButtonImage;
    }

    public ImageView backButton() {
        return startButtonImage;
    }

    public ImageView getCloseButton() {
        return startButtonImage;
    }

    public ImageView closeButton() {
        return startButtonImage;
    }

    public ImageView getNavigationIcon() {
        return startButtonImage;
    }

    public ImageView getHomeButton() {
        return startButtonImage;
    }

    public ImageView getStartButton() {
        return startButtonImage;
    }

    public ImageView getLeftIcon() {
        return startButtonImage;
    }

    public ImageView getBackView() {
        return startButtonImage;
    }

    public ImageView getAccountView() {
        return startButtonImage;
    }

    /**
     * Both return the text action, null outside the inverse and normal styles.
     */
    public TextView getActionButton() {
        return endButtonText;
    }

    public TextView getActionView() {
        return endButtonText;
    }

    /**
     * Returns endButtonImage, null for the homepage, fab, normal, order success and account
     * styles.
     */
    public ImageView getRightIcon() {
        return endButtonImage;
    }

    public BellView getNotificationView() {
        return bellView;
    }

    public TextView titleView() {
        return title;
    }

    /** Shows or hides one view of the bar (GONE when hidden). */
    public void setVisible(View view, boolean visible) {
        // A null view does nothing, so the result of a getter for a view the style never bound can
        // be passed in.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This and the next two methods only forward to setVisible.
     */
    public void setViewVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    public void setViewVisibility(View view, boolean visible) {
        setVisible(view, visible);
    }

    public void setButtonVisibility(View view, boolean visible) {
        setVisible(view, visible);
    }

    /** Sets the colour resource as the bar's background. */
    public void setBackgroundColorRes(int colorRes) {
        // Takes a colour resource id and resolves it to a colour value before setting it.
        root.setBackgroundColor(ColorUtils.getColor(root.getContext(), colorRes));
    }

    /**
     * Both this and setBackground expect a resource id, not a colour value, since they forward to
     * setBackgroundColorRes.
     */
    public void setBackgroundColor(int colorRes) {
        setBackgroundColorRes(colorRes);
    }

    public void setBackground(int colorRes) {
        setBackgroundColorRes(colorRes);
    }
}
