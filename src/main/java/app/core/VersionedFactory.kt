/*
 * Picks ModernAdapter on Android N (API 24) and up, else LegacyAdapter.
 */
@file:JvmName("VersionedFactory")

package app.core

import android.os.Build

fun create(): Adapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ModernAdapter() else LegacyAdapter()
