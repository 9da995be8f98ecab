/*
 * A data binding for the order_confirmation layout that finds two views by id and has no variables
 * or observed fields. setVariable, onFieldChange and hasPendingBindings always return false, and
 * executeBindings does nothing. inflate builds it with no parent view and no binding component.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

import com.galtetia.one.android.R;

/**
 * The views of the order confirmation screen (layout order_confirmation) that the screen binds:
 * the ads slot and the view-receipt button. The layout has no variables.
 */
public class OrderConfirmationBinding extends ViewDataBinding {

    public final ComposeView adsComposeView;
    public final Button viewReceiptButton;

    public OrderConfirmationBinding(Object component, View root) {
        // The 0 tells ViewDataBinding that this binding observes no local fields.
        super(component, root, 0);
        adsComposeView = root.findViewById(R.id.ads_compose_view);
        viewReceiptButton = root.findViewById(R.id.view_receipt_button);
    }

    public static OrderConfirmationBinding inflate(LayoutInflater inflater) {
        return new OrderConfirmationBinding(null, inflater.inflate(R.layout.order_confirmation, null, false));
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
        // This only schedules a rebind, and with an empty executeBindings that rebind changes
        // nothing in the views.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
