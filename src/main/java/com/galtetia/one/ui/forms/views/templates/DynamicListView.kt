/*
 * A form field that lets the user pick one option from a list shown in a separate full-screen
 * activity, and can replace that list with options fetched through CardStatusViewModel. The view
 * wraps a DropdownTextView in a TextInputLayout next to a Lottie loading animation; touching the
 * text starts DynamicListActivity. The activity gets no extras: before starting it, the view
 * stores a ListBinding to itself in the companion's currentBinding, and the activity reads options
 * and writes the chosen option back through that binding. Options labelled "resource" or
 * "prefetch" are kept aside in mOption, and runTargetAction uses the "resource" entry to load more
 * options, which are merged in and preselected again by refresh.
 */
package com.galtetia.one.ui.forms.views.templates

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
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.textfield.TextInputLayout
import com.galtetia.one.DrawableUtils
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.ui.BririMexCardOnboardingActivity
import com.galtetia.one.components.DropdownTextView
import com.galtetia.one.model.form.DynamicFormOptions
import com.galtetia.one.model.form.FormContainer
import com.galtetia.one.model.form.FormContainer.Form.Options
import com.galtetia.one.tracking.trackObjects.ClickTrackObject
import com.galtetia.one.tracking.Tracker
import com.galtetia.one.ui.forms.FormElement
import com.galtetia.one.ui.i18n.Dictionary
import com.galtetia.one.utility.OptionFilter
import com.galtetia.one.utility.ViewClickCallback
import common.CardStatusViewModel
import common.DrawableLoader
import common.FormActionListener
import common.FormEvent
import common.FormHost
import common.FormInput
import common.FormValidator
import common.Logger
import common.Resource
import common.ResourceStatus
import common.ToolbarController
import dagger.android.AndroidInjection
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The only constructor takes extra arguments, so the view cannot be inflated from XML; the lint
 * check for that is silenced.
 */
@SuppressLint("ViewConstructor")
class DynamicListView(context: Context, formElement: FormElement, formHost: FormHost?) : BaseFormView(context, formElement, formHost), FormInput, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, FormActionListener {

    /**
     * Both are assigned in createInputLayout, which runs from init, so they are set before any
     * listener or caller can reach them.
     */
    private lateinit var textInputLayout: TextInputLayout
    private lateinit var dropDownText: DropdownTextView
    /**
     * Taken from the form element; refresh selects the option whose optionValue equals it, and
     * when empty only isPreSelected options can match.
     */
    private var initialValue: String = ""
    private val self = this
    /**
     * Starts as an empty Options rather than null; the text watcher and syncPhone read its
     * optionValue and fall back to an empty string when it is null.
     */
    private var selectedOption: FormContainer.Form.Options? = Options()

    // when set, the amount is shown after the label of the selection
    private var showAmount = true
    /**
     * Shown in the picker. After filterOptions it holds no "resource" or "prefetch" entries, but
     * loadData rebuilds it as mOption followed by the loaded options, so ListBinding filters it
     * again before display.
     */
    var options: ArrayList<FormContainer.Form.Options> = ArrayList()
    /**
     * Visible and playing from construction; loadData hides it only when a load ends in SUCCESS.
     */
    var mAnimationView = LottieAnimationView(context)
    /**
     * Records the last target passed to runTargetAction.
     */
    private var formAction: String = ""
    /**
     * Filled by filterOptions, which only appends to it; loadData reads its "resource" entry for
     * the load address.
     */
    private var mOption: ArrayList<FormContainer.Form.Options> = ArrayList()

    /**
     * Created on first access; ViewModelProvider keyed on the host activity returns the same
     * CardStatusViewModel to every field in that activity.
     */
    private val viewModelKyc: CardStatusViewModel by lazy {
        val baseActivity = mHost!!.baseActivity
        // Only works when the host activity is a BririMexCardOnboardingActivity; any other host
        // fails the cast. This is first evaluated in loadData, and only when a "resource" entry
        // exists.
        val factory = (mHost!!.baseActivity as BririMexCardOnboardingActivity).viewModelFactory
        ViewModelProvider(baseActivity!!, factory).get(CardStatusViewModel::class.java)
    }

    init {
        // Start, top and end get the horizontal margin; the bottom padding is zero.
        val padding = context.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val innerPadding = 0

        // Fixed height from a dimension, full width, children laid out side by side.
        val size = context.resources.getDimensionPixelSize(R.dimen.form_phone_country_container)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size)
        layoutParams.gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        this.layoutParams = layoutParams
        this.visibility = View.VISIBLE
        setPaddingRelative(padding, padding, padding, innerPadding)
        background = DrawableLoader.getDrawable(context, R.drawable.shape_round_background)
        // primaryColor and textColor are companion fields, so each new instance overwrites the
        // colours that setSelection uses for every instance.
        primaryColor = ContextCompat.getColor(context, R.color.primary_color)
        textColor = ContextCompat.getColor(context, R.color.profile_text_edit_color)

        initialValue = formElement.initialValue
        // Must run before anything reads mOption. Example: options [A, resource, B] give options
        // [A, B] and mOption [resource].
        options = filterOptions(formElement.options)
        setupViews(context)
    }

    /**
     * Clearing the text fires afterTextChanged while selectedOption still holds the previous
     * option; the reset to an empty Options comes after.
     */
    private fun clearInput() {
        dropDownText.text.clear()
        selectedOption = Options()
    }

    // Fetches the options from the "resource" entry's address with the given value appended
    private fun loadData(value: String) {
        // Input is disabled and replaced by the spinner while loading; only a SUCCESS with a
        // non-empty list enables it again.
        dropDownText.isEnabled = false
        dropDownText.isClickable = false
        textInputLayout.visibility = View.GONE
        mAnimationView.visibility = View.VISIBLE
        // With several "resource" entries the last one wins; with none, currentAction stays empty,
        // nothing is fetched and the field stays disabled behind the spinner.
        var currentAction = ""
        mOption.forEach {
            if (it.lable == "resource") {
                currentAction = it.optionValue
            }
        }
        if (currentAction.isNotEmpty()) {
            // The address is plain concatenation: optionValue "X" and value "Y" request "XY". The
            // observer is tied to the host activity's lifecycle.
            viewModelKyc.loadOptions(currentAction + value).observe(mHost!!.baseActivity, Observer<Resource<DynamicFormOptions>> { rk ->
                when (rk.status) {
                    ResourceStatus.SUCCESS -> {
                        mAnimationView.visibility = View.GONE
                        textInputLayout.visibility = View.VISIBLE
                        val optionRes = rk.data
                        val loadedOptions = optionRes?.mOptions
                        // A null or empty result keeps the old options and leaves the input
                        // disabled. Otherwise mOption [resource] plus loaded [X, Y] gives options
                        // [resource, X, Y].
                        if (!loadedOptions.isNullOrEmpty()) {
                            options = ArrayList()
                            mOption.forEach {
                                options.add(it)
                            }
                            loadedOptions.forEach {
                                options.add(it)
                            }
                            // Re-runs preselection against the merged list before input is enabled
                            // again.
                            refresh()
                            dropDownText.isEnabled = true
                            dropDownText.isClickable = true
                        }
                        Logger.d("SUCCESS", "asdf: ${rk.data.toString()}")
                    }
                    // An error leaves the spinner showing and the input disabled.
                    ResourceStatus.ERROR -> {
                        Logger.d("", "")
                    }
                    else -> {
                        clearInput()
                        textInputLayout.error = null
                        Logger.d("", "")
                    }
                }
            })
        }

    }

    private fun setupViews(context: Context) {
        // The input layout is added before the animation; both fill the horizontal layout.
        addView(createInputLayout(context))
        val movingLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        movingLayout.gravity = Gravity.CENTER
        mAnimationView.layoutParams = movingLayout
        // Loaded by asset name, looped forever at double speed.
        mAnimationView.setAnimation("loading_animation.json")
        mAnimationView.repeatCount = LottieDrawable.INFINITE
        mAnimationView.speed = 2.0f
        mAnimationView.playAnimation()
        mAnimationView.visibility = View.VISIBLE
        addView(mAnimationView)
    }

    /**
     * Covers the single-argument Resources.getColor call below.
     */
    @Suppress("DEPRECATION")
    private fun createInputLayout(context: Context): View {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val contentParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // TextInputLayout and the text view are built with an AppTheme wrapper because Material
        // components read their attributes from the theme.
        textInputLayout = TextInputLayout(ContextThemeWrapper(context, R.style.AppTheme))

        val editText = DropdownTextView(ContextThemeWrapper(context, R.style.AppTheme))
        this.dropDownText = editText
        editText.setShowDropIcon(true)
        // In right-to-left layouts the selected text is aligned to the right.
        if (BaseActivity.isRightToLeft()) {
            editText.gravity = Gravity.RIGHT
        }
        editText.id = R.id.list
        editText.textSize = 16f
        editText.layoutParams = contentParams
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Every edit, including those made by setSelection and clearInput, clears the error,
            // restores the hint style and reports selectedOption's optionValue rather than the
            // displayed text.
            override fun afterTextChanged(editable: Editable) {
                textInputLayout.error = null
                textInputLayout.setHintTextAppearance(R.style.normal_appearance)
                val v = selectedOption?.optionValue ?: ""
                applyTextChange(v, true)
            }
        })
        // Touching the text opens the picker instead of editing it.
        editText.setOnTouchListener(this)
        textInputLayout.setErrorTextAppearance(R.style.error_appearance)
        textInputLayout.setBackgroundColor(resources.getColor(R.color.transparent))
        textInputLayout.layoutParams = layoutParams
        textInputLayout.hint = title
        // Keeps space reserved for the error line.
        textInputLayout.isErrorEnabled = true
        textInputLayout.addView(this.dropDownText)
        return textInputLayout
    }

    /**
     * Ignores the displayed text; selectedOption's optionValue, or an empty string, is passed for
     * both value arguments.
     */
    override fun syncPhone(value: String, changed: Boolean) {
        val v = selectedOption?.optionValue ?: ""
        applyValue(textInputLayout, value, changed, v, v, true)
    }

    /**
     * The target is appended to the "resource" address by loadData.
     */
    override fun runTargetAction(target: String) {
        Logger.d("Dynamic", "runTargetAction Dynamic yes!! " + target)
        formAction = target
        loadData(target)
    }

    override fun getStep(): Int {
        return formElement.currentStep()
    }

    /**
     * Runs on the thread that posted the event. A null selection on a required field shows
     * "<title> <translated required text>" and skips validation; otherwise the displayed text is
     * validated with shouldValidate set to true.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleFormEvent(event: FormEvent) {
        if (selectedOption == null) {
            if (formElement?.isRequired == true) {
                val errorMessage =
                    title + " " + Dictionary.translate(R.string.forms_is_required)
                textInputLayout.error = errorMessage
                return
            }
        }
        shouldValidate = true
        FormValidator.validate("", dropDownText.text.toString(), validationRules, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // refresh is posted to run after the attach call returns, and runs again on each
        // re-attach.
        post {
            refresh()
        }
    }

    /**
     * Validates only when focus leaves a field that has text, with shouldValidate false.
     */
    override fun onFocusChange(view: View, focused: Boolean) {
        if (dropDownText.text.toString().isNotEmpty() && !focused) {
            shouldValidate = false
            FormValidator.validate("", dropDownText.text.toString(), validationRules, this)
        }
    }

    /**
     * Every touch event sets currentBinding to this view and builds an intent, but only ACTION_UP
     * on an enabled host starts the activity. Returning true consumes all events so the text view
     * does not react to touches itself.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val intent = Intent(context, DynamicListActivity::class.java)
        // Needed when the context is not an activity, since starting an activity from another
        // context requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        currentBinding = ListBinding(self)

        if (event.action == MotionEvent.ACTION_UP) {
            if (mHost != null && mHost?.isDisabled() == false) {
                // Removing the listener stops further touches from opening a second picker;
                // restoreListener or setSelection puts it back.
                dropDownText.setOnTouchListener(null)
                val trackObject = ClickTrackObject("Opened")
                trackObject.addSubCategory("select - $title")
                Tracker.instance.track(trackObject)
                context.startActivity(intent)
            }
        }
        return true
    }

    fun setListener() {
        dropDownText.setOnTouchListener(this)
    }

    /**
     * The option must be non-null, since the !! below throws otherwise. Calling this also restores
     * the touch listener removed by onTouch.
     */
    fun setSelection(options: Options?) {
        dropDownText.setOnTouchListener(this)
        selectedOption = options
        dropDownText.text.clear()

        val label = selectedOption!!.lable
        val value = selectedOption!!.displayValue

        // Example: label "Gold" and displayValue "10" append formatSelection("Gold", "10") in
        // textColor, then "10" in primaryColor; without showAmount only "Gold" is shown.
        if (showAmount) {
            val labelValue = dropDownText.formatSelection(label, value)
            val labelText = SpannableString(labelValue)
            labelText.setSpan(ForegroundColorSpan(textColor), 0, labelValue.length, 0)
            dropDownText.append(labelText)

            val AmountText = SpannableString(value)
            AmountText.setSpan(ForegroundColorSpan(primaryColor), 0, value.length, 0)
            dropDownText.append(AmountText)
        } else {
            dropDownText.append(label)
        }

        dropDownText.requestFocus()

        // isPreselecting is set by refresh, so only picks made in the list are tracked.
        if (!isPreselecting) {
            val label = selectedOption?.lable ?: ""
            val trackObject = ClickTrackObject("Selected")
            trackObject.addSubCategory("select - $title")
            trackObject.addLabel(label)
            Tracker.instance.track(trackObject)
        }
    }

    /**
     * Applies to later setSelection calls; a ListBinding copies the flag when it is created.
     */
    fun setShowAmount(show: Boolean) {
        showAmount = show
    }

    /**
     * Returning false lets key events continue to default handling.
     */
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // empty implementation
        return false
    }

    override fun onFormReset() {
        // empty implementation
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        // empty implementation
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {}

    // Selects the preselected option or the one matching the initial value
    private fun refresh() {
        // The flag is raised around the loop so setSelection skips tracking. The first option that
        // is preselected or whose optionValue equals initialValue wins; with initialValue "B" and
        // options [A, B], B is selected. With no match the current selection stays.
        isPreselecting = true
        for (option in options) {
            if (option.isPreSelected || (initialValue.isNotEmpty() && initialValue == option.optionValue)) {
                setSelection(option)
                // Required fields also submit the preselected option right away.
                if (formElement.isRequired) {
                    submitOption(option)
                }
                break
            }
        }
        isPreselecting = false
    }

    // Keeps the "resource" and "prefetch" entries aside in mOption and returns the others
    private fun filterOptions(list: List<FormContainer.Form.Options>): ArrayList<FormContainer.Form.Options> {
        // The two conditions are exact opposites, so each option lands in exactly one of the two
        // lists.
        val filtered = ArrayList<FormContainer.Form.Options>()
        for (option in list) {
            if (option.lable == "resource" || option.lable == "prefetch") {
                mOption.add(option)
            }
            if (option.lable != "resource" && option.lable != "prefetch") {
                filtered.add(option)
            }
        }
        return filtered
    }

    private fun submitOption(selectedOption: Options?) {
        // Submits with the type "LIST".
        submitSelection(selectedOption, "LIST")
    }

    /**
     * Gives DynamicListActivity access to the field; showAmount is copied at construction and
     * later setShowAmount calls do not change it.
     */
    class ListBinding(listFormElement: DynamicListView?) {

        private val mListView: DynamicListView? = listFormElement
        private val showAmount = listFormElement != null && listFormElement.showAmount

        fun getListView(): DynamicListView? {
            return mListView
        }

        fun isShowAmount(): Boolean {
            return showAmount
        }

        fun getFilteredOptions(): ArrayList<Options> {
            val listView = mListView
            // Filters the current options again, so "resource" entries merged in by loadData are
            // not shown; with no view the list is empty.
            return if (listView != null) listView.filterOptions(listView.options) else ArrayList()
        }

        fun restoreListener() {
            if (mListView != null) {
                mListView.setListener()
            }
        }

        /**
         * Goes through setSelection, which also restores the touch listener.
         */
        fun applySelection(selectedOption: Options?) {
            if (mListView != null) {
                mListView.setSelection(selectedOption)
            }
        }

    }

    /**
     * Full-screen searchable list driven entirely by the companion currentBinding; it closes
     * itself at once when none is set.
     */
    class DynamicListActivity : BaseActivity(), AdapterView.OnItemClickListener, TextWatcher {
        lateinit var search: EditText
        lateinit var noData: TextView
        private var adapter: OptionAdapter? = null
        override fun getLogTag(): String {
            return DynamicListActivity::class.java.simpleName
        }

        override fun onBackPressed() {
            // Back does not go through setSelection, so the field's touch listener is restored
            // here.
            if (currentBinding != null) {
                currentBinding!!.restoreListener()
            }
            finish()
        }

        override fun getMainLayout(): ViewGroup? {
            return null
        }

        override fun getScreenName(): String? {
            return "Plan"
        }

        override fun getAnalyticsName(): String? {
            return "Plan/"
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // Injection runs before super.onCreate so injected fields are filled for the rest of
            // creation.
            AndroidInjection.inject(this)
            super.onCreate(savedInstanceState)
            // The light status bar flag exists from API 23 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (window != null) {
                    val color = ContextCompat.getColor(this, R.color.backgrounds)
                    window.statusBarColor = color
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
            setContentView(R.layout.form_plans_list)
            search = findViewById(R.id.search)
            noData = findViewById(R.id.no_data_available)

            search.setHint(Dictionary.translate(R.string.search))
            noData.setText(Dictionary.translate(R.string.no_data_available))

            topBar = ToolbarController(findViewById(R.id.top_bar), "inverse", topBarListener)
            // The toolbar is hidden even though its title and close icon are configured below.
            topBar.rootView.visibility = View.GONE
            if (currentBinding != null && currentBinding!!.getListView() != null) {
                topBar.titleView.text = currentBinding!!.getListView()!!.title
            }
            topBar.titleView.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            topBar.closeView.setImageDrawable(
                DrawableUtils.getTintedDrawable(
                    R.drawable.icon_close,
                    android.R.color.black,
                    true
                )
            )
            if (currentBinding != null) {
                val planList = findViewById<ListView>(R.id.plan_list)
                // Shows the options with "resource" and "prefetch" entries removed; search filters
                // against the same source.
                adapter = OptionAdapter(baseContext, currentBinding!!.getFilteredOptions())
                planList.adapter = adapter
                planList.onItemClickListener = this
                search.addTextChangedListener(this)
            } else {
                // currentBinding lives only in memory, so without it there is nothing to show.
                finish()
            }
        }

        /**
         * The selection is always applied. It is submitted only for required fields or items with
         * form elements: submitOption gets null when the first element has no template and
         * serviceKey is null, and the item otherwise. Example: a required field and an item with
         * neither form elements nor serviceKey submit null.
         */
        override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
            val item = adapterView.adapter.getItem(position) as Options
            if (currentBinding != null) {
                currentBinding!!.applySelection(item)
                val listFormElement = currentBinding!!.getListView()
                if (listFormElement != null && listFormElement.formElement != null && (listFormElement.formElement.isRequired ||
                            item.formElements != null && !item.formElements.isEmpty())
                ) {
                    val firstElement = item.formElements?.firstOrNull()
                    if (firstElement?.template == null && item.serviceKey == null) {
                        val adpapter = adapterView.adapter as OptionAdapter
                        adpapter.isTemplateRequired
                        listFormElement.submitOption(null)
                    } else {
                        listFormElement.submitOption(item)
                    }
                }
            }
            finish()
        }

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        /**
         * Each change in the search box re-filters the list.
         */
        override fun afterTextChanged(editable: Editable?) {
            filterPlans(editable?.toString() ?: "")
        }

        /**
         * getCount, getItem and getView are overridden, so the ArrayAdapter's own item list and
         * layout resource 0 are not used.
         */
        class OptionAdapter(context: Context, options: List<Options>) : ArrayAdapter<Options>(context, 0) {
            private var options: List<Options>? = options
            /**
             * True when any option's first form element has a template or the option has a
             * serviceKey; computed once in init, and updateOptions does not change it.
             */
            var isTemplateRequired: Boolean = false
                private set

            override fun getCount(): Int {
                return if (options != null) options!!.size else 0
            }

            override fun getItem(position: Int): Options {
                return options!![position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            /**
             * Swaps the shown list and redraws the rows.
             */
            fun updateOptions(options: List<Options>?) {
                this.options = options
                notifyDataSetChanged()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val option = getItem(position)
                val inflater = LayoutInflater.from(context)
                var v = convertView
                // Recycled rows keep their inflated view and their OptionHolder in the tag, so
                // lookups run once per row view.
                if (v == null) {
                    v = inflater.inflate(R.layout.form_plan_detail, parent, false)
                }
                var holder = if (v!!.tag != null) v.tag as OptionHolder else null
                if (holder == null) {
                    holder = OptionHolder(v)
                }
                v.tag = holder
                holder.bind(option)
                return v
            }

            init {
                if (options != null) {
                    for (plan in options) {
                        if (!isTemplateRequired) {
                            isTemplateRequired =
                                plan.formElements != null && plan.formElements.size > 0 && plan.formElements[0] != null && plan.formElements[0].template != null || plan.serviceKey != null
                        }
                    }
                }
            }
        }

        /**
         * With a null view all three fields are null and bind changes nothing.
         */
        private class OptionHolder(view: View?) {
            private var name: TextView?
            private val amount: TextView?
            private val description: TextView?
            fun bind(option: Options) {
                val optionName: String = option.lable
                name?.setText(optionName)
                val optionAmount: String = option.displayValue

                // Whether the amount is shown comes from the binding, so it is the same for every
                // row in the list.
                if (currentBinding != null && !currentBinding!!.isShowAmount()) {
                    amount?.setVisibility(View.GONE)
                } else {
                    amount?.setText(optionAmount)
                }

                val optionDescription: String = option.message
                // Both branches set visibility because recycled rows may carry the state of an
                // earlier option.
                if (optionDescription.isEmpty()) {
                    description?.setVisibility(View.GONE)
                } else {
                    description?.setText(optionDescription)
                    description?.setVisibility(View.VISIBLE)
                }
            }

            init {
                name = if (view != null) view.findViewById<TextView>(R.id.form_plan_name) else null
                amount = if (view != null) view.findViewById<TextView>(R.id.form_plan_amount) else null
                description = if (view != null) view.findViewById<TextView>(R.id.form_plan_description) else null
            }
        }

        /**
         * The close button restores the field's listener and finishes only when a binding exists;
         * any exception here is caught and ignored.
         */
        private val topBarListener: ViewClickCallback = object : ViewClickCallback {
            override fun onViewClicked(view: View) {
                try {
                    if (topBar != null && view == topBar.closeView && currentBinding != null) {
                        currentBinding!!.restoreListener()
                        finish()
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * A blank query shows the full filtered list; otherwise OptionFilter narrows it and the
         * no-data text appears when nothing matches. The watcher is added only when currentBinding
         * is set, which the !! relies on.
         */
        private fun filterPlans(payload: CharSequence) {
            if (payload.isBlank()) {
                adapter?.updateOptions(currentBinding!!.getFilteredOptions())
                noData.visibility = View.GONE
                return
            }
            val options = OptionFilter.filter(currentBinding!!.getFilteredOptions(), payload.toString())
            adapter?.updateOptions(options)
            if (options.size == 0) {
                noData.visibility = View.VISIBLE
            } else {
                noData.visibility = View.GONE
            }
        }
    }

    /**
     * Shared by all instances: only the most recently touched field is linked to the activity, and
     * the colours come from the latest constructor.
     */
    companion object {
        private var currentBinding: ListBinding? = null
        private var primaryColor = 0
        private var textColor = 0
    }

}
