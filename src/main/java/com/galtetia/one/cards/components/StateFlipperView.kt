package com.galtetia.one.cards.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewAnimator
import com.galtetia.one.android.R

/**
 * A view flipper that will flip between included states (i.e. progress, empty, content, error)
 * when methods are called on it.
 */
class StateFlipperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewAnimator(context, attrs) {

    /**
     * -1 means no child has that id. showChild ignores it, so that state's show method does
     * nothing.
     */
    private var contentIndex = -1
    private var progressIndex = -1
    private var emptyIndex = -1
    private var errorIndex = -1

    private fun cacheChildIndexes() {
        val childCount = this.childCount
        contentIndex = -1
        progressIndex = -1
        emptyIndex = -1
        errorIndex = -1

        for (i in 0 until childCount) {
            // If two children share an id, the later index wins.
            when (getChildAt(i).id) {
                R.id.content_container -> contentIndex = i
                R.id.empty_container -> emptyIndex = i
                R.id.error_container -> errorIndex = i
                R.id.progress_container -> progressIndex = i
            }
        }
    }

    private fun showChild(index: Int) {
        // Skips setDisplayedChild when the requested child is already shown.
        if (index >= 0 && this.displayedChild != index) {
            this.displayedChild = index
        }
    }

    /** Flips the content to be visible by the user. */
    fun showContent() {
        showChild(contentIndex)
    }

    /** Flips the empty state to be visible by the user. */
    fun showEmpty() {
        showChild(emptyIndex)
    }

    /** Flips the error state to be visible by the user. */
    fun showError() {
        showChild(errorIndex)
    }

    /** Flips the progress state to be visible by the user. */
    fun showProgress() {
        showChild(progressIndex)
    }

    /**
     * Indexes shift when children are added or removed, so they are recomputed after every change.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        cacheChildIndexes()
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        cacheChildIndexes()
    }
}
