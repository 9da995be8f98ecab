/*
 * Keeps at most one CompoundButton checked among the buttons in this LinearLayout, including
 * buttons inside nested ViewGroups, and reports each change of selection to a
 * CheckedChangeListener. Buttons join the group in two ways: addView picks up any button that is
 * already checked, and the hierarchy handler gives each button an ID and the shared checked-change
 * handler. The isInternalChange flag is set around every check state the group changes itself, so
 * the shared handler ignores those calls and only user-driven changes move the selection.
 * checkedItem holds the current selection, and setCheckedView is the only place that changes it
 * and notifies the listener.
 */
package com.galtetia.one.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import java.util.concurrent.atomic.AtomicInteger

class ExtendedRadioGroup : LinearLayout {
    companion object {
        private val idCounter = AtomicInteger(1)
    }

    /**
     * True while the group itself changes a button's checked state, which makes
     * CheckedChangeHandler return early.
     */
    private var isInternalChange: Boolean = false
    private var checkedChangeListener: CheckedChangeListener? = null
    private var hierarchyHandler: HierarchyChangeHandler? = null
    private var buttonCheckedListener: CompoundButton.OnCheckedChangeListener? = null
    var checkedItem: CompoundButton? = null
        private set

    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL
        initListeners()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initListeners()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        initListeners()
    }

    private fun initListeners() {
        buttonCheckedListener = CheckedChangeHandler()
        hierarchyHandler = HierarchyChangeHandler()
        super.setOnHierarchyChangeListener(hierarchyHandler)
    }

    /**
     * Searches the given view and its descendants for checked compound buttons and makes the last one found
     * the checked item.
     *
     * @param child the view to search
     */
    private fun findCheckedChild(child: View) {
        // When a nested group holds several checked buttons, the last one wins, because each later
        // hit unchecks the one recorded before it. For example, buttons A and B both checked in a
        // nested layout leave B as checkedItem and A unchecked.
        when (child) {
            is CompoundButton -> {
                // A checked button replaces the previously checked item
                if (child.isChecked) {
                    // The flag keeps the unchecking of the previous item from reaching
                    // CheckedChangeHandler as a user change.
                    isInternalChange = true

                    if (checkedItem != null) {
                        setButtonChecked(checkedItem, false)
                    }

                    isInternalChange = false

                    setCheckedView(child)
                }
            }

            is ViewGroup -> {
                findCheckedInGroup(child)
            }
        }
    }

    private fun findCheckedInGroup(child: ViewGroup) {
        val childCount = child.childCount
        for (index in 0 until childCount) {
            findCheckedChild(child.getChildAt(index))
        }
    }

    private fun setButtonChecked(
        checkedView: View?,
        shouldBeChecked: Boolean,
    ) {
        if (checkedView != null) {
            if (checkedView is CompoundButton) {
                checkedView.isChecked = shouldBeChecked
            }
        }
    }

    private fun setCheckedView(view: CompoundButton?) {
        checkedItem = view
        if (checkedChangeListener != null) {
            checkedChangeListener!!.onCheckedChanged(this, checkedItem?.id ?: View.NO_ID)
        }
    }

    override fun addView(
        child: View,
        index: Int,
        params: ViewGroup.LayoutParams?,
    ) {
        // This runs before super.addView, so it sees the child's checked state as declared; the
        // hierarchy handler attaches its listeners only during super.addView.
        findCheckedChild(child)
        super.addView(child, index, params)
    }

    /**
     * Unchecks the old item and checks the new one with the flag set, then reports the new
     * selection once. Passing null, as clearCheck does, leaves nothing checked and reports
     * View.NO_ID.
     */
    fun check(buttonToBeChecked: CompoundButton?) {
        isInternalChange = true
        if (checkedItem != null) {
            setButtonChecked(checkedItem, false)
        }
        if (buttonToBeChecked != null) {
            setButtonChecked(buttonToBeChecked, true)
        }
        isInternalChange = false

        setCheckedView(buttonToBeChecked)
    }

    fun clearCheck() {
        check(null)
    }

    /**
     * Call this only while an item is checked, because the !! throws when checkedItem is null.
     */
    fun getCheckedItemId(): Int = checkedItem!!.id

    protected override fun onFinishInflate() {
        super.onFinishInflate()
        // Re-applies the selection found while children were added during inflation and reports it
        // to the listener, if one is set by then.
        if (checkedItem != null) {
            isInternalChange = true

            setButtonChecked(checkedItem, true)

            isInternalChange = false

            setCheckedView(checkedItem)
        }
    }

    fun setOnCheckedChangeListener(listener: CheckedChangeListener?) {
        checkedChangeListener = listener
    }

    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener) {
        // Outside listeners are stored as a delegate. The group's own handler stays installed and
        // passes every event on after handling it.
        hierarchyHandler!!.setDelegate(listener)
    }

    /**
     * Every button in the group shares this handler. For example, with A checked the user checks
     * B: A is unchecked under the flag, so A's callback returns early, then B becomes checkedItem
     * and the listener gets B's ID. Unchecking the current item clears the selection.
     */
    private inner class CheckedChangeHandler : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
            view: CompoundButton,
            isChecked: Boolean,
        ) {
            // Ignore changes made by the group itself
            if (isInternalChange) {
                return
            }
            if (!isChecked) {
                if (view == checkedItem) {
                    setCheckedView(null)
                }
                return
            }
            isInternalChange = true

            if (checkedItem != null) {
                setButtonChecked(checkedItem, false)
            }

            isInternalChange = false

            val buttonId = view.id
            setCheckedView(view)
        }
    }

    private inner class HierarchyChangeHandler : OnHierarchyChangeListener {
        private var delegate: OnHierarchyChangeListener? = null

        fun setDelegate(delegateListener: OnHierarchyChangeListener?) {
            delegate = delegateListener
        }

        override fun onChildViewAdded(
            parent: View?,
            child: View,
        ) {
            when (child) {
                is CompoundButton -> {
                    // Assign an ID if the changing view does not have one
                    if (child.id == View.NO_ID) {
                        // A generated ID gives the listener a usable checkedId for buttons
                        // declared without one.
                        child.id = generateViewId()
                    }
                    child.setOnCheckedChangeListener(buttonCheckedListener)
                }

                is ViewGroup -> {
                    // Traverse existing items
                    for (index in 0 until child.childCount) {
                        // The recursion registers buttons that are already inside a nested group
                        // when that group is added.
                        onChildViewAdded(child, child.getChildAt(index))
                    }
                }
            }
            if (delegate != null) {
                delegate!!.onChildViewAdded(parent, child)
            }
        }

        override fun onChildViewRemoved(
            parent: View?,
            child: View,
        ) {
            // Removing OnCheckedChangeListener from removed compound buttons
            if (child is CompoundButton) {
                child.setOnCheckedChangeListener(null)
                // Removing the checked button clears the selection and reports View.NO_ID.
                if (child == checkedItem) {
                    setCheckedView(null)
                }
            }
            if (delegate != null) {
                delegate!!.onChildViewRemoved(parent, child)
            }
        }
    }

    /**
     * checkedId is View.NO_ID when nothing is checked.
     */
    interface CheckedChangeListener {
        fun onCheckedChanged(
            group: ExtendedRadioGroup?,
            checkedId: Int,
        )
    }
}
