/*
 * Text view that binds itself to a TextModel. setModel sets the view id first, then the general
 * style, then the text style. It sets a content description only when the model's is non-empty, so
 * an empty one leaves any earlier description in place. create is a shortcut that constructs the
 * view and binds it in one step.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ModelTextView extends AppCompatTextView {
    public ModelTextView(Context context) {
        super(context);
        this.init();
    }

    public ModelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ModelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
    }

    /**
     * The cast throws a ClassCastException when model is not a TextModel.
     */
    public void setModel(LayoutView model, ViewSettings styles) {
        this.setModel((TextModel)model, styles);
    }

    public void setModel(TextModel model, ViewSettings styles) {
        this.setId(model.getViewId());
        ViewModelStyler.applyStyle(this, model);
        ViewModelStyler.applyTextStyle(this, model);

        if (!StringUtil.isEmpty(model.getContentDescription())) {
            this.setContentDescription(model.getContentDescription());
        }
    }

    public static ModelTextView create(Context context, TextModel model, ViewSettings styles) {
        ModelTextView view = new ModelTextView(context);
        view.setModel(model, styles);
        return view;
    }
}
