/*
 * Shows inbox messages in a RecyclerView, one row per message with the title and a medium-format
 * date. The adapter copies the given messages into its own list. updateMessages and clear change
 * that list without notifying the view, so callers follow them with notifyDataChanged. A tap on a
 * row reaches an AdapterView.OnItemClickListener with a null parent, and the row's position serves
 * as both the position and the id.
 */
package app.core;

import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.android.R;
import com.urbanairship.messagecenter.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the notification inbox, newest first as the inbox lists them: title and date,
 * unread ones in bold. A tap tells the listener the row's position.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    private final List<Message> messages = new ArrayList<>();
    private final AdapterView.OnItemClickListener listener;

    public MessageListAdapter(List<Message> messages, AdapterView.OnItemClickListener listener) {
        this.listener = listener;
        updateMessages(messages);
    }

    /**
     * A null list empties the adapter instead of failing.
     */
    public void updateMessages(List<Message> newMessages) {
        messages.clear();
        if (newMessages != null) {
            messages.addAll(newMessages);
        }
    }

    public void clear() {
        messages.clear();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row reuses the transactions_list_item layout, whose name and date views hold the
        // title and the date.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transactions_list_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        Message message = messages.get(position);
        holder.title.setText(message.getTitle());
        holder.title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        // A message without a sent date gets an empty date, so a recycled row never keeps the date
        // of the message it showed before.
        holder.date.setText(message.getSentDate() != null
                ? DateFormat.getMediumDateFormat(holder.itemView.getContext()).format(message.getSentDate()) : "");
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens, because rows can move after binding.
            // NO_POSITION means the row is being removed or is not laid out yet, and the tap is
            // then dropped.
            int clicked = holder.getBindingAdapterPosition();
            if (clicked != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(null, view, clicked, clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        MessageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.transaction_item_name);
            date = itemView.findViewById(R.id.transaction_item_date);
        }
    }
}
