/*
 * Dialog button listener that only dismisses the dialog it was clicked on.
 */
package com.seldano.chat.activities

import android.content.DialogInterface

internal object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
