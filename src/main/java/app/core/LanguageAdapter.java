/*
 * Shows the labels of a list of SupportedLanguage items in RecyclerView rows and keeps at most one
 * row selected. Each bound row gets a click handler that reads the row's current position, moves
 * the selection there, redraws the old and new rows, and passes the position to the listener. The
 * selection is held only in selectedPosition and is not saved anywhere.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.android.R;
import com.galtetia.one.model.SupportedLanguage;

import java.util.List;

/**
 * List of the languages the current country supports, shown by their labels. A tap marks the row
 * as selected and tells the listener the row's position (as position and id).
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private final List<SupportedLanguage> languages;
    private final AdapterView.OnItemClickListener listener;
    /**
     * Starts as NO_POSITION, so no row is drawn selected until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public LanguageAdapter(List<SupportedLanguage> languages, AdapterView.OnItemClickListener listener) {
        this.languages = languages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        holder.label.setText(languages.get(position).getLabel());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens, not captured at bind time, because rows
            // can shift after binding; a holder with no position ignores the tap.
            int clicked = holder.getBindingAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selectedPosition;
            selectedPosition = clicked;
            // Both rows are rebound so onBindViewHolder clears the old row's selected state and
            // sets the new one's.
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            if (listener != null) {
                // The AdapterView argument is null and the position is passed as both position and
                // id, e.g. tapping the third row passes 2 and 2.
                listener.onItemClick(null, view, clicked, clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return languages != null ? languages.size() : 0;
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        LanguageViewHolder(View itemView) {
            super(itemView);
            // The row layout is country_item, so the language label goes into its country_name
            // view.
            label = itemView.findViewById(R.id.country_name);
        }
    }
}
