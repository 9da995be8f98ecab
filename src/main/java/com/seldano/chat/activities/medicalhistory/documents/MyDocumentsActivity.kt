/*
 * Lists the user's medical-history documents and hands a tapped document's URL to any app that
 * handles ACTION_VIEW. newInstance passes a map of which kinds to show. When the base activity
 * calls onReady, loadDocuments asks the repository for each enabled kind, merges the results off
 * the main thread and fills the adapter, whose rows show a title and a date.
 */
package com.seldano.chat.activities.medicalhistory.documents

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.core.BaseMedicalHistoryActivity
import app.core.ToolbarConfig
import com.seldano.chat.R
import com.seldano.chat.activities.medicalhistory.utils.MedicalHistoryVisibilityOptions
import com.seldano.chat.data.UserRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The documents of the medical history that the setup shows: reports, referrals and the latest
 * prescription; a tap opens the document.
 */
class MyDocumentsActivity : BaseMedicalHistoryActivity() {

    /**
     * A row holds the title and date to show and a URL that may be null, in which case a tap does
     * nothing.
     */
    private class Document(val title: String, val date: String, val url: String?)

    private lateinit var adapter: ArrayAdapter<Document>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(ToolbarConfig(this, getString(R.string.seldano_medical_history_documents)))
        setContentView(R.layout.mediquo_activity_my_documents)
        adapter = object : ArrayAdapter<Document>(this, R.layout.mediquo_item_document) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled row when the list offers one, and inflates the row layout only
                // otherwise.
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.mediquo_item_document, parent, false)
                val document = getItem(position)!!
                view.findViewById<TextView>(R.id.name).text = document.title
                view.findViewById<TextView>(R.id.details).text = document.date
                return view
            }
        }
        findViewById<ListView>(R.id.listview).adapter = adapter
        findViewById<ListView>(R.id.listview).setOnItemClickListener { _, _, position, _ ->
            adapter.getItem(position)?.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }

    override fun onReady() {
        super.onReady()
        loadDocuments()
    }

    @SuppressLint("CheckResult")
    private fun loadDocuments() {
        val repository = UserRepository.getInstance() ?: return
        // A missing or wrongly typed extra becomes an empty map; a kind counts only when its value
        // is exactly true, so false and absent keys both hide it.
        @Suppress("UNCHECKED_CAST")
        val visible = intent.getSerializableExtra(EXTRA_VISIBILITY) as? HashMap<MedicalHistoryVisibilityOptions, Boolean> ?: HashMap()
        val sources = mutableListOf<Single<List<Document>>>()
        if (visible[MedicalHistoryVisibilityOptions.reports] == true) {
            // A report without a title gets a generic label, and a missing date shows as an empty
            // string.
            sources += repository.medicalHistory().getReports().map { response ->
                response.data.map { Document(it.title ?: getString(R.string.seldano_medical_history_report), it.createdAt.orEmpty(), it.url) }
            }
        }
        if (visible[MedicalHistoryVisibilityOptions.referrals] == true) {
            sources += repository.medicalHistory().getReferrals().map { response ->
                response.data.map { Document(it.friendlyName ?: getString(R.string.seldano_medical_history_referral), it.createdAt.orEmpty(), it.url) }
            }
        }
        if (visible[MedicalHistoryVisibilityOptions.prescriptions] == true) {
            // The latest prescription always becomes exactly one row.
            sources += repository.prescriptions().fetchPrescription().map {
                listOf(Document(getString(R.string.seldano_medical_history_prescription), it.lastModifiedAt, it.url))
            }
        }
        // Each failing kind turns into an empty list, so one failure does not hide the others.
        // With no kind enabled the merge completes at once, toList gives an empty list and the
        // empty view appears.
        Single.merge(sources.map { it.onErrorReturnItem(emptyList()) }).toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ lists ->
                val documents = lists.flatten()
                // Clearing first makes a repeated load replace the rows instead of appending to
                // them.
                adapter.clear()
                adapter.addAll(documents)
                findViewById<View>(R.id.empty_layout).visibility = if (documents.isEmpty()) View.VISIBLE else View.GONE
            }, { it.printStackTrace() })
    }

    companion object {
        private const val EXTRA_VISIBILITY = "visibility_options"

        fun newInstance(context: Context, visibilityOptions: HashMap<MedicalHistoryVisibilityOptions, Boolean>) {
            context.startActivity(Intent(context, MyDocumentsActivity::class.java).putExtra(EXTRA_VISIBILITY, visibilityOptions))
        }
    }
}
