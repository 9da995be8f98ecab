/*
 * Shows a form field as a read-only dropdown row that opens a full-screen searchable list of
 * options when tapped, and writes the chosen option back into the row. Options labelled "resource"
 * or "prefetch" are split off into resourceOptions and never listed. The view and
 * DynamicListActivity talk only through the static activeHolder in the companion object. onTouch
 * must set it before the activity starts, because the activity reads the options, the title and
 * the amount flag from it, and hands the clicked option back through it to setSelection and
 * dispatchSelection. Any edit to the dropdown text then runs handleNext through the text watcher.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.ActivityInjector
import app.core.ActivityLauncher
import app.core.AnalyticsTracker2
import app.core.AnalyticsTracker3
import app.core.ClickAction
import app.core.ColorUtils as ColorStateListHelper
import app.core.DrawableUtils
import app.core.DropDownEditText
import app.core.FormElement
import app.core.FormEvent2
import app.core.FormData as FormField
import app.core.FormHost
import app.core.Logger4
import app.core.OptionFilter
import app.core.StepResultListener
import app.core.TopBarView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.textfield.TextInputLayout
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.model.form.FormContainer
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.tracking.trackObjects.BaseTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The only constructor takes form data and a host, so the lint check for the standard view
 * constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class DynamicListView(context: Context, formField: FormField, formsMagicInterface: FormHost?) :
    FormTemplateView(context, formField, formsMagicInterface), FormElement, View.OnFocusChangeListener, View.OnKeyListener,
    View.OnTouchListener, StepResultListener {

    /**
     * Both lateinit fields are assigned in createInputLayout, which init reaches through
     * buildViews, so they are set once construction finishes.
     */
    private lateinit var inputLayout: TextInputLayout
    private lateinit var dropdownView: DropDownEditText

    private var templateValue: String = ""

    /**
     * Has no initializer, so init must create it before buildViews hands it to createLoadingView.
     */
    var mAnimationView: LottieAnimationView

    /**
     * Alias of this, used inside anonymous objects and lambdas where this would mean the inner
     * object.
     */
    private val self: DynamicListView = this

    /**
     * Starts as an empty Options rather than null, so the required check in handleFormEvent stays
     * quiet until the reference becomes null; callers substitute an empty string when its
     * optionValue is null.
     */
    private var selectedOption: FormContainer.Form.Options? = FormContainer.Form.Options()

    /**
     * DynamicListHolder copies this once, when onTouch creates the holder, so a later change does
     * not reach an open list.
     */
    private var showAmount = true

    /**
     * Holds only the displayable options, already passed through filterVisibleOptions in init.
     */
    var options: ArrayList<FormContainer.Form.Options> = arrayListOf()

    /**
     * Last value given to runTargetAction.
     */
    private var targetValue: String = ""
    /**
     * Receives every "resource" or "prefetch" option that filterVisibleOptions meets; it appends
     * on each call.
     */
    private var resourceOptions: ArrayList<FormContainer.Form.Options> = arrayListOf()

    init {
        mAnimationView = LottieAnimationView(context)
        targetValue = ""
        resourceOptions = arrayListOf()

        // Pre defined layout params
        val margin = context.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        // The row height is fixed to this dimension, and the margin pads start, top and end but
        // not the bottom.
        val pixels = context.resources.getDimensionPixelSize(R.dimen.form_phone_country_container)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels)
        layoutParams.gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        setLayoutParams(layoutParams)
        visibility = VISIBLE
        setPaddingRelative(margin, margin, margin, 0)

        background = ColorStateListHelper.getDrawable(context, R.drawable.shape_round_background)



        // These colours live in the companion object, so each new instance overwrites the values
        // that every instance's setSelection uses for its spans.
        primaryColor = ActivityLauncher.getColor(context, R.color.primary_color)
        textColor = ActivityLauncher.getColor(context, R.color.profile_text_edit_color)

        // Kept for applyPreselection, which matches it against each option's optionValue.
        templateValue = formField.value
        options = (filterVisibleOptions(formField.options))
        // Adds the input layout first and the loading animation second to this horizontal row.
        buildViews(context)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {}

    /**
     * Uses the selected option's value, or an empty string when there is none, in both value
     * positions of applyValidationResult.
     */
    override fun showError(reason: String, isReplace: Boolean) {
        applyValidationResult(
            inputLayout,
            reason,
            isReplace,
            selectedOption?.optionValue ?: "",
            selectedOption?.optionValue ?: "",
            true
        )
    }

    override fun onReset() {
    }

    override fun getStep(): Int {
        return formModel.step
    }

    /**
     * EventBus POSTING mode runs this on the posting thread, and it touches views, so the event
     * has to be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleFormEvent(event: FormEvent2) {
        // A required field with no selection only gets the error text, and formEventReceived is
        // left unchanged.
        if (selectedOption == null && formModel != null && formModel.isRequired) {
            inputLayout.error = category + " " + Dictionary.translate(R.string.forms_is_required)
            return
        }
        formEventReceived = true
        AnalyticsTracker3.trackChange("", dropdownView.text.toString(), validators, self)
    }

    /**
     * Switches the row to the loading animation; nothing in this class enables the dropdown again
     * afterwards.
     */
    override fun runTargetAction(targetAction: String) {
        Logger4.debug("Dynamic", "runTargetAction Dynamic yes!! $targetAction")
        targetValue = targetAction
        showLoadingState(targetAction)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Pre-select the matching option
        post { self.applyPreselection() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the holder only if it still wraps this view, so a holder made by another instance
        // survives. It is replaced with an empty holder rather than null, so the activity's null
        // checks pass while options2 is empty and showAmount is false.
        if (activeHolder?.view2 === self) activeHolder = DynamicListHolder(null)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Runs only when focus leaves a non-empty field, and resets formEventReceived so this
        // tracking is told apart from the event-driven call in handleFormEvent.
        if (dropdownView.text.toString().isNotEmpty() && !hasFocus) {
            formEventReceived = false
            AnalyticsTracker3.trackChange("", dropdownView.text.toString(), validators, self)
        }
    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Returning false leaves key events to default handling.
        return false
    }

    /**
     * Returning true consumes every touch, so the EditText's own touch handling never runs.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val planIntent = Intent(context, DynamicListActivity::class.java)
        // A view's context may not be an Activity, and starting an activity from a non-Activity
        // context needs NEW_TASK.
        planIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Set on every touch action, before the ACTION_UP check, so the last touched instance owns
        // the shared holder.
        activeHolder = DynamicListHolder(self)

        if (event.action == MotionEvent.ACTION_UP
            && stepController != null
            && !stepController.isLocked()
        ) {

            // Removing the listener blocks a second launch until setListener or setSelection
            // reinstalls it, which happens on back, close or selection.
            dropdownView.setOnTouchListener(null)
            val trackDropDown: BaseTrackObject = ActionTrackObject("Opened")
            trackDropDown.addSubCategory("select - " + category)

            AnalyticsTracker2.track(trackDropDown)

            context.startActivity(planIntent)
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    private fun showLoadingState(targetFlow: String) {
        dropdownView.isEnabled = false
        dropdownView.isClickable = false
        inputLayout.visibility = GONE
        mAnimationView.visibility = VISIBLE
    }

    /**
     * Loads the asset animation, loops it forever at double speed and starts it at once, so it
     * plays from construction on.
     */
    private fun createLoadingView(): View? {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        mAnimationView.layoutParams = layoutParams
        mAnimationView.setAnimation("loading_animation.json")
        mAnimationView.repeatCount = LottieDrawable.INFINITE
        mAnimationView.speed = 2f
        mAnimationView.playAnimation()
        mAnimationView.visibility = VISIBLE
        return mAnimationView
    }

    private fun buildViews(context: Context) {
        addView(createInputLayout(context))
        addView(createLoadingView())
    }

    /**
     * The optionTracked flag suppresses the "Selected" analytics in setSelection during
     * preselection. It is reset after the loop.
     */
    private fun applyPreselection() {
        optionTracked = true
        for (option in options) {
            // && binds tighter than ||, so an option matches if it is preselected, or if
            // templateValue is non-empty and equal to its optionValue. With templateValue "" only
            // isPreSelected counts. The first match wins.
            if (option.isPreSelected || templateValue.isNotEmpty() && templateValue == option.optionValue) {
                setSelection(option)
                // Only required fields push the preselected option through selectOption.
                if (formModel.isRequired) dispatchSelection(option)
                break
            }
        }
        optionTracked = false
    }

    private fun createInputLayout(context: Context): View? {
        val wrapperLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val listViewLayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Two separate wrappers of the same theme, one for the layout and one for the edit text.
        val contextThemeWrapper = ContextThemeWrapper(context, R.style.AppTheme)
        val contextThemeWrapper2 = ContextThemeWrapper(context, R.style.AppTheme)

        inputLayout = TextInputLayout(contextThemeWrapper)
        dropdownView = DropDownEditText(contextThemeWrapper2)
        dropdownView.setShowDropIcon(true)
        if (BaseActivity.isRtlLayout()) {
            dropdownView.gravity = Gravity.RIGHT
        }
        dropdownView.id = R.id.list
        dropdownView.textSize = 16f
        dropdownView.layoutParams = listViewLayoutParams

        // Fires on each edit, so a single setSelection (a clear plus one or two appends) can call
        // handleNext several times. Each call clears the error and passes the current selection's
        // value.
        dropdownView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                self.inputLayout.error = null
                self.inputLayout.setHintTextAppearance(R.style.normal_appearance)
                handleNext(self.selectedOption?.optionValue ?: "", true)
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })

        dropdownView.setOnTouchListener(self)
        inputLayout.setErrorTextAppearance(R.style.error_appearance)
        inputLayout.setBackgroundColor(resources.getColor(R.color.transparent))
        inputLayout.layoutParams = wrapperLayoutParams
        inputLayout.hint = category
        inputLayout.isErrorEnabled = true
        inputLayout.addView(dropdownView)

        return inputLayout
    }

    /**
     * Splits options by label. For labels [A, resource, B, prefetch] it returns [A, B] and appends
     * the other two to resourceOptions.
     */
    private fun filterVisibleOptions(container: List<FormContainer.Form.Options>): ArrayList<FormContainer.Form.Options> {
        val filtered = arrayListOf<FormContainer.Form.Options>()
        for (option in container) {
            if (option.lable == "resource" || option.lable == "prefetch") resourceOptions.add(option)
            if (option.lable == "resource" || option.lable == "prefetch") continue
            filtered.add(option)
        }
        return filtered
    }

    /**
     * Forwards to selectOption with the "LIST" tag; a null option is passed through as is.
     */
    private fun dispatchSelection(option: FormContainer.Form.Options?) {
        selectOption(option, "LIST")
    }

    /**
     * Restores the touch listener that onTouch removed, so the list can be opened again.
     */
    fun setListener() {
        dropdownView.setOnTouchListener(self)
    }

    fun setShowAmount(showAmount: Boolean) {
        this.showAmount = showAmount
    }

    /**
     * The option must be non-null, since its label is read with !!.
     */
    fun setSelection(option: FormContainer.Form.Options?) {
        dropdownView.setOnTouchListener(self)
        selectedOption = option
        dropdownView.text.clear()
        val label = option!!.lable
        // A null displayValue becomes "", which gives a zero-length coloured span.
        val displayValue = option.displayValue ?: ""
        if (showAmount) {
            // With label "Gold" and displayValue "10", the text from fitText is coloured textColor
            // and then "10" is appended in primaryColor.
            val amountText = dropdownView.fitText(label, displayValue)
            val spannableLabel = SpannableString(amountText)
            spannableLabel.setSpan(ForegroundColorSpan(textColor), 0, amountText.length, 0)
            dropdownView.append(spannableLabel)
            val spannableDisplay = SpannableString(displayValue)
            spannableDisplay.setSpan(ForegroundColorSpan(primaryColor), 0, displayValue.length, 0)
            dropdownView.append(spannableDisplay)
        } else {
            dropdownView.append(label)
        }
        dropdownView.requestFocus()

        //Can't track optionSelection if it is preselected
        if (!optionTracked) {
            val trackDropDown: BaseTrackObject = ActionTrackObject("Selected")
            trackDropDown.addSubCategory("select - " + category)
            trackDropDown.addLabel(selectedOption?.lable ?: "")

            AnalyticsTracker2.track(trackDropDown)
        }
    }

    /**
     * Bridge between a view and the list activity. A null view makes every method a no-op and
     * every value empty or false.
     */
    class DynamicListHolder(private val view: DynamicListView?) {
        fun enableListener() {
            view?.setListener()
        }

        fun selectOption(option: FormContainer.Form.Options?) {
            view?.setSelection(option)
        }

        val showAmount: Boolean = view?.showAmount ?: false

        /**
         * Recomputed on every read by re-filtering the already filtered options, which gives a new
         * list with the same contents.
         */
        val options2: ArrayList<FormContainer.Form.Options>
            get() = view?.let { it.filterVisibleOptions(it.options) } ?: arrayListOf()

        val view2: DynamicListView?
            get() = view
    }


    /**
     * Reads everything from the static activeHolder and finishes at once in onCreate if none is
     * set.
     */
    class DynamicListActivity : BaseActivity(), AdapterView.OnItemClickListener, TextWatcher {

        lateinit var searchField: EditText
        lateinit var noDataView: TextView
        private var adapter: PlanAdapter? = null

        private val topBarListener = object : ClickAction {

            // Only the top bar's back button acts: it re-enables the view's touch listener, then
            // closes the list.
            override fun onClick(view: View) {
                try {
                    if (dataHelper != null) {
                        if (view == dataHelper?.getBackButton() && activeHolder != null) {
                            activeHolder!!.enableListener()
                            finish()
                        }
                    }
                } catch (err: Exception) {
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            val searchQuery = s?.toString().orEmpty()

            filterPlans(searchQuery)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * A blank or whitespace-only query restores the full list. Otherwise the OptionFilter
         * result is shown, and the no-data text appears only when that result is empty.
         */
        private fun filterPlans(query: CharSequence) {
            if (query.isBlank()) {
                // Safe to dereference only because onCreate registers this watcher just when
                // activeHolder is non-null.
                adapter?.updateData(activeHolder!!.options2)
                noDataView.visibility = View.GONE
            } else {
                val filteredList = OptionFilter.filter(activeHolder!!.options2, query.toString())
                adapter?.updateData(filteredList)
                if (filteredList.isEmpty()) {
                    noDataView.visibility = View.VISIBLE
                } else {
                    noDataView.visibility = View.GONE
                }
            }
        }

        override fun onBackPressed() {
            if (activeHolder != null) {
                activeHolder!!.enableListener()
            }
            finish()
        }

        override fun getActivityName(): String {
            return DynamicListActivity::class.java.simpleName
        }

        override fun getRootContainer(): ViewGroup? {
            return null
        }

        override fun getTrackingCategory(): String {
            return "Plan"
        }

        override fun getTrackingLabel(): String {
            return "Plan/"
        }

        protected override fun onCreate(savedInstanceState: Bundle?) {
            // Injection runs before super.onCreate so that injected members exist during base
            // setup.
            ActivityInjector.inject(this)
            super.onCreate(savedInstanceState)
            // The light status bar flag exists from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && window != null) {
                window?.statusBarColor = ActivityLauncher.getColor(this, R.color.backgrounds)
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            setContentView(R.layout.form_plans_list)

            searchField = findViewById(R.id.search)
            noDataView = findViewById(R.id.no_data_available)

            searchField.hint = Dictionary.translate(R.string.search)
            noDataView.text = Dictionary.translate(R.string.no_data_available)

            dataHelper = TopBarView(findViewById(R.id.top_bar), "inverse", topBarListener)
            // The top bar is built for its back button and title but kept hidden.
            dataHelper?.getRootView()?.visibility = View.GONE

            if (activeHolder != null && activeHolder!!.view2 != null) {
                dataHelper?.getTitleView()?.text = activeHolder!!.view2!!.category
            }
            dataHelper?.getTitleView()?.setTextColor(ActivityLauncher.getColor(this, android.R.color.black))
            if (dataHelper != null) {
                dataHelper!!.getBackButton()?.setImageDrawable(
                    DrawableUtils.tint(
                        R.drawable.icon_close,
                        android.R.color.black,
                        true
                    )
                )
            }

            if (activeHolder != null) {
                val planListView = findViewById<ListView>(R.id.plan_list)
                // The adapter is built from a snapshot of options2, taken once here.
                adapter = PlanAdapter(baseContext, activeHolder!!.options2)
                planListView.adapter = adapter
                planListView.onItemClickListener = this
                searchField.addTextChangedListener(this)
            } else {
                finish()
            }
        }

        /**
         * Passes resource 0 to ArrayAdapter and overrides getCount, getItem and getView, so rows
         * come from groups and not from ArrayAdapter's own list.
         */
        class PlanAdapter(context: Context, groups: List<FormContainer.Form.Options>) :
            ArrayAdapter<FormContainer.Form.Options>(context, 0) {

            private var groups: List<FormContainer.Form.Options>? = groups
            var hasSubForm = false
                private set

            /**
             * Evaluated once, over the initial list only. An option counts if its first form
             * element has a template, or if it has a serviceKey, since && binds tighter than ||.
             * Once true, it stays true.
             */
            init {
                if (groups != null) {
                    for (group in groups) {
                        if (!hasSubForm) {
                            hasSubForm =
                                group.getFormElements() != null && group.getFormElements().size > 0 && group.getFormElements()
                                    .get(0) != null && group.getFormElements().get(0).template != null || group.serviceKey != null
                        }
                    }
                }
            }

            /**
             * Swaps the shown list without recomputing hasSubForm.
             */
            fun updateData(newData: List<FormContainer.Form.Options>?) {
                groups = newData
                notifyDataSetChanged()
            }

            override fun getCount(): Int {
                // A null list shows zero rows.
                return if (groups != null) groups!!.size else 0
            }

            override fun getItem(i: Int): FormContainer.Form.Options {
                return groups!![i]
            }

            override fun getItemId(i: Int): Long {
                return i.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var adjusedConvertView = convertView
                val model = getItem(position)
                val inflater = LayoutInflater.from(getContext())

                adjusedConvertView = adjusedConvertView ?: inflater.inflate(R.layout.form_plan_detail, parent, false)

                // A recycled row carries its PlanViewHolder in the tag, so its child views are
                // looked up only once.
                var viewHolder = if (adjusedConvertView.tag != null) {
                    adjusedConvertView.tag as PlanViewHolder
                } else {
                    null
                }

                if (viewHolder == null) {
                    viewHolder = PlanViewHolder(adjusedConvertView)
                    adjusedConvertView.tag = viewHolder
                }
                adjusedConvertView.tag = viewHolder

                viewHolder!!.bind(model)

                return adjusedConvertView
            }
        }

        /**
         * Each TextView may be null if the row layout lacks it, and every access is null-safe.
         */
        private class PlanViewHolder(rowView: View?) {
            private val nameView: TextView? = rowView?.findViewById(R.id.form_plan_name)
            private val amountView: TextView? = rowView?.findViewById(R.id.form_plan_amount)
            private val descriptionView: TextView? = rowView?.findViewById(R.id.form_plan_description)

            fun bind(option: FormContainer.Form.Options) {
                nameView?.text = option.lable
                val displayValue = option.displayValue
                // Visibility is reset on every bind because rows are recycled. The amount is
                // hidden when the holder's showAmount is false; with an empty holder it is hidden
                // too.
                if (activeHolder != null && !activeHolder!!.showAmount) {
                    amountView?.visibility = View.GONE
                } else {
                    amountView?.text = displayValue
                }
                // An empty message hides the description. Otherwise the description is shown with
                // that text.
                if (option.message.isEmpty()) {
                    descriptionView?.visibility = View.GONE
                    return
                }
                descriptionView?.visibility = View.VISIBLE
                descriptionView?.text = option.message
            }
        }

        override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
            // The position indexes the adapter's current, possibly filtered list.
            val model = adapterView.adapter.getItem(i) as FormContainer.Form.Options
            val holder = activeHolder

            if (holder != null) {
                val innerView = holder.view2
                // Formats the option into the dropdown through setSelection before any dispatch.
                holder.selectOption(model)
                // Dispatch happens only when the view has a form model and the field is required
                // or the option has form elements.
                if (innerView != null &&
                    innerView.formModel != null &&
                    (innerView.formModel.isRequired ||
                            (
                                model
                                    .formElements != null &&
                                    !model.formElements.isEmpty()
                            )
                        )
                ) {
                    // An option with no templated first element and no serviceKey dispatches null.
                    // With serviceKey "x", or a templated first element, the option itself is
                    // dispatched.
                    if ((model.formElements.isNullOrEmpty() || (model.formElements[0] as FormContainer.Form).template == null) && model.serviceKey == null) {
                        val planAdapter: PlanAdapter = adapterView.adapter as PlanAdapter
                        if (planAdapter.hasSubForm) {
                        } else {
                        }
                        innerView.dispatchSelection(null)
                    } else {
                        innerView.dispatchSelection(model)
                    }
                }
            }
            // The list closes after every click, even when nothing was dispatched.
            finish()
        }
    }

    companion object {
        /**
         * One holder is shared by all instances and the activity, so only the most recently
         * touched field can receive a selection.
         */
        private var activeHolder: DynamicListHolder? = null

        private var primaryColor = 0
            private set
        private var textColor = 0
            private set
    }

}
