package com.seldano.chat.activities.medicalhistory

import android.content.DialogInterface

/**
 * Holds no state, so one shared instance serves every dialog.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
