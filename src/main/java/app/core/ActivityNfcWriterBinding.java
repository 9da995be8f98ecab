/*
 * Holds the writer screen's tool bar, main image and description, found once in the constructor.
 * The tool bar is an included layout, so it gets a binding of its own, while the other two are
 * plain views. With no variables or observed fields, every binding hook is empty or answers false.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtetia.one.android.R;

/**
 * The views of the NFC writer screen (layout activity_nfc_writer): its tool bar,
 * main image and description. The layout has no variables.
 */
public class ActivityNfcWriterBinding extends ViewDataBinding {

    public final NfcWriterToolbarBinding toolbar;
    public final ImageView mainImageView;
    public final TextView descriptionText;

    public ActivityNfcWriterBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // The included tool bar is reached through its own binding, so its inner views are read
        // from that object, not looked up from this root.
        toolbar = NfcWriterToolbarBinding.bind(root.findViewById(R.id.toolbar));
        mainImageView = root.findViewById(R.id.main_image_view);
        descriptionText = root.findViewById(R.id.description_text);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // False for every variable id, since the layout declares none.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // Requests a rebind that has no effect, because executeBindings does nothing.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
