package app.core;

import com.galtetia.one.model.locale.BaseContextualModel;

import java.util.Comparator;

/**
 * Orders countries, languages and the other coded models of the settings by the text the user
 * sees (their translated name), ignoring case; models without a name come last.
 */
public class ContextualModelComparator implements Comparator<BaseContextualModel> {

    @Override
    public int compare(BaseContextualModel first, BaseContextualModel second) {
        String a = first != null ? first.getDisplayValue() : null;
        String b = second != null ? second.getDisplayValue() : null;
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareToIgnoreCase(b);
    }
}
