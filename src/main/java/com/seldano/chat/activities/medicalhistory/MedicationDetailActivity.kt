/*
 * Shows one medication's name, posology and details and lets the user create, edit or delete it.
 * The intent's medication_id picks the mode. A value of 0 opens an editable empty form. Any other
 * id loads that medication into the medication field and shows it read-only until the edit button
 * is tapped. Saving validates the form, then either updates the loaded medication in place or adds
 * a new one with id 0. Every save or delete outcome, success or error, leaves through
 * onBackPressed.
 */
package com.seldano.chat.activities.medicalhistory

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.core.BaseActivity
import app.core.LayoutResourceIds
import io.reactivex.android.schedulers.AndroidSchedulers as MainSchedulers
import app.core.Medication
import app.core.ToolbarConfig as MedicationToolbar
import io.reactivex.schedulers.Schedulers as SchedulerProvider
import app.core.StringResourceIds
import com.seldano.chat.data.UserRepository
import app.core.ViewIds

class MedicationDetailActivity : BaseActivity() {

    /**
     * Null until the fetch for a non-zero id succeeds; saving, applyEditMode and deletion all
     * branch on whether it is set.
     */
    var medication: Medication? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(MedicationToolbar(this, getString(StringResourceIds.seldano_medical_history_medication_title)))
        setContentView(LayoutResourceIds.mediquo_activity_medication)

        // getLongExtra returns 0 when the extra is missing, so an absent id and 0 both mean a new
        // medication.
        val id = intent.getLongExtra("medication_id", 0)
        if (id != 0L) {
            // No scheduler is set on this chain, so the callbacks run on whatever thread the
            // repository's stream emits on. A failed load closes the screen instead of leaving an
            // empty form.
            UserRepository.getInstance()?.medicalHistoryRepository?.getMedication(id)
                    ?.subscribe({ medication ->
                        this.medication = medication
                        // A loaded record opens read-only, and its fields become editable only
                        // through the edit button.
                        applyViewMode()
                        findViewById<TextInputEditText>(ViewIds.name)?.setText(medication.name)
                        findViewById<TextInputEditText>(ViewIds.posology)!!.setText(medication.posology);
                        findViewById<TextInputEditText>(ViewIds.details)!!.setText(medication.details);
                    }) { error ->
                        finish()
                    }
        } else {
            applyEditMode()
        }

        findViewById<ImageView>(ViewIds.edit_button)?.setOnClickListener {
            applyEditMode()
        }
        // Each of the two watchers only clears its field's error once the field has text; setting
        // errors is left to validateForm.
        findViewById<TextInputEditText>(ViewIds.name)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(findViewById<TextInputEditText>(ViewIds.name)?.text)) {
                    findViewById<TextInputLayout>(ViewIds.name_input)?.isErrorEnabled = false
                }
            }
        })
        findViewById<TextInputEditText>(ViewIds.posology)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(findViewById<TextInputEditText>(ViewIds.posology)!!.text)) {
                    findViewById<TextInputLayout>(ViewIds.posology_input)?.isErrorEnabled = false
                }
            }
        })
        findViewById<TextView>(ViewIds.save_button)?.setOnClickListener {

            // validateForm also sets the field error messages, so an invalid save shows them and
            // stays on this screen.
            if (!validateForm()) {
                return@setOnClickListener
            }

            // Copying the mutable property into a local lets the null check smart-cast it for the
            // block below.
            val current = medication
            if (current != null) {
                // The loaded object is changed in place and passed whole to updateMedication, so
                // it keeps its id.
                current.name = findViewById<TextInputEditText>(ViewIds.name)?.text.toString()
                current.posology = findViewById<TextInputEditText>(ViewIds.posology)!!.text.toString()
                current.details = findViewById<TextInputEditText>(ViewIds.details)!!.text.toString()

                UserRepository.getInstance()?.medicalHistoryRepository?.updateMedication(current)
                        ?.subscribeOn(SchedulerProvider.io())
                        ?.observeOn(MainSchedulers.mainThread())
                        ?.subscribe({ (id, name, posology, details) ->
                            onBackPressed()
                        }, { error ->
                            "Throwable exception occurred: ${error.localizedMessage}"
                            onBackPressed()
                        })
            } else {
                // Id 0 is used for a record that does not exist yet, the same value the intent
                // uses to mean a new entry.
                val medication = Medication(
                        0,
                        findViewById<TextInputEditText>(ViewIds.name)?.text.toString(),
                        findViewById<TextInputEditText>(ViewIds.posology)?.text.toString(),
                        findViewById<TextInputEditText>(ViewIds.details)?.text.toString()
                )
                UserRepository.getInstance()?.medicalHistoryRepository?.addMedication(medication)
                        ?.subscribeOn(SchedulerProvider.io())
                        ?.observeOn(MainSchedulers.mainThread())
                        ?.subscribe({ (id, name, posology, details) ->
                            onBackPressed()
                        }, { error ->
                            "Throwable exception occurred: ${error.localizedMessage}"
                            onBackPressed()
                        })
            }
        }

        findViewById<AppCompatButton>(ViewIds.delete_button)?.setOnClickListener {
            showDeleteConfirmation()
        }
    }

    /**
     * Checks name and posology separately so both errors can show at once. It returns true only
     * when neither field is flagged and details has at most 255 characters. For example, an empty
     * name with posology "1 daily" flags only name and returns false. A valid name and posology
     * with 300 characters of details returns false without flagging any field.
     */
    private fun validateForm(): Boolean {

        if (TextUtils.isEmpty(findViewById<TextInputEditText>(ViewIds.name)?.text)) {
            findViewById<TextInputLayout>(ViewIds.name_input)?.isErrorEnabled = true
            findViewById<TextInputLayout>(ViewIds.name_input)?.error = getString(StringResourceIds.seldano_medical_history_required)
        } else {
            findViewById<TextInputLayout>(ViewIds.name_input)?.isErrorEnabled = false
        }

        if (TextUtils.isEmpty(findViewById<TextInputEditText>(ViewIds.posology)?.text)) {
            findViewById<TextInputLayout>(ViewIds.posology_input)?.isErrorEnabled = true
            findViewById<TextInputLayout>(ViewIds.posology_input)?.error = getString(StringResourceIds.seldano_medical_history_required)
        } else {
            findViewById<TextInputLayout>(ViewIds.posology_input)?.isErrorEnabled = false
        }

        // A missing details view counts as length 0 and passes the check.
        val detailsLength = findViewById<TextInputEditText>(ViewIds.details)?.text?.length ?: 0

        // The result is read back from the error flags set just above, so a missing layout, which
        // gives null, counts as no error.
        return findViewById<TextInputLayout>(ViewIds.name_input)?.isErrorEnabled != true
                && findViewById<TextInputLayout>(ViewIds.posology_input)?.isErrorEnabled != true
                && detailsLength <= 255
    }

    /**
     * Makes the three fields editable by turning their click, cursor and focus flags back on, and
     * shows delete only when an existing medication is loaded.
     */
    private fun applyEditMode() {

        findViewById<ImageView>(ViewIds.edit_button)?.visibility = View.GONE
        findViewById<TextView>(ViewIds.save_button)?.visibility = View.VISIBLE
        // Hides delete for a new entry; the delete dialog reads medication's id and expects it to
        // be set.
        findViewById<AppCompatButton>(ViewIds.delete_button)?.visibility = if (medication != null) View.VISIBLE else View.GONE

        findViewById<TextInputEditText>(ViewIds.name)?.apply {
            isClickable = true;
            isCursorVisible = true;
            isFocusable = true;
            isFocusableInTouchMode = true;
        }
        findViewById<TextInputEditText>(ViewIds.posology)?.apply {
            isClickable = true;
            isCursorVisible = true;
            isFocusable = true;
            isFocusableInTouchMode = true;
        }
        findViewById<TextInputEditText>(ViewIds.details)?.apply {
            isClickable = true;
            isCursorVisible = true;
            isFocusable = true;
            isFocusableInTouchMode = true;
        }

        // Focus goes to name, the first required field, so typing can start there.
        findViewById<TextInputEditText>(ViewIds.name)?.requestFocus()
    }

    /**
     * Turns click, cursor and focus off on all three fields so they show their values but cannot
     * be edited, and leaves only the edit button visible.
     */
    private fun applyViewMode() {

        findViewById<ImageView>(ViewIds.edit_button)?.visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.save_button)?.visibility = View.GONE
        findViewById<AppCompatButton>(ViewIds.delete_button)?.visibility = View.GONE

        findViewById<TextInputEditText>(ViewIds.name)?.apply {
            isClickable = false;
            isCursorVisible = false;
            isFocusable = false;
            isFocusableInTouchMode = false;
        }
        findViewById<TextInputEditText>(ViewIds.posology)?.apply {
            isClickable = false;
            isCursorVisible = false;
            isFocusable = false;
            isFocusableInTouchMode = false;
        }
        findViewById<TextInputEditText>(ViewIds.details)?.apply {
            isClickable = false;
            isCursorVisible = false;
            isFocusable = false;
            isFocusableInTouchMode = false;
        }
    }

    /**
     * Asks before deleting. Only the positive button calls deleteMedication, and it then leaves
     * through onBackPressed whether the delete succeeded or failed. The Disposable is not kept,
     * which the lint suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun showDeleteConfirmation() {
        val builder = AlertDialog.Builder(this)
        with(builder) {
            setIcon(android.R.drawable.ic_dialog_alert)
            setMessage(StringResourceIds.seldano_medical_history_delete_confirmation)
            setNegativeButton(StringResourceIds.seldano_medical_history_cancel, DismissClickListener)
            // medication!! expects a loaded medication; applyEditMode makes the delete button
            // visible only in that case.
            setPositiveButton(StringResourceIds.seldano_medical_history_delete) { _, _ ->
                UserRepository.getInstance()?.medicalHistoryRepository?.deleteMedication(medication!!.id)
                        ?.subscribeOn(SchedulerProvider.io())
                        ?.observeOn(MainSchedulers.mainThread())
                        ?.subscribe({
                            onBackPressed()
                        }, { error ->
                            "Throwable exception occurred: ${error.localizedMessage}"
                            onBackPressed()
                        })
            }
        }
        builder.create().show()
    }

}
