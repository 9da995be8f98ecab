package com.galtetia.one.cards.ui

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.ui.i18n.Dictionary

/**
 * The window of a card screen, set before its layout: the light grey status bar with dark icons
 * of the card flow (as BririMexCardActivity.applyStatusBarStyle(false)).
 */
internal fun BaseActivity.setupWindow() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusbarColorGray)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

/**
 * The card screen's content gives way to the error state when its form could not be loaded: the
 * generic error message and a retry that opens the screen again.
 */
internal fun BaseActivity.showErrorView(container: ViewGroup?) {
    if (container == null) return
    container.removeAllViews()
    val errorView = layoutInflater.inflate(R.layout.cards_error_view, container, false)
    errorView.findViewById<TextView>(R.id.default_view_error_title).text =
        Dictionary.translate(R.string.message_error_generic)
    val retry = errorView.findViewById<Button>(R.id.default_view_error_button)
    retry.text = Dictionary.translate(R.string.weak_connection_button)
    retry.setOnClickListener { recreate() }
    container.addView(errorView)
}
