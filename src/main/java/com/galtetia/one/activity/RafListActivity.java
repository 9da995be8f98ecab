/*
 * Shows a paged list of referral rewards with pull-to-refresh, endless scrolling, per-row and bulk
 * redeeming, and one shared panel for the empty, error, offline and signed-out states. Every load
 * goes through fetchRafPage, which hands rafListCallback to FormPresenter. That callback flattens
 * each friend's rewards into rows and, for page 1, replaces the adapter's list; for a later page
 * it removes the loading row and appends. currentPage, totalPages and isLoadingNextPage are shared
 * between the scroll listener and the callback, so a next page is only requested after the
 * previous response has cleared the flag.
 */
package com.galtetia.one.activity;

import app.core.EndlessScrollListener;
import app.core.FormPresenter;
import app.core.ColorUtils;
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
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.galtetia.one.model.Friend;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.model.RafList;
import com.galtetia.one.model.RedeemList;
import com.galtetia.one.model.Reward;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener, but its onClick is empty; every click is wired through an
 * anonymous listener instead.
 */
public class RafListActivity extends BaseActivity implements View.OnClickListener {

    private static boolean hasLoadedRewards = false;
    private ViewGroup contentView;
    /**
     * Page count from the latest response, ceil(total / 20). It stays 0 until a first page
     * arrives, so the scroll listener requests nothing before then.
     */
    private int totalPages;
    private EndlessScrollListener scrollListener;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RewardAdapter rewardAdapter;
    private LinearLayout emptyListContainer;
    /**
     * Set when the scroll listener schedules a page and cleared by either callback result, which
     * blocks overlapping next-page requests.
     */
    private boolean isLoadingNextPage = false;
    /**
     * Set when an empty later page arrives or when currentPage passes totalPages.
     */
    private boolean hasReachedEnd = false;
    /**
     * The page the callback assumes it is answering. Any value above 1 means a loading row was
     * appended and must be removed.
     */
    private int currentPage = 1;
    /**
     * Shared by every list request, so its behaviour depends on currentPage when the response
     * arrives, not on which page was asked for.
     */
    private final ResultCallback<RafList, GaltetiaOneErrorResponse> rafListCallback = new ResultCallback<RafList, GaltetiaOneErrorResponse>() {
        @Override
        public void onSuccess(final RafList rafList) {
            swipeRefresh.setRefreshing(false);
            isLoadingNextPage = false;
            final ArrayList<Reward> rewards = new ArrayList<>();
            // A null or empty response shows the empty state only when the adapter has no rows.
            // An empty later page only drops the loading row. When rows are already shown for
            // page 1, it shows the error state instead. A null adapter also falls to the error state.
            if (rafList == null || rafList.getRafList() == null || rafList.getRafList().isEmpty()) {
                if (currentPage > 1 && rewardAdapter != null) {
                    rewardAdapter.removeLoadingItem();
                    hasReachedEnd = true;
                } else if (rewardAdapter != null && rewardAdapter.getItemCount() < 1) {
                    showEmptyOrErrorState(true);
                } else {
                    showErrorState();
                }
            } else {
                // Each friend becomes its rewards' rows, or one row built from the email and
                // update time when it has none. For example, a friend with two rewards and one
                // with none give three rows.
                for (Friend friend : rafList.getRafList()) {
                    if (friend.getRewards().isEmpty()) {
                        rewards.add(new Reward(friend.getmEmail(), friend.getUpdated()));
                    } else {
                        for (Reward reward : friend.getRewards()) {
                            rewards.add(reward);
                        }
                    }
                }
                // Rows are applied 200 ms later, and every view change on this path runs inside
                // the posted runnable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pages are assumed to hold 20 rows, so a total of 45 gives ceil(2.25) = 3
                        // pages.
                        totalPages = (int) Math.ceil((double) Integer.valueOf(rafList.getTotal()).intValue() / Integer.valueOf("20").intValue());
                        if (currentPage > 1) {
                            rewardAdapter.removeLoadingItem();
                            // The loading row is removed first, so this is the first new row. For
                            // example, 20 rows plus the loader drop to 20, so start is 20;
                            // appending 20 more gives 40, so end is 39.
                            int positionStart = rewardAdapter.getItemCount();
                            rewardAdapter.appendRewards(rewards);
                            int positionEnd = rewardAdapter.getItemCount() - 1;
                            recyclerView.getAdapter().notifyItemRangeInserted(positionStart, positionEnd - positionStart + 1);
                        } else {
                            // Page 1 replaces the whole list and drops anything loaded from
                            // earlier pages.
                            rewardAdapter.setRewards(rewards);
                            recyclerView.getAdapter().notifyDataSetChanged();
                            recyclerView.scheduleLayoutAnimation();
                        }
                        // With 3 pages, a currentPage of 3 leaves hasReachedEnd false; only a page
                        // number past the count sets it.
                        if (currentPage > totalPages) {
                            hasReachedEnd = true;
                        }
                        // The redeem-all action shows only for a logged-in user with at least one
                        // CREATED row among the loaded pages.
                        if (SessionManager.isLoggedIn() && rewardAdapter.hasRedeemableRewards()) {
                            dataHelper.getActionView().setText(Dictionary.translate(R.string.referral_list_item_redeem_all));
                            dataHelper.getActionView().setVisibility(View.VISIBLE);
                        } else {
                            dataHelper.getActionView().setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
        }

        @Override
        public void onError(GaltetiaOneErrorResponse error) {
            // The flag is cleared so scrolling can request again, while currentPage keeps its
            // incremented value.
            isLoadingNextPage = false;
            // Only a later page had a loading row appended, so only then is the last row removed.
            if (currentPage > 1) {
                rewardAdapter.removeLoadingItem();
            }
            showErrorState();
        }
    };

    /**
     * Fades the panel out, and only when the animation ends does it show the list again and
     * refetch page 1, checking the network at that moment.
     */
    private void hideEmptyStateThenFetch() {
        emptyListContainer.animate().alpha(0).setInterpolator(new DecelerateInterpolator()).setStartDelay(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Otherwise the listener stays attached to the view's animator, and the next
                // fade-in from showEmptyOrErrorState would end by running this fetch again.
                emptyListContainer.animate().setListener(null);
                emptyListContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(true);
                currentPage = 1;
                FormPresenter.fetchRafList(BaseActivity.isNetworkAvailable(), 1, rafListCallback);
            }
        }).start();
    }

    /**
     * Error variant of the panel that also stops the refresh spinner, which showEmptyOrErrorState
     * itself does not touch.
     */
    private void showErrorState() {
        swipeRefresh.setRefreshing(false);
        showEmptyOrErrorState(false);
    }

    private EndlessScrollListener createScrollListener(LinearLayoutManager linearLayoutManager) {
        return new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                // The listener's page argument is ignored; the activity's own counter decides. For
                // example, with totalPages 3 and currentPage 2, one more page is scheduled and
                // currentPage becomes 3 before the request starts.
                if (currentPage < totalPages && !isLoadingNextPage) {
                    isLoadingNextPage = true;
                    currentPage += 1;
                    // load the next page after this callback returns
                    recyclerView.post(new Runnable() {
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
        // The loading row goes in before the request, so the success and error paths can treat it
        // as the last row whenever currentPage is above 1.
        rewardAdapter.showLoadingItem();
        fetchRafPage(currentPage);
    }

    private void fetchRafPage(int pageNumber) {
        // A first-page load hides redeem-all until the response decides whether to show it again.
        if (pageNumber == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataHelper.getActionView().setVisibility(View.GONE);
                }
            });
        }
        if (BaseActivity.isNetworkAvailable()) {
            if (pageNumber == 1) {
                // Page 1 restarts the listener's count, so scrolling after a refresh triggers
                // loads again.
                scrollListener.resetState(); // reset scroll listener
            }
            // Must be set before the request, because the shared callback reads currentPage to
            // choose between replacing and appending.
            currentPage = pageNumber;
            // Passes true because availability was just checked.
            FormPresenter.fetchRafList(true, pageNumber, rafListCallback);
        } else {
            // Offline, no request is made, and the panel shows its no-connection variant because
            // the network check there fails too.
            swipeRefresh.setRefreshing(false);
            showEmptyOrErrorState(false);
        }
    }

    /**
     * On success it reloads from page 1, which rebuilds the rows with their new statuses. A
     * failure changes nothing on screen.
     */
    private void redeemAll() {
        FormPresenter.redeemAllRewards(
                BaseActivity.isNetworkAvailable(),
                new ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse>() {
                    @Override
                    public void onSuccess(GaltetiaOneResponse object) {
                        fetchRafPage(1);
                        dataHelper.getActionView().setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(GaltetiaOneErrorResponse error) {
                    }
                });
    }

    /**
     * Replaces the list with one panel whose image, texts and button depend first on connectivity,
     * then on login, then on isEmptyState. Being offline takes priority over every other case.
     */
    private void showEmptyOrErrorState(final boolean isEmptyState) {
        recyclerView.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.error_empty_title);
        TextView label = (TextView) findViewById(R.id.error_empty_label);
        Button button = (Button) findViewById(R.id.error_empty_button);
        ImageView image = (ImageView) findViewById(R.id.error_empty_image);

        if (!BaseActivity.isNetworkAvailable()) {
            // no Internet connection
            image.setImageResource(R.drawable.ic_no_connection);
            title.setText(Dictionary.translate(R.string.no_connection_message));
            label.setText(Dictionary.translate(R.string.no_connection_hint));
            button.setVisibility(View.GONE);
        } else if (SessionManager.isLoggedIn()) {
            // change image & text for empty and error state
            image.setImageResource(isEmptyState ? R.drawable.ic_raf_empty : R.drawable.ic_exclamation);
            title.setText(
                    isEmptyState ? Dictionary.translate(R.string.referral_empty_list_title)
                            : Dictionary.translate(R.string.referral_error_list_title)
            );
            label.setText(
                    isEmptyState ? Dictionary.translate(R.string.referral_empty_list_label)
                            : Dictionary.translate(R.string.transaction_error_list_label)
            );

            button.setText(
                    isEmptyState ? Dictionary.translate(R.string.transaction_empty_list_button)
                            : Dictionary.translate(R.string.transaction_error_list_button)
            );
            button.setVisibility(View.VISIBLE);
        } else {
            // Show not logged in.
            image.setImageResource(R.drawable.ic_raf_empty);
            title.setText(Dictionary.translate(R.string.referral_not_logged));
            label.setText(Dictionary.translate(R.string.referral_not_logged_description));

            button.setText(Dictionary.translate(R.string.login));
            button.setBackgroundResource(R.drawable.main_button);
            button.setVisibility(View.VISIBLE);
            // Pull-to-refresh stays off while signed out; onResume turns it back on once a session
            // exists.
            swipeRefresh.setEnabled(false);
        }
        // Visibility and alpha are set before the fade, so the panel starts fully transparent
        // every time, even if it was already shown.
        emptyListContainer.setVisibility(View.VISIBLE);
        emptyListContainer.setAlpha(0);
        emptyListContainer.animate().alpha(1).scaleX(1).scaleY(1).setInterpolator(new DecelerateInterpolator()).setStartDelay(200).start();

        // A new listener replaces the old one on every call, so the button acts on this call's
        // isEmptyState. That flag is tested first, so an empty panel always navigates home;
        // otherwise a signed-out user is sent to log in and a signed-in user retries.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmptyState) {
                    Intent intent = new Intent(getApplicationContext(), HomeView.class);
                    // These flags start the home screen as a fresh task and clear this activity
                    // from the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ColorUtils.startActivity(getApplicationContext(), intent, null);
                } else if (!SessionManager.isLoggedIn()) {
                    // After a successful login the panel fades out and page 1 loads; a failed
                    // login leaves the panel as it is.
                    SessionManager.login(getTrackingCategory(), new AuthorizationCallBack() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            // View work is posted to the UI thread because nothing here fixes
                            // which thread the login callback runs on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideEmptyStateThenFetch();
                                    if (SessionManager.isLoggedIn()) {
                                        dataHelper.getActionView().setText(Dictionary.translate(R.string.referral_list_item_redeem_all));
                                        dataHelper.getActionView().setVisibility(View.VISIBLE);
                                    } else {
                                        dataHelper.getActionView().setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(MyGaltetiaError error) {

                        }
                    });
                } else {
                    hideEmptyStateThenFetch();
                }
            }
        });
    }

    @Override
    protected ViewGroup getRootContainer() {
        return contentView;
    }

    @Override
    public String getTrackingCategory() {
        return "Raf_list";
    }

    @Override
    public String getTrackingLabel() {
        return "Raf_list";
    }

    @Override
    public String getActivityName() {
        return RafListActivity.class.getSimpleName();
    }

    @Override
    public void onAuthReady(RefreshCallback callback) {
        // Hands the base class a refresh callback that reloads page 1 on the UI thread.
        super.onAuthReady(new RefreshCallback() {
            @Override
            public void onRefresh() {
                RafListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchRafPage(1);
                    }
                });
            }
        });
    }

    @Override
    protected void onReconnected() {
        // Skipped while the spinner already shows a load, so reconnecting does not start a second
        // page-1 request.
        if (!swipeRefresh.isRefreshing()) {
            emptyListContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(true);
            fetchRafPage(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views, the scroll listener and the adapter are all set up before the closing
        // fetchRafPage(1). That call touches the action view, resets scrollListener and ends in
        // the callback that fills rewardAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raf_list);

        contentView = findViewById(com.uxcam.lib.uxcam.R.id.content);
        dataHelper = new TopBarView(findViewById(R.id.top_bar), "normal", this);

        dataHelper.getActionView().setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_background_primary_color80_bottom));
        dataHelper.getTitleView().setText(Dictionary.translate(R.string.referral_list_title));

        dataHelper.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemAll();
            }
        });

        View min = dataHelper.getEndButtonContainer();
        // INVISIBLE rather than GONE, so the container still takes a narrow margin-sized width in
        // the layout.
        min.setVisibility(View.INVISIBLE);
        min.getLayoutParams().width = (int) getResources().getDimension(R.dimen.margin_8dp);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setRefreshing(false);
        recyclerView = (RecyclerView) findViewById(R.id.transaction_list_recycler_view);
        recyclerView.setHasFixedSize(true);
        emptyListContainer = (LinearLayout) findViewById(R.id.transactions_empty_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        scrollListener = createScrollListener(linearLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Only CREATED rewards react to clicks. Each click redeems just that reward by id and, on
        // success, reloads page 1 to show its new status.
        rewardAdapter = new RewardAdapter(new RewardClickListener() {
            @Override
            public void onRewardClick(View view, int pos, Reward reward) {
                if (reward.getStatus().equals("CREATED")) {
                    ArrayList<String> rewardList = new ArrayList<>();
                    rewardList.add(reward.getId());

                    FormPresenter.redeemRewards(
                            new RedeemList(rewardList),
                            BaseActivity.isNetworkAvailable(),
                            new ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse>() {
                                @Override
                                public void onSuccess(GaltetiaOneResponse object) {
                                    fetchRafPage(1);
                                }

                                @Override
                                public void onError(GaltetiaOneErrorResponse error) {
                                }
                            });
                }
            }
        });
        recyclerView.setAdapter(rewardAdapter);

        swipeRefresh.setColorSchemeResources(R.color.primary_color);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is ignored while the loading row is present, so a pending next-page
                // response is not mixed into a fresh page-1 list.
                if (!rewardAdapter.isLoadingMore) {
                    emptyListContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Rows are cleared before the request, so the list stays empty until page 1
                    // arrives.
                    rewardAdapter.clearRewards();
                    fetchRafPage(1);
                }
            }
        });

        swipeRefresh.setRefreshing(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        fetchRafPage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns pull-to-refresh back on after the signed-out panel turned it off. Nothing here
        // disables it for a signed-out user.
        if (SessionManager.isLoggedIn()) {
            swipeRefresh.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Callback for taps on a row or its redeem button. It receives the bound position and that
     * row's Reward.
     */
    public interface RewardClickListener {
        void onRewardClick(View v, int position, Reward trx);
    }

    /**
     * Holds the rows and, while a later page loads, one trailing placeholder row. View type 1 is
     * the loading row and type 0 a reward row.
     */
    public static class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final RewardClickListener listener;
        /**
         * True from showLoadingItem until removeLoadingItem. getItemViewType only looks for a
         * loader while it is set, and the activity's swipe handler reads it directly.
         */
        private boolean isLoadingMore = false;
        private ArrayList<Reward> rewards;

        public RewardAdapter(RewardClickListener listener) {
            this.rewards = new ArrayList<>();
            this.listener = listener;
        }

        /**
         * PROCESSING and CREATED count as not completed. Every other status, including DELIVERED
         * and unknown ones, counts as completed and so shows its created date.
         */
        private boolean isStatusCompleted(String status) {
            switch (status) {
                case "PROCESSING":
                case "CREATED":
                    return false;
                default:
                    return true;
            }
        }

        /**
         * Unknown statuses fall back to the friend-registered label.
         */
        private String getStatusLabel(String status) {
            switch (status) {
                case "DELIVERED":
                    return Dictionary.translate(R.string.reward_received);
                case "PROCESSING":
                    return Dictionary.translate(R.string.reward_processing);
                case "CREATED":
                    return Dictionary.translate(R.string.reward_pending);
                default:
                    return Dictionary.translate(R.string.reward_friend_registered);
            }
        }

        /**
         * Adds to the end without notifying; the caller reports the inserted range itself.
         */
        public void appendRewards(ArrayList<Reward> itemRewards) {
            rewards.addAll(itemRewards);
        }

        public void showLoadingItem() {
            isLoadingMore = true;
            // The placeholder row is appended as Reward(1) and later recognised by getIsLoading()
            // == 1.
            rewards.add(new Reward(1));
            notifyItemInserted(rewards.size() - 1);
        }

        public void clearRewards() {
            // A fresh list is assigned rather than cleared, so a list passed earlier to setRewards
            // is not emptied.
            rewards = new ArrayList<>();
            notifyDataSetChanged();
            hasLoadedRewards = false;
        }

        public void removeLoadingItem() {
            isLoadingMore = false;
            if (this.rewards != null) {
                try {
                    // Removes whatever row is last, which is the loader when showLoadingItem ran
                    // last. On an empty list the index is -1, get throws, and the catch leaves
                    // everything unchanged.
                    int lastIndex = this.rewards.size() - 1;
                    if (this.rewards.get(lastIndex) != null) {
                        this.rewards.remove(lastIndex);
                        notifyItemRemoved(lastIndex);
                    }
                } catch (Exception ignored) {

                }
            }
        }

        public void setRewards(ArrayList<Reward> itemRewards) {
            // Keeps the caller's list itself, so later appendRewards calls add to that same list.
            this.rewards = itemRewards;
            notifyDataSetChanged();
        }

        /**
         * Returns true when any row has status CREATED, ignoring case and skipping null or empty
         * statuses. The scan stops once two are counted, since only "at least one" matters.
         */
        public boolean hasRedeemableRewards() {
            int counter = 0;
            if (this.rewards != null) {
                for (Reward reward : this.rewards) {
                    if (counter < 2) {
                        if (reward.getStatus() != null && !reward.getStatus().isEmpty() && reward.getStatus().equalsIgnoreCase("CREATED")) {
                            counter++;
                        }
                    } else {
                        break;
                    }
                }
            }
            return counter >= 1;
        }

        @Override
        public int getItemCount() {
            return this.rewards == null ? 0 : this.rewards.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A row is the loader only when a load is in progress and its getIsLoading() is 1.
            // When isLoadingMore is false, every row is type 0.
            if (isLoadingMore && this.rewards != null && !this.rewards.isEmpty() && rewards.get(position).getIsLoading() == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Reward reward = rewards.get(position);
            // Reward rows are kept out of the recycling pool. hideRedeemButton never shows the
            // button again, so a reused holder could carry a hidden button into a CREATED row.
            if (reward.getIsLoading() != 1) {
                viewHolder.setIsRecyclable(false);
            }
            if (getItemViewType(position) == 0 && viewHolder instanceof RewardViewHolder) {
                RewardViewHolder holder = (RewardViewHolder) viewHolder;
                if (reward.getStatus() != null) {
                    holder.bindStatusIcon(reward.getStatus());
                    if (!reward.getStatus().equals("CREATED")) {
                        holder.hideRedeemButton();
                    }
                }
                holder.emailView.setText(reward.getInvitee());
                String status = getStatusLabel(reward.getStatus());
                // Only completed statuses pass their created value. The others pass an empty
                // string, which fails every date pattern in bindCreatedLabel and ends as the label
                // followed by a space.
                holder.bindCreatedLabel(isStatusCompleted(reward.getStatus()) ? reward.getCreated() : "", status);
            } else {
                LoadingViewHolder holder = (LoadingViewHolder) viewHolder;
                // Each bind restarts the placeholder animation at three times normal speed.
                holder.loadingAnimation.setSpeed(3);
                holder.loadingAnimation.playAnimation();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                // Reward rows are inflated with no parent, while the loading row uses
                // inflate(parent, false) to take its layout params from the list.
                View view = View.inflate(parent.getContext(), R.layout.raf_list_item, null);
                viewHolder = new RewardViewHolder(view);

                final RecyclerView.ViewHolder finalViewHolder = viewHolder;
                view.findViewById(R.id.redeem_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it matches the holder's current
                        // binding rather than the one it was created for.
                        listener.onRewardClick(v, finalViewHolder.getBindingAdapterPosition(), rewards.get(finalViewHolder.getBindingAdapterPosition()));
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row tap swallows failures, for example when the holder has no bound
                        // position, its index is -1 and the lookup throws.
                        try {
                            listener.onRewardClick(v, finalViewHolder.getBindingAdapterPosition(), rewards.get(finalViewHolder.getBindingAdapterPosition()));
                        } catch (Exception ignored) {

                        }
                    }
                });
            } else {
                View view = inflater.inflate(R.layout.transactions_item_progress, parent, false);
                viewHolder = new LoadingViewHolder(view);
            }
            return viewHolder;
        }

        protected static class RewardViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout imageContainer;
            private final ImageView statusIcon;
            private final TextView emailView;
            private final TextView createdView;
            /**
             * redeemButton and redeemActionButton refer to the same view id.
             */
            public final Button redeemButton;
            public final Button redeemActionButton;

            public RewardViewHolder(View itemView) {
                super(itemView);
                this.emailView = (TextView) itemView.findViewById(R.id.email);
                // Email and date text are laid out left to right even in right-to-left locales.
                this.emailView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                this.createdView = (TextView) itemView.findViewById(R.id.created);
                this.createdView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                this.imageContainer = (LinearLayout) itemView.findViewById(R.id.transaction_item_image_container);
                this.redeemButton = (Button) itemView.findViewById(R.id.redeem_button);
                this.statusIcon = (ImageView) itemView.findViewById(R.id.transaction_item_image);
                this.redeemActionButton = (Button) itemView.findViewById(R.id.redeem_button);
                this.redeemActionButton.setText(Dictionary.translate(R.string.referral_list_item_redeem));
            }

            public void hideRedeemButton() {
                redeemActionButton.setVisibility(View.GONE);
            }

            /**
             * Tries three timestamp patterns in turn and shows "status - dd/MM/yyyy" from the
             * first one that parses. If none parses, the raw value follows the status after one
             * space. If either argument is null, the previous text stays.
             */
            public void bindCreatedLabel(String value, String status) {
                if ((value != null) && (status != null)) {
                    SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    try {
                        // SimpleDateFormat.parse(String) reads from the start and accepts trailing
                        // text, so any value that begins with this pattern matches here.
                        value = format1.format(format0.parse(value));
                        this.createdView.setText(status + " - " + value);
                        return;
                    } catch (ParseException e) {

                    }
                    // Here 'Z' is a literal letter, so the time is read in the device's default
                    // time zone, not as UTC.
                    format0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                    format1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    try {
                        value = format1.format(format0.parse(value));
                        this.createdView.setText(status + " - " + value);
                        return;
                    } catch (ParseException e) {

                    }
                    format0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    format1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    try {
                        value = format1.format(format0.parse(value));
                        this.createdView.setText(status + " - " + value);
                        return;
                    } catch (ParseException e) {

                    }
                    this.createdView.setText(status + " " + value);
                }
            }

            /**
             * Unknown statuses get the person icon, and every icon is fetched tinted through
             * ViewUtils.
             */
            public void bindStatusIcon(String status) {
                switch (status) {
                    case "DELIVERED":
                        this.statusIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_reward_reedm, true));
                        break;
                    case "PROCESSING":
                        this.statusIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_reward_processing, true));
                        break;
                    case "CREATED":
                        this.statusIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_reward_created, true));
                        break;
                    default:
                        this.statusIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_person, true));

                }
            }
        }

        protected static class LoadingViewHolder extends RecyclerView.ViewHolder {
            private final LottieAnimationView loadingAnimation;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                this.loadingAnimation = (LottieAnimationView) itemView.findViewById(R.id.transactions_loading);
            }
        }
    }
}
