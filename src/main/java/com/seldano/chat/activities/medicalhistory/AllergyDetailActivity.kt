/*
 * Shows one allergy in a read-only or an editable state of the same form. A non-zero "allergy_id"
 * loads the allergy and locks the form; edit unlocks it. Save checks the input and adds or updates
 * the allergy through the medical history repository, and delete asks before removing it. The
 * loaded allergy lives in the allergy field: whether it is set decides between update and add and
 * whether delete is offered. Every save or delete result, success or error, leaves with
 * onBackPressed.
 */
package com.seldano.chat.activities.medicalhistory

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RatingBar
import app.core.Allergy
import app.core.BaseMedicalHistoryActivity
import app.core.ToolbarConfig
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.seldano.chat.R
import com.seldano.chat.data.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows one allergy: name, severity from 1 to 5 and details. A non-zero "allergy_id" extra loads
 * it read-only; without one an empty form opens to add an allergy.
 */
class AllergyDetailActivity : BaseMedicalHistoryActivity() {

    /**
     * Null until a load succeeds, and stays null while adding a new allergy.
     */
    private var allergy: Allergy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(ToolbarConfig(this, getString(R.string.seldano_medical_history_allergy_title)))
        setContentView(R.layout.mediquo_activity_allergy)
        val id = intent.getLongExtra("allergy_id", 0L)
        if (id != 0L) {
            // A failed load closes the screen instead of leaving an empty locked form.
            UserRepository.getInstance()?.medicalHistory()?.getAllergy(id)?.subscribe({ loaded ->
                allergy = loaded
                setEditable(false)
                findViewById<TextInputEditText>(R.id.name).setText(loaded.name)
                findViewById<RatingBar>(R.id.severity).rating = loaded.severity.toFloat()
                findViewById<TextInputEditText>(R.id.details).setText(loaded.details)
            }, { finish() })
        } else {
            setEditable(true)
        }
        findViewById<View>(R.id.edit_button).setOnClickListener { setEditable(true) }
        findViewById<View>(R.id.save_button).setOnClickListener { save() }
        findViewById<View>(R.id.delete_button).setOnClickListener { confirmDelete() }
    }

    private fun setEditable(editable: Boolean) {
        findViewById<View>(R.id.edit_button).visibility = if (editable) View.GONE else View.VISIBLE
        findViewById<View>(R.id.save_button).visibility = if (editable) View.VISIBLE else View.GONE
        // Delete appears only while editing an allergy that exists, never for a new one.
        findViewById<View>(R.id.delete_button).visibility = if (editable && allergy != null) View.VISIBLE else View.GONE
        listOf(R.id.name, R.id.details).forEach { field ->
            findViewById<TextInputEditText>(field).apply {
                // Fields are locked by taking away focus and the cursor, so they cannot be typed
                // into.
                isFocusable = editable
                isFocusableInTouchMode = editable
                isCursorVisible = editable
            }
        }
        // As an indicator the rating bar shows the severity but ignores touch.
        findViewById<RatingBar>(R.id.severity).setIsIndicator(!editable)
    }

    /**
     * The name is required and the severity at least 1; then the allergy is added or updated and
     * the screen closes, whatever the outcome.
     */
    @SuppressLint("CheckResult")
    private fun save() {
        val name = findViewById<TextInputEditText>(R.id.name).text.toString()
        // The rating is truncated, so 2.5 stars saves as 2 and 0.5 as 0, which fails the check
        // below.
        val severity = findViewById<RatingBar>(R.id.severity).rating.toLong()
        val nameInput = findViewById<TextInputLayout>(R.id.name_input)
        nameInput.isErrorEnabled = TextUtils.isEmpty(name)
        nameInput.error = if (TextUtils.isEmpty(name)) getString(R.string.seldano_medical_history_required) else null
        // A severity below 1 returns with no message; only an empty name shows an error.
        if (TextUtils.isEmpty(name) || severity < 1) {
            return
        }
        val details = findViewById<TextInputEditText>(R.id.details).text.toString()
        val repository = UserRepository.getInstance()?.medicalHistory() ?: return
        val current = allergy
        val request = if (current == null) {
            // A new allergy is sent with id 0.
            repository.addAllergy(Allergy(0, name, severity, details))
        } else {
            // The loaded object is changed in place before the update is sent, so it holds the new
            // values even if the request fails.
            current.name = name
            current.severity = severity
            current.details = details
            repository.updateAllergy(current)
        }
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onBackPressed() }, { onBackPressed() })
    }

    @SuppressLint("CheckResult")
    private fun confirmDelete() {
        // Delete needs a loaded allergy; with none, the button does nothing.
        val current = allergy ?: return
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(R.string.seldano_medical_history_delete_confirmation)
            .setNegativeButton(R.string.seldano_medical_history_cancel, DismissClickListener)
            .setPositiveButton(R.string.seldano_medical_history_delete) { _, _ ->
                UserRepository.getInstance()?.medicalHistory()?.deleteAllergy(current.id)
                    ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ onBackPressed() }, { onBackPressed() })
            }
            .create().show()
    }
}
