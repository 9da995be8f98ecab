/*
 * Holds the reader screen's container and status text, each looked up by id once in the
 * constructor. No variables or observed fields exist, so every data binding hook is empty or
 * answers false, and nothing ever changes the views on its own.
 */
package app.core;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtetia.one.android.R;

/**
 * The views of the NFC reader screen (layout activity_nfc_reader): its container
 * and status text. The layout has no variables.
 */
public class ActivityNfcReaderBinding extends ViewDataBinding {

    public final LinearLayout nfcReaderContainer;
    public final TextView nfcReaderStatus;

    public ActivityNfcReaderBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // The fields are final, so these lookups are the only time the views are found.
        nfcReaderContainer = root.findViewById(R.id.nfc_reader_container);
        nfcReaderStatus = root.findViewById(R.id.nfc_reader_status);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false tells the caller that no variable id is handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // Only schedules a rebind; the empty executeBindings means the rebind changes nothing on
        // screen.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
