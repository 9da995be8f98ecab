/*
 * Shows a ButtonModel as a Material button. setModel (or create) stores the model, copies its id
 * and calls bindModel. bindModel binds the view through ViewBinder, registers a listener that
 * forwards the model's enabled changes, sets the label as content description, routes clicks to
 * model.onClick, and clears minimum height and vertical insets. The constructors make text
 * single-line, not all-caps and end-ellipsized. onMeasure adds 12dp padding only on axes whose
 * size is not fixed by the parent.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.button.MaterialButton;

/**
 * Borderless button view.
 */
public class BorderlessButton extends MaterialButton {

    /**
     * Null until setModel runs; bindModel and onClick both dereference it.
     */
    private ButtonModel model;

    public BorderlessButton(Context context) {
        // Only this constructor supplies the theme's borderless style attribute, so buttons made
        // through create get that style.
        super(context, null, ThemeAttrs.borderlessButtonStyle);
        setupDefaults();
    }

    public BorderlessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();
    }

    public BorderlessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDefaults();
    }

    private void bindModel() {
        ViewBinder.bind(this, model);
        model.setEnabledListener(enabledListener);

        // The content description is changed only for a non-empty label; an empty label leaves any
        // earlier description in place.
        if (!Strings.isEmpty(model.getLabel().getText())) {
            setContentDescription(model.getLabel().getText());
        }

        // The click listener is installed only here, so clicks reach the model only after a model
        // has been bound.
        setOnClickListener(this::onClick);

        // Zero minimum heights and top/bottom insets let the height come from the text and the
        // padding set in onMeasure.
        setMinHeight(0);
        setMinimumHeight(0);
        setInsetTop(0);
        setInsetBottom(0);
    }

    /**
     * Factory method.
     *
     * @param context The context.
     * @param model The button model.
     * @param viewSettings The button's view settings.
     * @return The button.
     */
    public static BorderlessButton create(Context context, ButtonModel model, ViewSettings viewSettings) {
        BorderlessButton button = new BorderlessButton(context);
        button.setModel(model, viewSettings);
        return button;
    }

    /**
     * Sets the button attributes.
     */
    private void setupDefaults() {
        setAllCaps(false);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @SuppressWarnings({"unused"})
    private void onClick(View view) {
        model.onClick();
    }

    /**
     * One listener instance per button, registered on each model bound, that applies the model's
     * enabled state to this view.
     */
    private final ModelListeners.EnabledListener enabledListener = new ModelListeners.EnabledListener() {
        @Override
        public void setEnabled(boolean enabled) {
            BorderlessButton.this.setEnabled(enabled);
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pads the axes whose measure spec is not exact; otherwise no padding.
        boolean ignoreHeightPadding = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        // Example: width EXACTLY and height AT_MOST gives padding (0, 12dp, 0, 12dp); both EXACTLY
        // gives zero padding on every side.
        boolean ignoreWidthPadding = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY;

        if (ignoreHeightPadding || ignoreWidthPadding) {
            // 12dp is converted to pixels for this context's density and truncated to an int.
            int padding = (int) DisplayUtils.dpToPx(getContext(), 12);

            int paddingLeft = ignoreWidthPadding ? padding : 0;
            int paddingTop = ignoreHeightPadding ? padding : 0;
            int paddingRight = ignoreWidthPadding ? padding : 0;
            int paddingBottom = ignoreHeightPadding ? padding : 0;

            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            setPadding(0, 0, 0, 0);
        }
        // Padding is set before the superclass measures, so the measured size already includes it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setModel(LayoutView model, ViewSettings viewSettings) {
        // The cast throws ClassCastException when the LayoutView is not a ButtonModel.
        setModel((ButtonModel) model, viewSettings);
    }

    public void setModel(ButtonModel model, ViewSettings viewSettings) {
        this.model = model;
        // The view id comes from the model, so each model's id decides the id of the view that
        // shows it.
        setId(model.getId());
        bindModel();
    }
}
