/*
 * Exposes the three tool bar views of an already inflated nfc_writer_toolbar view, each looked up
 * once. bind does not inflate anything, so the caller passes the root view it already has.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.galtetia.one.android.R;

/**
 * The views of the NFC writer's tool bar (layout nfc_writer_toolbar): back button, title, end button.
 */
public final class NfcWriterToolbarBinding implements ViewBinding {

    private final View rootView;
    public final ImageView backButton;
    public final TextView titleText;
    public final ImageView endButton;

    private NfcWriterToolbarBinding(View rootView) {
        this.rootView = rootView;
        // An id absent from the root leaves its field null, and nothing here checks for that.
        backButton = rootView.findViewById(R.id.back_button);
        titleText = rootView.findViewById(R.id.title_text);
        endButton = rootView.findViewById(R.id.end_button);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static NfcWriterToolbarBinding bind(View rootView) {
        return new NfcWriterToolbarBinding(rootView);
    }
}
