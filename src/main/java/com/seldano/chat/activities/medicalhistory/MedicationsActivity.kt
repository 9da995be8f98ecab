/*
 * Lists the medications from the medical history repository and opens MedicationDetailActivity,
 * with a "medication_id" extra for a tapped row and none from the add buttons. The list is fetched
 * from onReady rather than onCreate. Each fetch replaces the adapter's contents and switches
 * between the list and the empty layout.
 */
package com.seldano.chat.activities.medicalhistory

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.core.BaseMedicalHistoryActivity
import app.core.Medication
import app.core.ToolbarConfig
import com.seldano.chat.R
import com.seldano.chat.data.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the user's medications; a row opens it, the add buttons open an empty one. An empty list
 * shows the empty layout with its own add button.
 */
class MedicationsActivity : BaseMedicalHistoryActivity() {

    private lateinit var adapter: ArrayAdapter<Medication>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(ToolbarConfig(this, getString(R.string.seldano_medical_history_medications)))
        setContentView(R.layout.mediquo_activity_medications)
        // Each row reuses the recycled view when one is given and shows the medication's name
        // above its posology.
        adapter = object : ArrayAdapter<Medication>(this, R.layout.mediquo_item_document) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.mediquo_item_document, parent, false)
                val medication = getItem(position)!!
                view.findViewById<TextView>(R.id.name).text = medication.name
                view.findViewById<TextView>(R.id.details).text = medication.posology
                return view
            }
        }
        findViewById<ListView>(R.id.listview).adapter = adapter
        // The tapped position is mapped to its adapter item, whose id goes to the detail screen.
        findViewById<ListView>(R.id.listview).setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, MedicationDetailActivity::class.java).putExtra("medication_id", adapter.getItem(position)!!.id))
        }
        // Both add buttons, the one over the list and the one in the empty layout, open the detail
        // screen without an id.
        findViewById<View>(R.id.add_button).setOnClickListener { startActivity(Intent(this, MedicationDetailActivity::class.java)) }
        findViewById<View>(R.id.add_button_empty).setOnClickListener { startActivity(Intent(this, MedicationDetailActivity::class.java)) }
    }

    /**
     * Every call of onReady by the base class fetches the list again.
     */
    override fun onReady() {
        super.onReady()
        loadMedications()
    }

    @SuppressLint("CheckResult")
    private fun loadMedications() {
        // Fetched on the io scheduler and shown on the main thread. With no repository nothing
        // loads, and an error is only printed, leaving the list as it was.
        UserRepository.getInstance()?.medicalHistory()?.getMedications()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ medications ->
                val empty = medications.isEmpty()
                // An empty result shows the empty layout and hides the separator and the list; a
                // non-empty one does the reverse.
                findViewById<View>(R.id.empty_layout).visibility = if (empty) View.VISIBLE else View.GONE
                findViewById<View>(R.id.separator).visibility = if (empty) View.GONE else View.VISIBLE
                findViewById<View>(R.id.listview).visibility = if (empty) View.GONE else View.VISIBLE
                // Clearing first makes a repeated load replace the rows instead of adding them
                // twice.
                adapter.clear()
                adapter.addAll(medications)
            }, { it.printStackTrace() })
    }
}
