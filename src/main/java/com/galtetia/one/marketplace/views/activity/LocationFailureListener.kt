/*
 * Receives failed location lookups and ignores them; LastLocationListener still stores a fallback.
 */
package com.galtetia.one.marketplace.views.activity

import com.google.android.gms.tasks.OnFailureListener

internal object LocationFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
    }
}
