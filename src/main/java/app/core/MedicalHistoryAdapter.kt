/*
 * Lists four medical history sections as rows of a label and an icon, each a pair of string and
 * drawable resource ids. getItem returns the section's string id and getItemId its position, so a
 * click handler tells sections apart by position 0 to 3. Rows reuse convertView when given and
 * otherwise inflate mediquo_item_medical_history.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

/**
 * The sections of the medical history, in the order MedicalHistoryActivity opens them:
 * medications, diseases, allergies, documents.
 */
class MedicalHistoryAdapter(private val context: Context) : BaseAdapter() {

    /**
     * The list order is the row order, so reordering it changes which section each position stands
     * for.
     */
    private val sections = listOf(
        R.string.seldano_medical_history_medications to R.drawable.mediquo_medical_history_medications,
        R.string.seldano_medical_history_diseases to R.drawable.mediquo_medical_history_diseases,
        R.string.seldano_medical_history_allergies to R.drawable.mediquo_medical_history_allergies,
        R.string.seldano_medical_history_documents to R.drawable.mediquo_medical_history_documents,
    )

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): Int = sections[position].first

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.mediquo_item_medical_history, parent, false)
        // The Int is a string resource id, so this uses the resource overload of setText.
        view.findViewById<TextView>(R.id.name).setText(sections[position].first)
        view.findViewById<ImageView>(R.id.icon).setImageResource(sections[position].second)
        return view
    }
}
