package app.core;

import android.content.DialogInterface;

/**
 * Dismisses its owner when the dialog is canceled.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final Dismissable owner;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The dialogInterface argument is ignored; any cancel dismisses the owner.
        owner.dismiss();
    }

    public CancelListener(Dismissable owner) {
        this.owner = owner;
    }
}
