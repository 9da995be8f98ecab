/*
 * Shows a transaction history as a paged list with pull-to-refresh, endless scrolling and a shared
 * empty/error panel. Pages are requested through FormPresenter.fetchTransactions, and every reply
 * arrives in one callback. That callback replaces the list for page 1 or appends for later pages.
 * The scroll listener, the swipe gesture, reconnection and auth refresh all feed the same
 * loadTransactions path, coordinated through currentPage, totalPages and isLoading. When a load
 * yields nothing or fails, showEmptyOrErrorState swaps the list for a panel whose text and button
 * depend on connectivity and login state. The nested adapter renders transaction rows, plus a
 * trailing loading row while a further page is in flight.
 */
package com.galtetia.one.activity;

import dagger.android.AndroidInjection;
import app.core.ColorUtils;
import app.core.EndlessScrollListener;
import app.core.EventMessage;
import app.core.FontUtils;
import app.core.FormPresenter;
import app.core.RefreshCallback;
import app.core.ResultCallback;
import app.core.SessionManager;
import app.core.TopBarView;
import app.core.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.PaymentOrderDetail;
import com.galtetia.one.model.Transaction;
import com.galtetia.one.model.TransactionList;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TransactionsListActivity extends BaseActivity implements View.OnClickListener {

    private ViewGroup contentContainer;
    private RecyclerView transactionsRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyStateLayout;
    private TransactionsAdapter transactionsAdapter;
    private EndlessScrollListener scrollListener;
    /**
     * True while a further page is being fetched. onLoadMore sets it, and each callback outcome
     * clears it so another page can be requested.
     */
    private boolean isLoading = false;
    private boolean hasReachedLastPage = false;
    /**
     * One-based number of the page last requested. It is incremented before a next-page fetch and
     * reset to 1 by the refresh paths.
     */
    private int currentPage = 1;
    /**
     * Page count derived from the server total on each non-empty successful reply. It stays 0
     * until then, so onLoadMore requests nothing before the first page has arrived.
     */
    private int totalPages;
    /**
     * Raised by handleStoreEvent and lowered when the auth refresh reloads the list.
     */
    private boolean refreshNeeded = false;

    /**
     * One callback is shared by every fetch. It chooses replace or append by reading currentPage
     * when the reply is handled, so currentPage must already hold the page that was requested.
     */
    private final ResultCallback<TransactionList, GaltetiaOneErrorResponse> transactionsCallback =
            new ResultCallback<TransactionList, GaltetiaOneErrorResponse>() {

                @Override
                public void onError(GaltetiaOneErrorResponse errorResponse) {
                    isLoading = false;
                    // handleLoadError stops the spinner, then either drops the loader row or shows
                    // the error panel, depending on the page.
                    handleLoadError();
                }

                @Override
                public void onSuccess(final TransactionList transactionList) {
                    // The spinner stops at once, even though the list itself is updated only after
                    // the delay below.
                    swipeRefreshLayout.setRefreshing(false);

                    // A reply counts as data only when both the wrapper and its list are non-null
                    // and the list has at least one item.
                    if (transactionList != null && transactionList.getTransactionList() != null && !transactionList.getTransactionList().isEmpty()) {
                        final Handler handler = new Handler();
                        // new Handler() binds to the looper of the thread running onSuccess. The
                        // list update runs 200 ms later on that thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 20 transactions per page
                                totalPages = (int) Math.ceil((double) Integer.valueOf(transactionList.getTransactionsTotal()) / Integer.valueOf("20"));

                                if (currentPage > 1) {
                                    // The loader row is removed before measuring, so curSize
                                    // counts only real rows.
                                    transactionsAdapter.removeLoadingItem();

                                    // Trace: with 20 real rows, curSize is 19. After appending 20
                                    // more, newSize is 39, so an insertion starting at position 20
                                    // with count 20 is announced.
                                    int curSize = transactionsAdapter.getItemCount() - 1;
                                    transactionsAdapter.appendTransactions(transactionList.getTransactionList());
                                    int newSize = transactionsAdapter.getItemCount() - 1;
                                    transactionsRecyclerView.getAdapter().notifyItemRangeInserted(curSize + 1, newSize - curSize);
                                } else {
                                    // Page 1 replaces the whole list, then replays the layout
                                    // animation on the fresh rows.
                                    transactionsAdapter.replaceTransactions(transactionList.getTransactionList());
                                    transactionsRecyclerView.getAdapter().notifyDataSetChanged();
                                    transactionsRecyclerView.scheduleLayoutAnimation();
                                }

                                // This is set only once currentPage exceeds totalPages. onLoadMore
                                // already stops at currentPage == totalPages through its own
                                // check.
                                if (currentPage > totalPages) {
                                    hasReachedLastPage = true;
                                }
                                isLoading = false;
                            }
                        }, 200);
                    } else {
                        // On an empty or null reply, a list with no rows shows the empty panel
                        // (isEmpty true). If rows are already shown, the reply is handled like an
                        // error, which for a later page just removes the loader row.
                        isLoading = false;
                        if (transactionsAdapter != null && transactionsAdapter.getItemCount() < 1) {
                            showEmptyOrErrorState(true);
                        } else {
                            handleLoadError();
                        }
                    }
                }
            };

    /**
     * Called by the panel button. It fades the panel out after a 200 ms delay, then restores the
     * list and fetches page 1 with the spinner showing.
     */
    private void hideEmptyStateAndLoad() {
        emptyStateLayout.animate()
                        .alpha(0.0f)
                        .setInterpolator(new DecelerateInterpolator())
                        .setStartDelay(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // View.animate() hands back the same animator for this view each
                                // time. If this listener stayed attached, the fade-in in
                                // showEmptyOrErrorState would trigger this reload again when it
                                // ends.
                                emptyStateLayout.animate().setListener(null);
                                emptyStateLayout.setVisibility(View.GONE);
                                transactionsRecyclerView.setVisibility(View.VISIBLE);
                                scrollListener.resetState();
                                swipeRefreshLayout.setRefreshing(true);
                                // The live connectivity result is passed here, whereas
                                // loadTransactions checks connectivity itself and then passes
                                // true.
                                FormPresenter.fetchTransactions(
                                        BaseActivity.isNetworkAvailable(),
                                        1,
                                        transactionsCallback);
                            }
                        })
                        .start();
    }

    /**
     * Shared failure path. For a later page it drops the loader row and keeps the rows already
     * shown. For page 1 it shows the error variant of the panel (isEmpty false).
     */
    private void handleLoadError() {
        swipeRefreshLayout.setRefreshing(false);
        if (currentPage > 1) {
            transactionsAdapter.removeLoadingItem();
        } else {
            showEmptyOrErrorState(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dagger-android requires injection before super.onCreate for activities.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transactions_list);
        contentContainer = findViewById(com.uxcam.lib.uxcam.R.id.content);

        // The top bar is built and configured but hidden straight away.
        dataHelper = new TopBarView(findViewById(R.id.top_bar), "normal", this);
        dataHelper.getRootView().setVisibility(View.GONE);
        dataHelper.getTitleView().setText(Dictionary.translate(R.string.menu_transactions_history));
        final View backButtonView = dataHelper.getBackButton();
        backButtonView.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = backButtonView.getLayoutParams();
        // The invisible back button keeps its place in the layout. Its existing layout params get
        // the 8dp margin dimension as width.
        params.width = (int) getResources().getDimension(R.dimen.margin_8dp);

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setRefreshing(false);

        transactionsRecyclerView = findViewById(R.id.transaction_list_recycler_view);
        // Declares that item changes do not change the RecyclerView's own size, so it need not
        // re-measure itself on each update.
        transactionsRecyclerView.setHasFixedSize(true);
        emptyStateLayout = findViewById(R.id.transactions_empty_list);

        LinearLayoutManager transactionListLayoutManager = new LinearLayoutManager(getApplicationContext());
        transactionsRecyclerView.setLayoutManager(transactionListLayoutManager);

        // The listener is kept in a field because every page-1 load calls resetState on it.
        scrollListener = createScrollListener(transactionListLayoutManager);
        transactionsRecyclerView.addOnScrollListener(scrollListener);

        // A tapped row opens TransactionActivity with the transaction serialized to JSON under
        // "bundleTransaction". FLAG_ACTIVITY_NEW_TASK is set because the launch uses the
        // application context rather than this activity.
        transactionsAdapter = new TransactionsAdapter(new OnTransactionClickListener() {
            @Override
            public void onTransactionClick(View view, int position, Transaction transaction) {
                Intent intent = new Intent(GaltetiaOneApp.getAppContext(), TransactionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bundleTransaction", GsonInstrumentation.toJson(new Gson(), transaction));
                ColorUtils.launchActivity(GaltetiaOneApp.getAppContext(), intent, null);
            }
        });
        transactionsRecyclerView.setAdapter(transactionsAdapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while a loader row is showing, so a refresh cannot clear the
                // list under an in-flight next page.
                if (!transactionsAdapter.isLoadingMore) {
                    emptyStateLayout.setVisibility(View.GONE);
                    transactionsRecyclerView.setVisibility(View.VISIBLE);

                    // clearTransactions installs an empty list. The page-1 reply then refills it
                    // through replaceTransactions.
                    transactionsAdapter.clearTransactions();
                    currentPage = 1;
                    scrollListener.resetState();
                    loadTransactions(currentPage);
                }
            }
        });

        // The spinner shows before the first load. loadTransactions stops it again if the device
        // is offline.
        swipeRefreshLayout.setRefreshing(true);

        ((SimpleItemAnimator) transactionsRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        loadTransactions(currentPage);
    }

    private EndlessScrollListener createScrollListener(LinearLayoutManager transactionListLayoutManager) {
        return new EndlessScrollListener(transactionListLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page argument from the listener is not read; paging follows currentPage. A
                // fetch starts only when more pages remain and none is in flight. For example,
                // with totalPages 3 and currentPage 3, nothing more is requested.
                if (currentPage < totalPages && !isLoading) {
                    isLoading = true;
                    currentPage++;

                    // RecyclerView rejects adapter changes made inside a scroll callback.
                    // loadNextPage inserts the loader row, so it is posted to run afterwards.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    });
                }
            }
        };
    }

    private void loadNextPage() {
        // The loader row is appended before the fetch, so removeLoadingItem in the callback has a
        // row to take off.
        transactionsAdapter.showLoadingItem();
        loadTransactions(currentPage);
    }

    private void loadTransactions(int pageStart) {
        if (BaseActivity.isNetworkAvailable()) {
            // Any page-1 load resets the scroll listener, so endless scrolling starts counting
            // again from the top.
            if (pageStart == 1) {
                scrollListener.resetState();
            }
            FormPresenter.fetchTransactions(
                    true,
                    pageStart,
                    transactionsCallback);
        } else {
            // Offline, no request is made. The panel shows its no-connection variant, because
            // showEmptyOrErrorState checks connectivity again first.
            swipeRefreshLayout.setRefreshing(false);
            showEmptyOrErrorState(false);
        }
    }

    /**
     * Replaces the list with the shared panel. isEmpty chooses between empty and error wording for
     * a logged-in user, and decides what the button does.
     */
    private void showEmptyOrErrorState(final boolean isEmpty) {
        transactionsRecyclerView.setVisibility(View.GONE);

        TextView errorTitleView = findViewById(R.id.error_empty_title);
        TextView errorLabelView = findViewById(R.id.error_empty_label);
        Button errorButton = findViewById(R.id.error_empty_button);
        ImageView errorImageView = findViewById(R.id.error_empty_image);

        // The variants are checked in this order: offline (no button), logged in (empty or error
        // wording with a button), logged out (login prompt).
        if (!BaseActivity.isNetworkAvailable()) {
            errorImageView.setImageResource(2131231104);
            errorTitleView.setText(Dictionary.translate(R.string.no_connection_message));
            errorLabelView.setText(Dictionary.translate(R.string.no_connection_hint));
            errorButton.setVisibility(View.GONE);
        } else {
            if (SessionManager.isLoggedIn()) {
                errorImageView.setImageResource(isEmpty ? 2131231172 : 2131231173);
                errorTitleView.setText(isEmpty ? Dictionary.translate(R.string.transaction_empty_list_title)
                        : Dictionary.translate(R.string.transaction_error_list_title));
                errorLabelView.setText(isEmpty ? Dictionary.translate(R.string.transaction_empty_list_label)
                        : Dictionary.translate(R.string.transaction_error_list_label));
                errorButton.setText(isEmpty ? Dictionary.translate(R.string.transaction_empty_list_button) : Dictionary.translate(R.string.transaction_error_list_button));
                errorButton.setVisibility(View.VISIBLE);
            } else {
                errorImageView.setImageResource(2131231172);
                errorTitleView.setText(Dictionary.translate(R.string.transaction_not_logged));
                errorLabelView.setText(Dictionary.translate(R.string.transaction_not_logged_description));
                errorButton.setText(Dictionary.translate(R.string.login));
                errorButton.setBackgroundResource(R.drawable.main_button);
                errorButton.setVisibility(View.VISIBLE);
                // Pull-to-refresh is turned off for a logged-out user. onResume turns it back on
                // once SessionManager reports a login.
                swipeRefreshLayout.setEnabled(false);
            }
        }

        emptyStateLayout.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 so the panel always fades in from invisible, even if an earlier fade
        // left it showing.
        emptyStateLayout.setAlpha(0f);
        emptyStateLayout.animate()
                        .alpha(1f)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(new DecelerateInterpolator())
                        .setStartDelay(200)
                        .start();

        // The click listener is set on every call and replaces the previous one, so it always
        // follows the latest isEmpty.
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an empty list the button opens HomeView with CLEAR_TASK and NEW_TASK, which
                // clears the existing task first.
                if (isEmpty) {
                    Intent intent = new Intent(getApplicationContext(), HomeView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ColorUtils.launchActivity(getApplicationContext(), intent, null);
                } else {
                    // For the error or logged-out variant, the user is logged in first when
                    // needed, and the list is then reloaded through hideEmptyStateAndLoad.
                    if (!SessionManager.isLoggedIn()) {
                        SessionManager.login(getTrackingCategory(), new AuthorizationCallBack() {
                            @Override
                            public void onSuccess(JSONObject deviceCookies) {
                                // The login success callback is not assumed to run on the main
                                // thread, so the reload is posted with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideEmptyStateAndLoad();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(MyGaltetiaError error) {

                            }
                        });
                    } else {
                        hideEmptyStateAndLoad();
                    }
                }
            }
        });
    }

    @Override
    public String getTrackingCategory() {
        // The same string is returned as the tracking label below.
        return "transactions_list";
    }

    @Override
    public String getActivityName() {
        return TransactionsListActivity.class.getSimpleName();
    }

    @Override
    protected ViewGroup getRootContainer() {
        return contentContainer;
    }

    @Override
    public String getTrackingLabel() {
        return "transactions_list";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter over a list of transactions whose last element may be a loading placeholder while
     * isLoadingMore is true. View type 0 is a transaction row and type 1 is the loader.
     */
    public static class TransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * replaceTransactions stores the caller's list itself, so later appends add to that same
         * list object.
         */
        private ArrayList<Transaction> transactions;
        /**
         * Set by showLoadingItem and cleared by removeLoadingItem. The outer activity reads it
         * directly to block pull-to-refresh.
         */
        private boolean isLoadingMore;

        private final OnTransactionClickListener itemClickListener;

        public TransactionsAdapter(OnTransactionClickListener itemClickListener) {
            this.transactions = new ArrayList<>();
            this.isLoadingMore = false;
            this.itemClickListener = itemClickListener;
        }

        public void appendTransactions(ArrayList<Transaction> transactionList) {
            this.transactions.addAll(transactionList);
        }

        public void showLoadingItem() {
            isLoadingMore = true;
            // A Transaction built with 1 is appended as the placeholder, and a single insertion at
            // the last position is announced.
            transactions.add(new Transaction(1));
            notifyItemInserted(transactions.size() - 1);
        }

        public void clearTransactions() {
            // A new list is installed rather than the old one being emptied, so a list handed in
            // through replaceTransactions is not modified.
            this.transactions = new ArrayList<>();
            notifyDataSetChanged();
        }

        /**
         * Removes the last element, which showLoadingItem appended. The list must be non-empty
         * here, otherwise get(-1) throws IndexOutOfBoundsException.
         */
        public void removeLoadingItem() {
            isLoadingMore = false;
            int previousPosition = transactions.size() - 1;
            Transaction transaction = transactions.get(previousPosition);
            // If the last element is null, it stays in place and nothing is notified.
            if (transaction != null) {
                transactions.remove(previousPosition);
                notifyItemRemoved(previousPosition);
            }
        }

        public void replaceTransactions(ArrayList<Transaction> transactionList) {
            transactions = transactionList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return transactions == null ? 0 : transactions.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A row is the loader only while isLoadingMore is set and that item's getIsLoading()
            // returns 1. In every other case the row binds as a transaction.
            return (isLoadingMore && transactions != null && !transactions.isEmpty() && transactions.get(position).getIsLoading() == 1) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final Transaction transaction = transactions.get(position);

            // Both the view type and the holder class must match for a transaction bind. Anything
            // else is cast to LoadingViewHolder and its animation is played at triple speed.
            if (getItemViewType(position) == 0 && holder instanceof TransactionViewHolder) {
                TransactionViewHolder transactionViewHolder = ((TransactionViewHolder) holder);
                // Status and payment details are applied only when present. When they are null,
                // the reused row keeps whatever those views showed before.
                if (transaction.getTransactionStatus() != null) {
                    transactionViewHolder.setStatus(transaction.getTransactionStatus());
                }
                transactionViewHolder.nameView.setText(transaction.getTransactionServiceTypeName());
                if (transaction.getTransactionPaymentDetails() != null) {
                    transactionViewHolder.setPaymentDetails(transaction.getTransactionPaymentDetails());
                }
                transactionViewHolder.numberView.setText(transaction.getTransactionDestination());
                transactionViewHolder.setCreatedDate(transaction.getTransactionCreated());
            } else {
                ((LoadingViewHolder) holder).loadingAnimation.setSpeed(3.0f);
                ((LoadingViewHolder) holder).loadingAnimation.playAnimation();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == 0) {
                // Transaction rows are inflated without a parent. Loader rows are inflated against
                // the parent with attach set to false.
                View transactionListItemView = View.inflate(parent.getContext(), R.layout.transactions_list_item, null);
                viewHolder = new TransactionViewHolder(transactionListItemView);
                final RecyclerView.ViewHolder itemHolder = viewHolder;
                transactionListItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The position is read at tap time, so it follows insertions and
                            // removals. Any exception here is swallowed and the tap ignored,
                            // including get with NO_POSITION (-1) for a row being removed.
                            itemClickListener.onTransactionClick(view, itemHolder.getAdapterPosition(), transactions.get(itemHolder.getAdapterPosition()));
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                View v = inflater.inflate(R.layout.transactions_item_progress, parent, false);
                viewHolder = new LoadingViewHolder(v);
            }

            return viewHolder;
        }

        /**
         * Holds the views of one transaction row and fills them from a transaction's status,
         * amount and creation time.
         */
        protected static class TransactionViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final TextView amountView;
            private final TextView numberView;
            private final TextView dateView;
            private final LinearLayout imageContainer;

            private final ImageView statusImage;

            public TransactionViewHolder(View view) {
                super(view);
                this.nameView = view.findViewById(R.id.transaction_item_name);
                this.amountView = view.findViewById(R.id.transaction_item_amount);
                this.numberView = view.findViewById(R.id.transaction_item_number);
                // Number and date are forced left-to-right so their digits keep their order under
                // a right-to-left layout.
                this.numberView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                this.dateView = view.findViewById(R.id.transaction_item_date);
                this.dateView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                this.imageContainer = view.findViewById(R.id.transaction_item_image_container);
                this.statusImage = view.findViewById(R.id.transaction_item_image);

                // The custom font goes on the amount, date and number, but not on the name.
                FontUtils.applyFont(amountView);
                FontUtils.applyFont(dateView);
                FontUtils.applyFont(numberView);
            }

            /**
             * Shows the value of the first detail whose style is exactly "primary", then stops. If
             * no detail matches, the amount text is left unchanged.
             */
            public void setPaymentDetails(ArrayList<PaymentOrderDetail> transactionPaymentDetails) {
                for (PaymentOrderDetail paymentOrderDetail : transactionPaymentDetails) {

                    if ("primary".equals(paymentOrderDetail.getStyle())) {
                        amountView.setText(paymentOrderDetail.getValue());
                        break;
                    }
                }
            }

            /**
             * Converts "yyyy-MM-dd HH:mm:ss" into "dd/MM/yyyy HH:mm", which drops the seconds.
             * Both formats use the English locale, so parsing does not depend on the device
             * language. Unparseable text is shown as it came, and null or empty input leaves the
             * view untouched.
             */
            public void setCreatedDate(String transactionCreatedDate) {
                if (transactionCreatedDate != null && !transactionCreatedDate.isEmpty()) {
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat formattedDateToDisplay = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);

                    try {
                        String formattedDate = formattedDateToDisplay.format(isoFormat.parse(transactionCreatedDate));
                        dateView.setText(formattedDate);
                    } catch (ParseException e) {
                        dateView.setText(transactionCreatedDate);
                    }
                }
            }

            public void setStatus(final String status) {
                // The amount colour is reset first, so a reused row does not keep the grey that
                // FAILED applies.
                amountView.setTextColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.primary_color));

                // A switch on a null String throws NullPointerException, so the caller checks for
                // null first. A status not listed here leaves the icon and background as they
                // were.
                switch (status) {
                    case "PROCESSING":
                    case "AWAITING_PAYMENT":
                        imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_white);
                        statusImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_transaction_progress, R.color.old_primary_color, true));
                        break;
                    case "FAILED":
                        imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_failed);
                        statusImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_transaction_failed, R.color.gray_light, true));
                        amountView.setTextColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.gray_light));

                        break;
                    case "COMPLETED":
                        imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_completed);
                        statusImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_transaction_success, R.color.old_primary_color, true));

                        break;
                    case "REFUND":
                        imageContainer.setBackgroundResource(R.drawable.transactions_circle_background_refunded);
                        statusImage.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_transaction_refunded, R.color.white, true));
                        amountView.setTextColor(ColorUtils.getColor(GaltetiaOneApp.getAppContext(), R.color.primary_color));

                        break;
                }
            }
        }

        /**
         * Wraps the Lottie animation view that onBindViewHolder speeds up and plays for the loader
         * row.
         */
        protected static class LoadingViewHolder extends RecyclerView.ViewHolder {
            private final LottieAnimationView loadingAnimation;

            public LoadingViewHolder(View v) {
                super(v);
                loadingAnimation = v.findViewById(R.id.transactions_loading);
            }
        }
    }

    @Override
    public void onAuthReady(RefreshCallback refreshCallback) {
        // Registers with super a callback that, on the UI thread, clears refreshNeeded and the
        // list, then reloads from page 1.
        super.onAuthReady(new RefreshCallback() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshNeeded = false;
                        emptyStateLayout.setVisibility(View.GONE);
                        transactionsRecyclerView.setVisibility(View.VISIBLE);

                        transactionsAdapter.clearTransactions();
                        currentPage = 1;
                        scrollListener.resetState();
                        loadTransactions(currentPage);
                    }
                });
            }
        });
    }

    @Override
    protected void onReconnected() {
        // Skipped while the spinner shows, so a reconnect during a load does not start a second
        // fetch. Otherwise the list restarts from page 1, and loadTransactions resets the scroll
        // listener.
        if (!swipeRefreshLayout.isRefreshing()) {
            emptyStateLayout.setVisibility(View.GONE);
            transactionsRecyclerView.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setRefreshing(true);
            currentPage = 1;
            loadTransactions(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStoreEvent(EventMessage eventMessage) {
        // Null-safe check for one event type. It only raises refreshNeeded and does not reload
        // here.
        if ((eventMessage != null && eventMessage.getType() == 28182267)) {
            refreshNeeded = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero animation ids remove the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Receives a row tap with the row's view, its position at tap time and the transaction shown
     * in it.
     */
    public interface OnTransactionClickListener {
        void onTransactionClick(View view, int position, Transaction transaction);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables pull-to-refresh that the logged-out panel turned off. Nothing is reloaded
        // here.
        if (SessionManager.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(true);
        }
    }
}
