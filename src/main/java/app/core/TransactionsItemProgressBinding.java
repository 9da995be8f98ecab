package app.core;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data binding of layout transactions_item_progress (the loading row of the transaction lists). The layout declares no variables, so there is
 * nothing to bind.
 */
public class TransactionsItemProgressBinding extends ViewDataBinding {

    public TransactionsItemProgressBinding(DataBindingComponent component, View root) {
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
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
