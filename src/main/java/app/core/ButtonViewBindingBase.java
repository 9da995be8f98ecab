package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the top bar layout (view_top_bar) bound by {@link ButtonViewBinding}: its start
 * button, title and end button (image and text). The layout has no variables.
 */
public abstract class ButtonViewBindingBase extends ViewDataBinding {

    public final AppCompatImageView endButtonImage;
    public final TextView endButtonText;
    public final AppCompatImageView startButton;
    public final TextView title;

    protected ButtonViewBindingBase(DataBindingComponent component, View root, int localFieldCount,
                                    AppCompatImageView endButtonImage, TextView endButtonText,
                                    AppCompatImageView startButton, TextView title) {
        super(component, root, localFieldCount);
        this.endButtonImage = endButtonImage;
        this.endButtonText = endButtonText;
        this.startButton = startButton;
        this.title = title;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
