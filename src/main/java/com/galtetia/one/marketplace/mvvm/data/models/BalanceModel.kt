/*
 * A balance amount and its currency, both kept as nullable strings.
 */
package com.galtetia.one.marketplace.mvvm.data.models

import androidx.annotation.Keep

@Keep
data class BalanceModel(
    val value: String?,
    val currency: String?
)
