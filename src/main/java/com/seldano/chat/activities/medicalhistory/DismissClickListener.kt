package com.seldano.chat.activities.medicalhistory

import android.content.DialogInterface

/**
 * Closes the dialog, whichever button was pressed.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
