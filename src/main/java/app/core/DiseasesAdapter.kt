/*
 * Backs a list view with Disease rows: setDiseases replaces the whole backing list and tells the
 * list to redraw, and getView fills one row with the name and a details line built from whichever
 * dates are set.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * The user's diseases: name, and the diagnosis and resolution dates when known.
 */
class DiseasesAdapter(private val context: Context) : BaseAdapter() {

    private val items = ArrayList<Disease>()

    fun setDiseases(diseases: List<Disease>) {
        items.clear()
        items.addAll(diseases)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Disease = items[position]

    override fun getItemId(position: Int): Long = items[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is. Only a missing row is inflated, and the list attaches
        // it to the parent later.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.mediquo_item_medical_history_disease, parent, false)
        val disease = items[position]
        view.findViewById<TextView>(R.id.name).text = disease.name
        // Null dates are dropped before joining. Both dates set gives "diagnosis – resolution",
        // one gives that date alone, and none gives an empty line.
        view.findViewById<TextView>(R.id.details).text = listOfNotNull(disease.diagnosisDate, disease.resolutionDate).joinToString(" – ")
        return view
    }
}
