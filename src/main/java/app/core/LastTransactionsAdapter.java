/*
 * Shows a list of transactions in a RecyclerView, with placeholder (mock) rows drawn as blank
 * blocks and an optional trailing see-more tile that counts the rows beyond five.
 * updateTransactions merges each new list into the CopyOnWriteArrayList the caller passed in. It
 * sends item-level insert, remove and change notifications rather than refreshing everything. One
 * clickable flag gates row taps, see-more taps and repeat taps, so only one action runs at a time;
 * a tap clears it, and resetClickable or showRepeatError sets it again. Repeat taps go through
 * RepeatClickListener and RepeatOrderCallback, which call back into repeatTransaction and
 * showRepeatError.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.OrderSummary;
import com.galtetia.one.model.RepeatOrder;
import com.galtetia.one.model.Transaction;
import com.galtetia.one.ui.i18n.Dictionary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LastTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's own list instance, not a copy, and getTransactions returns the same
     * object.
     */
    private final CopyOnWriteArrayList<Transaction> transactions;
    private final OnTransactionClickListener listener;
    /**
     * Package-private so RepeatClickListener can read and clear it; false blocks every tap handler
     * in this adapter.
     */
    boolean clickable;
    /**
     * Set from getHeight at bind time, so it stays 0 until a bound view has been laid out.
     */
    int itemHeight = 0;
    /**
     * Total reported by the caller, which can exceed the list size; the see-more label shows it
     * minus 5.
     */
    private int totalCount;

    public LastTransactionsAdapter(CopyOnWriteArrayList<Transaction> transactions, OnTransactionClickListener listener) {
        this.transactions = transactions;
        this.listener = listener;
        this.clickable = true;
    }

    // Turns the creation timestamp into a numeric key, offset by the item position.
    public static long toSortKey(String transactionCreated, int position) {
        // New formatter instances on each call mean the static method shares no mutable
        // SimpleDateFormat state.
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        final SimpleDateFormat outputFormat = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH);
        long date = 0;
        try {
            // Day-first digit order means the key does not grow with time across months or years,
            // so it is fit only for equality checks, as in hasChanged. A ParseException leaves the
            // key at 0; other exceptions propagate.
            date = Long.valueOf(outputFormat.format(inputFormat.parse(transactionCreated))) + position;
        } catch (ParseException ignored) { }
        return date;
    }

    final void showRepeatError(GaltetiaOneErrorResponse error, LinearLayout repeatContainer) {
        // Hides the given loading container, reopens taps and shows the server's response text, or
        // a translated fallback when that text is missing or empty.
        repeatContainer.setVisibility(View.GONE);
        clickable = true;
        if (listener != null) {
            listener.showMessage(error != null && error.getResponse() != null && !error.getResponse().isEmpty() ? error.getResponse() : Dictionary.translate(R.string.mcd_not_avaiable));
        }
    }

    final void repeatTransaction(Transaction transaction, LinearLayout repeatContainer) {
        // The repeat order is read from the FormService instance's field;
        // RepeatOrderCallback.onSuccess does not pass its result in.
        RepeatOrder repeatOrder = FormService.getInstance().repeatOrder;
        FormService.serviceTitle = transaction.getTransactionServiceTypeName();
        FormService.fetchOrderSummary(BaseActivity.Companion.getCurrentActivity(), false, false, false, transaction.getTransactionServiceKey(), repeatOrder.getJsonForReapeat(), "", false, new ResultCallback<OrderSummary, GaltetiaOneErrorResponse>() {
            @Override
            public void onError(GaltetiaOneErrorResponse error) {
                showRepeatError(error, repeatContainer);
            }

            @Override
            public void onSuccess(OrderSummary result) {
                // On success only the container is hidden; clickable stays false, so taps reopen
                // only through resetClickable.
                repeatContainer.setVisibility(View.GONE);
            }
        }, new DynamicUrl());
    }

    /**
     * Returns false when the current list is empty or starts with a placeholder, and true when the
     * new list's length differs from size. Otherwise it returns true at the first index whose keys
     * differ. Any exception, such as an index past the current list's end, gives false.
     */
    private boolean hasChanged(ArrayList<Transaction> transactions, int size) {
        try {
            if (this.transactions.isEmpty() || this.transactions.get(0).isMock()) {
                return false;
            }

            // size leaves out a trailing see-more tile, so 5 shown rows plus the tile match a
            // 5-item new list in length.
            if (transactions.size() == size) {
                for (int i = 0; i < transactions.size(); i++) {
                    // Both keys get the same index offset, so only the timestamps decide.
                    long newTransactionDate = toSortKey(transactions.get(i).getTransactionCreated(), i);
                    long oldTransactionDate = toSortKey(this.transactions.get(i).getTransactionCreated(), i);
                    if (newTransactionDate != oldTransactionDate) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } catch (Exception ignore) { }
        return false;
    }

    /**
     * Reopens taps after a row or see-more tap; those handlers never reopen them themselves.
     */
    public void resetClickable() {
        this.clickable = true;
    }

    public CopyOnWriteArrayList<Transaction> getTransactions() {
        return transactions;
    }

    /**
     * Stores totalCount first, so a see-more tile bound later shows the new count.
     */
    public void updateTransactions(ArrayList<Transaction> newList, int totalCount) {
        this.totalCount = totalCount;

        // Counts real rows only, e.g. 5 rows plus a tile give size 5.
        int size = transactions.size();
        try {
            if (!transactions.isEmpty() && transactions.get(transactions.size() - 1).isSeeMore()) {
                size -= 1;
            }

            if (totalCount >= 5) {
                // A new list at least as long as the shown rows is either swapped in whole or
                // ignored. Example: 5 rows plus a tile, and 5 new items with equal keys, so
                // nothing changes and the tile stays.
                if (newList.size() >= size) {
                    // An empty list and placeholder rows are always replaced, whatever the keys.
                    boolean hasChanged = transactions.isEmpty() || transactions.get(0).isMock() || hasChanged(newList, size);
                    if (hasChanged) {
                        int range = 0;
                        // Empties the list from the end, counting the removals.
                        while (!transactions.isEmpty()) {
                            transactions.remove(transactions.size() - 1);
                            range++;
                        }

                        // The removal is reported before the new rows go in. Any tile is among the
                        // removed items and is re-added below only if its conditions still hold.
                        notifyItemRangeRemoved(0, range);
                        for (int i = 0; i < newList.size(); i++) {
                            transactions.add(i, newList.get(i));
                        }
                        notifyItemRangeInserted(0, newList.size());
                    }

                } else {
                    // newList is shorter. It trims from the end, the see-more tile first, until
                    // the counts match.
                    int range = 0;
                    while (newList.size() < transactions.size()) {
                        transactions.remove(transactions.size() - 1);
                        range++;
                    }
                    // Example: 5 rows plus a tile and 3 new items; 3 items are removed from index
                    // 3 and rows 0 to 2 are overwritten.
                    notifyItemRangeRemoved(newList.size(), range);

                    for (int i = 0; i < newList.size(); i++) {
                        transactions.set(i, newList.get(i));
                    }
                    notifyItemRangeChanged(0, newList.size());
                }

                // A tile is appended only when the list does not already end in one, more than 5
                // exist in total and the new list has exactly 5 rows. Example: totalCount 8 and 5
                // new items put the tile at index 5, labelled "+ 3"; with totalCount 5 no tile
                // appears.
                if (!transactions.isEmpty() && !transactions.get(transactions.size() - 1).isSeeMore()) {
                    if (totalCount > 5 && newList.size() == 5) {
                        Transaction seeMore = new Transaction();
                        seeMore.setSeeMore(true);
                        transactions.add(seeMore);
                        notifyItemInserted(transactions.size() - 1);
                    }
                }

            } else {
                // Under 5 in total, no tile is added. Trimming and overwriting work as in the
                // shorter-list branch; rows past the current end are added.
                int range = 0;
                while (newList.size() < transactions.size()) {
                    transactions.remove(transactions.size() - 1);
                    range++;
                }
                notifyItemRangeRemoved(newList.size(), range);

                // shown is the length after trimming, so it equals newList.size() whenever
                // trimming happened and the insert count below is then 0.
                int shown = transactions.size();
                for (int i = 0; i < newList.size(); i++) {
                    if (i < shown) {
                        transactions.set(i, newList.get(i));
                    } else {
                        transactions.add(newList.get(i));
                    }
                }
                // Example: 2 shown and 4 new items change rows 0 and 1 and insert 2 rows at index
                // 2.
                notifyItemRangeChanged(0, shown);
                notifyItemRangeInserted(shown, newList.size() - shown);
            }
        } catch (Exception ignore) { }
    }

    @Override
    public int getItemCount() {
        return transactions == null ? 0 : transactions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the see-more tile and 0 a transaction row; onCreateViewHolder inflates a
        // layout by these values.
        return transactions != null && !transactions.isEmpty() && transactions.get(position).isSeeMore() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
        final Transaction transaction = transactions.get(position);
        // Anything that is not a type-0 TransactionViewHolder is cast to SeeMoreViewHolder.
        if (getItemViewType(position) == 0 && genericHolder instanceof TransactionViewHolder) {
            TransactionViewHolder holder = (TransactionViewHolder) genericHolder;

            // Holders are recycled, so a loading container left visible by an earlier repeat tap
            // is hidden on every bind.
            holder.accountRepeatContainer.setVisibility(View.GONE);
            // Placeholders get empty text on the backgrounds colour, and the icon and repeat
            // button are made INVISIBLE so they still take up space.
            if(transaction.isMock()) {
                holder.nameView.setText("");
                holder.nameView.setBackgroundColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.backgrounds));

                holder.amountView.setText("");
                holder.amountView.setBackgroundColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.backgrounds));

                holder.numberView.setText("");
                holder.numberView.setBackgroundColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.backgrounds));

                holder.imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_mock);
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.repeatContainer.setVisibility(View.INVISIBLE);
            } else {
                // White backgrounds undo placeholder styling on a recycled holder.
                holder.nameView.setBackgroundColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.white));
                holder.amountView.setBackgroundColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.white));
                holder.numberView.setBackgroundColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.white));
                holder.nameView.setText(transaction.getTransactionServiceTypeName());
                holder.amountView.setText(transaction.getAmount());
                holder.numberView.setText(transaction.getTransactionDestination());

                // With a null status setStatus is skipped, so the icon and amount colour are not
                // set in this bind.
                if (transaction.getTransactionStatus() != null) {
                    holder.setStatus(transaction.getTransactionStatus());
                }

                if(transaction.getTransactionRepeatable()) {
                    String message = Dictionary.translate(R.string.transaction_info_repeat_button);
                    holder.repeatText.setText(message);

                    holder.repeatContainer.setVisibility(View.VISIBLE);

                    // A new listener is attached on each bind, capturing this row's transaction
                    // and holder.
                    holder.repeatContainer.setOnClickListener(new RepeatClickListener(this, transaction, holder));

                } else {
                    holder.repeatContainer.setVisibility(View.INVISIBLE);
                }
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Outer edges get 12dp and inner edges 2dp (left, top, right, bottom). The first item
            // has 12 left and 2 right, and a single-item list has 12 on both sides. When a tile
            // follows, the last transaction row gets 2 on the right.
            params.setMargins(Math.round(position == 0 ? ViewUtils.dpToPx(12.0F) : ViewUtils.dpToPx(2.0F)), 0, Math.round(position == transactions.size() - 1 ? ViewUtils.dpToPx(12.0F) : ViewUtils.dpToPx(2.0F)), 0);
            holder.itemView.setLayoutParams(params);
            itemHeight = holder.itemView.getHeight();
        } else {
            SeeMoreViewHolder holder = (SeeMoreViewHolder) genericHolder;
            holder.itemView.setBackgroundColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), android.R.color.transparent));
            // Example: totalCount 8 gives "+ 3"; left-to-right direction keeps the plus sign first
            // in right-to-left layouts.
            String remaining = "+ " + (totalCount - 5);
            holder.labelView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            holder.labelView.setText(remaining);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The tile is always the last item, so only its right edge gets the wide margin.
            params.setMargins(0, 0, Math.round(ViewUtils.dpToPx(12.0F)), 0);
            holder.itemView.setLayoutParams(params);
            itemHeight = holder.itemView.getHeight();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Rows are 138dp wide and the tile 120dp, both filling the parent's height.
        if (viewType == 0) {
            View view = View.inflate(parent.getContext(), R.layout.item_last_transactions_list_account, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(Math.round(ViewUtils.dpToPx(138.0F)), ViewGroup.LayoutParams.MATCH_PARENT));
            final RecyclerView.ViewHolder viewHolder = new TransactionViewHolder(view);
            // The handler is set once per holder and reads the binding position at tap time, so it
            // follows the item after moves.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Placeholder rows ignore taps, and clickable is cleared before the
                        // listener runs. An unbound holder's position is NO_POSITION (-1); the
                        // resulting index error is caught and ignored.
                        if (!transactions.get(viewHolder.getBindingAdapterPosition()).isMock() && clickable) {
                            clickable = false;
                            listener.onTransactionClick(view, viewHolder.getBindingAdapterPosition(), transactions.get(viewHolder.getBindingAdapterPosition()));
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
            return viewHolder;
        } else {
            View view = View.inflate(parent.getContext(), R.layout.item_last_transactions_list_account_see_more, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(Math.round(ViewUtils.dpToPx(120.0F)), ViewGroup.LayoutParams.MATCH_PARENT));
            final RecyclerView.ViewHolder viewHolder = new SeeMoreViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Unlike the row handler, this one checks the listener for null before
                        // clearing clickable.
                        if (clickable && listener != null) {
                            clickable = false;
                            listener.onSeeMoreClick();
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
            return viewHolder;
        }
    }

    /**
     * Implemented by the owner of the list: row taps, see-more taps, and messages from failed
     * repeats through showRepeatError.
     */
    public interface OnTransactionClickListener{
        void onTransactionClick(View itemView, int position, Transaction transaction);
        void onSeeMoreClick();
        void showMessage(String message);
    }

    /**
     * loadingView and accountRepeatContainer are package-private so RepeatClickListener and
     * RepeatOrderCallback can reach them.
     */
    protected static class TransactionViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView amountView;
        private final TextView numberView;
        private final LinearLayout imageContainer;
        private final ImageView imageView;
        private final LinearLayout repeatContainer;
        private final TextView repeatText;
        final LinearLayout accountRepeatContainer;
        final LottieAnimationView loadingView;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.transaction_item_name);
            amountView = (TextView) itemView.findViewById(R.id.transaction_item_amount);
            numberView = (TextView) itemView.findViewById(R.id.transaction_item_number);
            // Destination numbers stay left to right even in right-to-left layouts.
            numberView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.transaction_item_image_container);
            imageView = (ImageView) itemView.findViewById(R.id.transaction_item_image);
            repeatContainer = (LinearLayout) itemView.findViewById(R.id.item_last_transaction_repeat_container);
            repeatText = (TextView) itemView.findViewById(R.id.item_last_transaction_repeat);
            accountRepeatContainer = (LinearLayout) itemView.findViewById(R.id.item_last_transactions_account_repeat_container);
            loadingView = (LottieAnimationView) itemView.findViewById(R.id.item_last_transactions_account_repeat_loading);

            FontUtils.applyFont(nameView);
            FontUtils.applyFont(numberView);
            FontUtils.applyFont(amountView);
        }

        public void setStatus(String status){
            // The amount colour is reset to primary_color and the icon shown first; only FAILED
            // changes the colour. An unknown status keeps the previous background and drawable but
            // still makes the icon visible.
            amountView.setTextColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.primary_color));
            imageView.setVisibility(View.VISIBLE);
            switch (status){
                case "REFUND":
                    imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_refunded);
                    imageView.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_transaction_refunded_account, R.color.white, true));
                    amountView.setTextColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.primary_color));
                    break;
                case "PROCESSING":
                case "AWAITING_PAYMENT":
                    imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_white);
                    imageView.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_transaction_progress, R.color.old_primary_color, true));
                    break;
                case "FAILED":
                    imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_failed);
                    imageView.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_transaction_failed, R.color.gray_light, true));
                    amountView.setTextColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.gray_light));
                    break;
                case "COMPLETED":
                    imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_completed);
                    imageView.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_transaction_success, R.color.old_primary_color, true));
                    break;
                default:
                    break;
            }
        }
    }

    protected static class SeeMoreViewHolder extends RecyclerView.ViewHolder {

        private final TextView labelView;

        public SeeMoreViewHolder(View itemView) {
            super(itemView);

            labelView = (TextView) itemView.findViewById(R.id.see_more_item_label);
        }

    }


}
