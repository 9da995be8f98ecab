/*
 * Lists countries by name and keeps one selected row by position. The selection starts empty. A
 * tap redraws the old and new rows and then calls the AdapterView-style listener, passing the
 * position as both position and id. A null country list is shown as empty.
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
import com.galtetia.one.model.locale.Countries;

import java.util.List;

/**
 * List of the countries to choose from. A tap marks the row as selected and tells the listener
 * the row's position (as position and id).
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    private final List<Countries.Country> countries;
    private final AdapterView.OnItemClickListener listener;
    /**
     * NO_POSITION means no row is selected until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CountryAdapter(List<Countries.Country> countries, AdapterView.OnItemClickListener listener) {
        this.countries = countries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        holder.name.setText(countries.get(position).getName());
        // The selection belongs to the position, not the country, so a changed list keeps the same
        // index selected.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time because the position captured at bind time may be
            // outdated; NO_POSITION means the row is leaving the list.
            int clicked = holder.getBindingAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selectedPosition;
            selectedPosition = clicked;
            // Both rows are redrawn so that only one appears selected; for example, tapping row 3
            // after row 1 redraws rows 1 and 3.
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            if (listener != null) {
                // There is no AdapterView here, so the parent is null and the position also serves
                // as the id.
                listener.onItemClick(null, view, clicked, clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return countries != null ? countries.size() : 0;
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CountryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.country_name);
        }
    }
}
