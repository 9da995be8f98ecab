/*
 * Image view that can be checked or unchecked, drawing a layered drawable built from icon layers
 * plus normal and checked shape states. Changing the checked flag asks Android to rebuild the
 * drawable state, and the rebuild merges in the checked state so the drawable can switch
 * appearance. Corner clipping is handed to a separate delegate.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.List;

public class CheckableImageView extends ImageView implements Checkable, ClippableView {

    private static final int[] STATE_CHECKED = new int[] {android.R.attr.state_checked};

    private final ClipDelegate clipDelegate = new ClipDelegate();

    private boolean checked = false;

    public CheckableImageView(@NonNull Context context,
                              @NonNull List<Layer> basicIconLayers,
                              @NonNull List<Layer> colorIconLayers,
                              @NonNull Shapes.Builder normalState,
                              @NonNull Shapes.Builder checkedState) {
        super(context);

        setId(View.generateViewId());
        setScaleType(ScaleType.CENTER_INSIDE);

        setImageDrawable(Layer.createDrawable(context, basicIconLayers, colorIconLayers, normalState, checkedState));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the checked state has room when it is merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the refresh when the value is unchanged, so repeated calls with the same value do
        // no work.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void setClipPathBorderRadius(float radius) {
        clipDelegate.apply(this, radius);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
