package com.seldano.chat.activities.medicalhistory

import android.content.DialogInterface

/**
 * Closes the dialog, whichever button was pressed.
 * Holds no state, so one shared instance serves every dialog.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
