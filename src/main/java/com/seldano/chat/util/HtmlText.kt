/*
 * Turns an HTML string into styled text through HtmlCompat, using the caller's flags.
 */
package com.seldano.chat.util

import android.text.Spanned
import androidx.core.text.HtmlCompat

object HtmlText {
    fun parse(html: String, flags: Int): Spanned = HtmlCompat.fromHtml(html, flags)
}
