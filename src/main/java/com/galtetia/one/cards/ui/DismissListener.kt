/*
 * Dialog button listener that only closes the dialog it is attached to.
 */
package com.galtetia.one.cards.ui

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
