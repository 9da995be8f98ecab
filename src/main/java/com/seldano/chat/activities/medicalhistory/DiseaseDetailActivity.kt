/*
 * Shows one medical-history disease record and lets the user create, edit or delete it. onCreate
 * reads the "disease_id" extra: a nonzero id loads the record from the repository, fills the
 * fields and locks them, while a zero id opens straight into edit mode. The edit button unlocks
 * the name, details and date pickers. Save validates the input, then either adds a new Disease or
 * updates the loaded one, and goes back once the call ends. The fields disease, diagnosisDate and
 * resolutionDate are shared: setDateText and the pickers keep them in step with the date fields.
 */
package com.seldano.chat.activities.medicalhistory

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.functions.Action
import app.core.BaseActivity
import io.reactivex.functions.Consumer
import app.core.Disease
import app.core.LayoutResourceIds
import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadSchedulerProvider
import io.reactivex.schedulers.Schedulers as SchedulerProvider
import app.core.StringResourceIds
import app.core.ToolbarConfig
import com.seldano.chat.data.UserRepository
import app.core.ViewResourceIds.delete_button
import app.core.ViewResourceIds.details
import app.core.ViewResourceIds.diagnosis_date
import app.core.ViewResourceIds.diagnosis_date_button
import app.core.ViewResourceIds.diagnosis_date_input
import app.core.ViewResourceIds.edit_button
import app.core.ViewResourceIds.name
import app.core.ViewResourceIds.name_input
import app.core.ViewResourceIds.resolution_date
import app.core.ViewResourceIds.resolution_date_button
import app.core.ViewResourceIds.save_button
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.max

/**
 * The lint check on unused subscribe results is silenced for the whole class, because no
 * Disposable from any subscribe call here is kept.
 */
@SuppressLint("CheckResult")
class DiseaseDetailActivity : BaseActivity() {

    /**
     * Null while creating a new record and set once a record is loaded. It decides whether save
     * adds or updates, and whether the delete button is shown in edit mode.
     */
    var disease: Disease? = null
    /**
     * Seeds the diagnosis picker's start date and becomes the resolution picker's minimum date.
     */
    var diagnosisDate: Calendar? = null
    /**
     * Seeds the resolution picker's start date and becomes the diagnosis picker's maximum date.
     */
    var resolutionDate: Calendar? = null

    /**
     * Sets or clears the required-name error on name_input, then derives the result from that
     * error flag. For example, a non-empty name with 300 characters of details returns false,
     * while the same name with 255 characters returns true.
     */
    private fun validateInput(): Boolean {
        val nameRequired = TextUtils.isEmpty(findViewById<TextInputEditText>(name)?.text)
        if (nameRequired) {
            findViewById<TextInputLayout>(name_input)?.isErrorEnabled = true
            findViewById<TextInputLayout>(name_input)?.error =
                getString(StringResourceIds.seldano_medical_history_required)
        } else {
            findViewById<TextInputLayout>(name_input)?.isErrorEnabled = false
        }
        // A missing details view or null text counts as length 0, so it never fails the length
        // check.
        val detailsLength = findViewById<TextInputEditText>(details)?.text?.length ?: 0

        // Valid only when name_input's error is not enabled and details are at most 255 characters.
        return !(findViewById<TextInputLayout>(name_input)?.isErrorEnabled ?: false) && detailsLength <= 255
    }

    /**
     * Expects the date in yyyy-MM-dd form. It replaces diagnosisDate or resolutionDate (chosen by
     * firstDate) with a freshly parsed Calendar, then shows the prefix plus the dd/MM/yyyy form in
     * the field.
     */
    @Throws(ParseException::class)
    private fun setDateText(firstDate: Boolean, editText: EditText?, date: String) {
        val dateSplit = date.split("-")
        // A null date from onCreate arrives as "", which splits into one part. The method then
        // returns, leaving the field blank, its tag unset and the stored Calendar untouched.
        if (dateSplit.size != 3) return
        val sdfInternal = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val text: String
        val calendar = if (firstDate) {
            text = getString(StringResourceIds.seldano_medical_history_disease_diagnosis_date_prefix)
            diagnosisDate = Calendar.getInstance()
            // The Calendar is assigned before parsing. A three-part string that does not parse
            // throws ParseException out of this method after the field has already been replaced
            // with a Calendar holding the current time.
            diagnosisDate!!.time = sdfInternal.parse(date)
            diagnosisDate
        } else {
            text = getString(StringResourceIds.seldano_medical_history_disease_resolution_date_prefix)
            resolutionDate = Calendar.getInstance()
            resolutionDate!!.time = sdfInternal.parse(date)
            resolutionDate
        }

        val sdfExternal = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        // Never null here, because both branches assign the Calendar just above.
        val dateDescription = sdfExternal.format(calendar!!.time)
        editText?.setText("$text $dateDescription")
        // The tag keeps the yyyy-MM-dd string, and save reads the tag rather than the prefixed
        // display text.
        editText?.tag = date
    }

    /**
     * Swaps the edit button for save and shows delete only for a loaded record. It makes both text
     * fields editable and routes taps on each date row and date field to the matching picker.
     */
    private fun enterEditMode() {
        findViewById<ImageView>(edit_button)?.visibility = View.GONE
        findViewById<TextView>(save_button)?.visibility = View.VISIBLE
        findViewById<AppCompatButton>(delete_button)?.visibility =
            if (disease != null) View.VISIBLE else View.GONE

        val nameView = findViewById<TextInputEditText>(name)
        nameView?.isClickable = true
        nameView?.isCursorVisible = true
        nameView?.isFocusable = true
        nameView?.isFocusableInTouchMode = true

        val detailsView = findViewById<TextInputEditText>(details)
        detailsView?.isClickable = true
        detailsView?.isCursorVisible = true
        detailsView?.isFocusable = true
        detailsView?.isFocusableInTouchMode = true

        findViewById<RelativeLayout>(diagnosis_date_button)?.setOnClickListener { openDatePicker(true) }
        findViewById<TextInputEditText>(diagnosis_date)?.setOnClickListener { openDatePicker(true) }
        findViewById<RelativeLayout>(resolution_date_button)?.setOnClickListener { openDatePicker(false) }
        findViewById<TextInputEditText>(resolution_date)?.setOnClickListener { openDatePicker(false) }

        findViewById<TextInputEditText>(name)?.requestFocus()
    }

    /**
     * Reverses enterEditMode, turning the screen read-only. Clearing the click listeners stops the
     * date pickers from opening while the record is only being viewed.
     */
    private fun exitEditModeFields() {
        findViewById<ImageView>(edit_button)?.visibility = View.VISIBLE
        findViewById<TextView>(save_button)?.visibility = View.GONE
        findViewById<AppCompatButton>(delete_button)?.visibility = View.GONE

        val nameView = findViewById<TextInputEditText>(name)
        nameView?.isClickable = false
        nameView?.isCursorVisible = false
        nameView?.isFocusable = false
        nameView?.isFocusableInTouchMode = false

        val detailsView = findViewById<TextInputEditText>(details)
        detailsView?.isClickable = false
        detailsView?.isCursorVisible = false
        detailsView?.isFocusable = false
        detailsView?.isFocusableInTouchMode = false

        findViewById<RelativeLayout>(diagnosis_date_button)?.setOnClickListener(null)
        findViewById<TextInputEditText>(diagnosis_date)?.setOnClickListener(null)
        findViewById<RelativeLayout>(resolution_date_button)?.setOnClickListener(null)
        findViewById<TextInputEditText>(resolution_date)?.setOnClickListener(null)
    }

    /**
     * The negative button only dismisses the dialog. The positive button deletes on the io
     * scheduler and returns to the previous screen on the main thread, whether the delete succeeds
     * or fails.
     */
    @SuppressLint("CheckResult")
    private fun showDeleteConfirmation() {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setMessage(StringResourceIds.seldano_medical_history_delete_confirmation)
        builder.setNegativeButton(
            StringResourceIds.seldano_medical_history_cancel,
            DismissClickListener
        )
        builder.setPositiveButton(
            StringResourceIds.seldano_medical_history_delete,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i1: Int) {
                    // disease is non-null here because the delete button, this dialog's only
                    // trigger, is shown only when a record is loaded.
                    UserRepository.getInstance()?.medicalHistory()?.deleteDisease(disease!!.id)
                        ?.subscribeOn(SchedulerProvider.io())?.observeOn(MainThreadSchedulerProvider.mainThread())?.subscribe(
                            object : Action {
                                override fun run() {
                                    onBackPressed()
                                }
                            },
                            object : Consumer<Throwable> {
                                override fun accept(e: Throwable?) {
                                    onBackPressed()
                                }
                            }
                        )
                }
            }
        )
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * myCalendar starts at the current moment and serves both as the default picker date and as
     * the Calendar the listener fills with the picked day.
     */
    private fun openDatePicker(isDiagnosis: Boolean) {

        val myCalendar = Calendar.getInstance()
        val DateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, month, day ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = month
                myCalendar[Calendar.DAY_OF_MONTH] = day
                // Formatting the picked day and parsing it again in setDateText drops the current
                // time of day, so the stored Calendar ends up at the start of the picked day.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                if (isDiagnosis) {
                    // Only briefly in effect: setDateText replaces diagnosisDate with the parsed
                    // Calendar, unless it throws.
                    diagnosisDate = myCalendar
                    try {
                        setDateText(
                            true,
                            findViewById(diagnosis_date),
                            sdf.format(myCalendar.time)
                        )
                    } catch (e1: ParseException) {
                        e1.printStackTrace()
                    }
                } else {
                    // Stored dates out of order: the diagnosis date takes the picked date too
                    if (diagnosisDate != null && resolutionDate != null && diagnosisDate!!.timeInMillis > resolutionDate!!.timeInMillis) {
                        diagnosisDate = myCalendar
                        try {
                            setDateText(
                                true,
                                findViewById(diagnosis_date),
                                sdf.format(myCalendar.time)
                            )
                        } catch (e1: ParseException) {
                            e1.printStackTrace()
                        }
                    }
                    // Assigned after the out-of-order check above, so that check compares the old
                    // resolution date rather than the one just picked.
                    resolutionDate = myCalendar
                    try {
                        setDateText(
                            false,
                            findViewById(resolution_date),
                            sdf.format(myCalendar.time)
                        )
                    } catch (e1: ParseException) {
                        e1.printStackTrace()
                    }
                }
            }

        // Each picker opens on its stored date when there is one, otherwise on today.
        val datePickerDialog = if (isDiagnosis) {
            DatePickerDialog(
                this,
                DateSetListener,
                if (diagnosisDate != null) diagnosisDate!![Calendar.YEAR] else myCalendar[Calendar.YEAR],
                if (diagnosisDate != null) diagnosisDate!![Calendar.MONTH] else myCalendar[Calendar.MONTH],
                if (diagnosisDate != null) diagnosisDate!![Calendar.DAY_OF_MONTH] else myCalendar[Calendar.DAY_OF_MONTH]
            )
        } else {

            DatePickerDialog(
                this,
                DateSetListener,
                if (resolutionDate != null) resolutionDate!![Calendar.YEAR] else myCalendar[Calendar.YEAR],
                if (resolutionDate != null) resolutionDate!![Calendar.MONTH] else myCalendar[Calendar.MONTH],
                if (resolutionDate != null) resolutionDate!![Calendar.DAY_OF_MONTH] else myCalendar[Calendar.DAY_OF_MONTH]
            )
        }

        // A diagnosis cannot be picked later than the stored resolution date, or later than now
        // when there is none.
        if (isDiagnosis) {
            myCalendar.add(Calendar.YEAR, 0)
            datePickerDialog.datePicker.maxDate =
                resolutionDate?.timeInMillis ?: Calendar.getInstance().timeInMillis
        } else {
            // Without a diagnosis date, the resolution picker has no minimum and its maximum is
            // now.
            var maxDate = Calendar.getInstance().timeInMillis
            diagnosisDate?.let {
                maxDate = it.timeInMillis
                // With a diagnosis date, the resolution cannot be picked earlier than the
                // diagnosis.
                datePickerDialog.datePicker.minDate = maxDate
            }

            // The maximum is the later of the diagnosis date and now. A diagnosis date in the past
            // gives a maximum of now, while a future one makes the range that single day onward up
            // to the diagnosis moment.
            maxDate = max(maxDate, Calendar.getInstance().timeInMillis)
            datePickerDialog.datePicker.maxDate = maxDate

            myCalendar.add(Calendar.YEAR, 0)
        }
        datePickerDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(ToolbarConfig(this, getString(StringResourceIds.seldano_medical_history_disease_title)))
        setContentView(LayoutResourceIds.mediquo_activity_disease)

        // A missing extra reads as 0, the same as an explicit 0, and both mean a new record.
        val diseaseId = intent.getLongExtra("disease_id", 0L)
        if (diseaseId != 0L) {
            // No schedulers are applied to this call, so the callbacks run on whatever thread the
            // repository emits on.
            UserRepository.getInstance().medicalHistory().getDisease(diseaseId).subscribe(
                object : Consumer<Disease> {
                    override fun accept(loadedDisease: Disease) {
                        disease = loadedDisease
                        // The fields are locked before they are filled, so a loaded record opens
                        // read-only until the edit button is pressed.
                        exitEditModeFields()
                        findViewById<TextView>(name)?.text = loadedDisease.name
                        findViewById<TextView>(details)?.text = loadedDisease.details
                        // A record with no diagnosis or resolution date leaves that field blank
                        // with a null tag, and saving keeps the date null.
                        setDateText(
                            true,
                            findViewById<TextInputEditText>(diagnosis_date),
                            loadedDisease.diagnosisDate ?: ""
                        )

                        setDateText(
                            false,
                            findViewById<TextInputEditText>(resolution_date),
                            loadedDisease.resolutionDate ?: ""
                        )

                    }
                },
                object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        // Any failure to load closes the screen, so it never shows an empty form
                        // for an existing id.
                        finish()
                    }
                }
            )
        } else {
            enterEditMode()
        }

        // The edit button stays the way back into edit mode after a record has loaded.
        findViewById<ImageView>(edit_button)?.setOnClickListener { enterEditMode() }
        // Clears the name error as soon as the name becomes non-empty. The error is only set again
        // when save runs validation.
        findViewById<TextView>(name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(findViewById<TextInputEditText>(name)?.text)) {
                    findViewById<TextInputLayout>(name_input)?.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Clears the diagnosis_date_input error once the field holds text, which includes text
        // written by setDateText.
        findViewById<TextView>(diagnosis_date)?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(findViewById<TextInputEditText>(diagnosis_date)?.text)) {
                    findViewById<TextInputLayout>(diagnosis_date_input)?.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Invalid input stops the save here, leaving the error shown on the name field.
        findViewById<TextView>(save_button)?.setOnClickListener {
            if (!validateInput()) {
                return@setOnClickListener
            }

            if (disease == null) {
                // The id 0L is passed for a new record. Dates the user never picked are taken from
                // unset tags and so are null.
                val newDisease = Disease(
                    0L,
                    findViewById<TextInputEditText>(name)?.text.toString(),
                    findViewById<TextInputEditText>(details).text.toString(),
                    findViewById<TextInputEditText>(diagnosis_date)?.tag as String?,
                    findViewById<TextInputEditText>(resolution_date)?.tag as String?
                )
                // After the add call ends, successful or not, the screen returns to the previous
                // one.
                UserRepository.getInstance()?.medicalHistory()?.addDisease(newDisease)
                    ?.subscribeOn(SchedulerProvider.io())
                    ?.observeOn(MainThreadSchedulerProvider.mainThread())
                    ?.subscribe(object : Consumer<Disease> {
                        override fun accept(disease: Disease?) { onBackPressed() }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) { onBackPressed() }
                    })
            } else {
                // The loaded object is changed in place before it is sent, so it holds the edited
                // values even if the update fails.
                disease!!.name = findViewById<TextInputEditText>(name)?.text.toString()
                disease!!.details = findViewById<TextInputEditText>(details).text.toString()
                disease!!.diagnosisDate =
                    findViewById<TextInputEditText>(diagnosis_date)?.tag as String?
                disease!!.resolutionDate =
                    findViewById<TextInputEditText>(resolution_date)?.tag as String?

                UserRepository.getInstance().medicalHistory().updateDisease(disease!!)
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(MainThreadSchedulerProvider.mainThread())
                    .subscribe(object : Consumer<Disease> {
                        override fun accept(disease: Disease?) {
                            onBackPressed()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            onBackPressed()
                        }
                    })

            }
        }

        // The listener is attached in every mode, but the button is visible only in edit mode for
        // a loaded record.
        findViewById<AppCompatButton>(delete_button)?.setOnClickListener { showDeleteConfirmation() }

    }
}
