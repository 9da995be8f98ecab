/*
 * Wraps the root of the read card status layout in a data binding that never binds anything: every
 * hook reports no change, no handled variable and no pending work.
 */
package app.core;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtetia.one.android.R;

/**
 * The views of the read card status (layout fragment_read_card_status): its root
 * alone. The layout has no variables.
 */
public class FragmentReadCardStatusBinding extends ViewDataBinding {

    public FragmentReadCardStatusBinding(DataBindingComponent component, View root) {
        // The 0 is the count of observable local fields, so the base class watches nothing here.
        super(component, root, 0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // This only schedules a rebind, and since executeBindings is empty the rebind changes no
        // view.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
