package app.core

import com.galtetia.one.model.form.FormContainer
import java.util.Locale

/**
 * The search of option lists: the options whose label or display value contains the term,
 * ignoring case. An empty term keeps every option.
 */
class OptionFilter {
    companion object {
        @JvmStatic
        fun filter(options: List<FormContainer.Form.Options>?, term: String?): ArrayList<FormContainer.Form.Options> {
            val result = ArrayList<FormContainer.Form.Options>()
            val query = term?.trim()?.lowercase(Locale.getDefault()) ?: ""
            options?.forEach { option ->
                val label = option.lable?.lowercase(Locale.getDefault()) ?: ""
                val display = option.displayValue?.lowercase(Locale.getDefault()) ?: ""
                if (query.isEmpty() || label.contains(query) || display.contains(query)) {
                    result.add(option)
                }
            }
            return result
        }
    }
}
