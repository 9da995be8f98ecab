package com.galtetia.one.cards.ui

import app.core.FormData as FormElement

// Gives focus to a form element and asks its parent to focus it as a child.
internal class FormFocusRunnable(private val element: FormElement) : Runnable {
    override fun run() {
        element.view.apply {
            requestFocus()
            // The view is passed as both the child and the focused view, so a scrolling parent can
            // bring it into view.
            parent?.requestChildFocus(element.view, element.view)
        }
    }
}
