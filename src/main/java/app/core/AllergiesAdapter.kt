/*
 * Backs a list view of allergies. setAllergies replaces the held list and notifies the view.
 * getView then inflates a row or reuses one, keeping its name text and five severity circles in a
 * holder stored as the row's tag. Each bind sets every circle to gray before lighting one per
 * severity level, because a reused row still shows the previous row's circles.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

internal class AllergiesAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Filled only by setAllergies; getCount, getItem and getView all index into this list.
     */
    private var items: ArrayList<Allergy> = arrayListOf()

    override fun getCount(): Int {
        return items.count()
    }

    override fun getItem(position: Int): Allergy? {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var rowView = convertView
        val holder: ServiceViewHolder

        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // child views are looked up once and cached in the holder.
        if (rowView == null) {
            holder = ServiceViewHolder()
            val layoutInflater = LayoutInflater.from(context)
            rowView = layoutInflater.inflate(R.layout.mediquo_item_medical_history_allergy, parent, false)
            holder.name = rowView.findViewById(R.id.name) as TextView
            holder.severity1 = rowView.findViewById(R.id.severity_1) as ImageView
            holder.severity2 = rowView.findViewById(R.id.severity_2) as ImageView
            holder.severity3 = rowView.findViewById(R.id.severity_3) as ImageView
            holder.severity4 = rowView.findViewById(R.id.severity_4) as ImageView
            holder.severity5 = rowView.findViewById(R.id.severity_5) as ImageView
            rowView.tag = holder
        } else {
            // A recycled row carries the holder set when it was inflated, so the child views are
            // not looked up again.
            holder = rowView.tag as ServiceViewHolder
        }

        val item = items[position]
        with (item) {
            val name = this.name
            val severity = this.severity

            holder.name?.text = name

            // A severity of 3 lights circles one to three and leaves circles four and five gray.
            updateSeverity(holder, severity.toInt())
        }

        return rowView
    }

    private fun updateSeverity(holder: ServiceViewHolder, severity: Int) {

        // All circles set to gray
        holder.severity1?.setImageResource(R.drawable.mediquo_circle_gray)
        holder.severity2?.setImageResource(R.drawable.mediquo_circle_gray)
        holder.severity3?.setImageResource(R.drawable.mediquo_circle_gray)
        holder.severity4?.setImageResource(R.drawable.mediquo_circle_gray)
        holder.severity5?.setImageResource(R.drawable.mediquo_circle_gray)

        // Check severity and set appropriate drawable resources
        for (i in 1..severity) {
            // With a severity of 0 or below the range is empty and every circle stays gray. Any
            // level above 4 falls into else, so a severity of 7 lights all five circles.
            when (i) {
                1 -> holder.severity1?.setImageResource(R.drawable.mediquo_circle_medicalhistory)
                2 -> holder.severity2?.setImageResource(R.drawable.mediquo_circle_medicalhistory)
                3 -> holder.severity3?.setImageResource(R.drawable.mediquo_circle_medicalhistory)
                4 -> holder.severity4?.setImageResource(R.drawable.mediquo_circle_medicalhistory)
                else -> holder.severity5?.setImageResource(R.drawable.mediquo_circle_medicalhistory)
            }
        }
    }

    /**
     * Clearing before adding keeps old and new entries from mixing, and notifyDataSetChanged makes
     * the view query getCount and getView again.
     */
    fun setAllergies(allergies: List<Allergy>) {
        items.clear()
        items.addAll(allergies)
        notifyDataSetChanged()
    }

    inner class ServiceViewHolder {
        var name: TextView? = null
        var severity1: ImageView? = null
        var severity2: ImageView? = null
        var severity3: ImageView? = null
        var severity4: ImageView? = null
        var severity5: ImageView? = null
    }

}
