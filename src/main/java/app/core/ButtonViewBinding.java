/*
 * Data-binding class for a layout with a RelativeLayout root and four child views, two image views
 * and two text views. The public constructor has mapBindings locate the views, and the private
 * constructor passes them to the base class by array slot. No variables are bound, so
 * executeBindings only clears the dirty flag that invalidateAll sets, and hasPendingBindings
 * reports whether that flag is still set.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtetia.one.android.R;

public class ButtonViewBinding extends ButtonViewBindingBase
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the array that mapBindings returns; slot 0 holds the
     * root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final RelativeLayout rootLayout;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.start_button, 1);
        ButtonViewBinding.sViewsWithIds.put(R.id.end_button_text, 2);
        ButtonViewBinding.sViewsWithIds.put(R.id.end_button_image, 3);
        ButtonViewBinding.sViewsWithIds.put(com.karumi.dexter.R.id.title, 4);
    }
    
    public ButtonViewBinding(final DataBindingComponent component, final View view) {
        // The array size is 5: the root plus the four ids registered in the static table.
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, sIncludes, ButtonViewBinding.sViewsWithIds));
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    private ButtonViewBinding(final DataBindingComponent component, final View view, final Object[] views) {
        // Slots follow the static table: 3 is the end image, 2 the end text, 1 the start button
        // and 4 the title; the 0 means no observable fields.
        super(component, view, 0, (AppCompatImageView)views[3], (TextView)views[2], (AppCompatImageView)views[1], (TextView)views[4]);
        this.mDirtyFlags = -1L;
        (this.rootLayout = (RelativeLayout)views[0]).setTag(null);
        this.setRootTag(view);
        // Marks the binding dirty and asks for a rebind so the first frame runs executeBindings.
        this.invalidateAll();
    }
}
