/*
 * Shows case summaries in a vertical list and routes each user action to a
 * CaseListPresenterContract set through setPresenter. setupViews inflates the layout into this
 * view, looks up its parts and wires the create-case button, close icon and generic error text.
 * setupRefresh and setupList then hook pull-to-refresh, the adapter, a data observer and a swipe
 * helper onto the recycler. Taps, swipes, create, close and refresh each become a presenter call,
 * and each is dropped while no presenter is set. The snackbar field, when non-null, is acted on by
 * refresh and by scrolling that adds up to 200 pixels.
 */
package com.salesforce.android.cases.ui.internal.features.caselist;

import $.CaseDrawableRes;
import $.ResourcesCompat;
import $.CaseColorRes;
import $.CaseListDividerDecoration;
import $.CaseListPresenterContract;
import $.CaseLayoutRes;
import $.CaseListContractView;
import $.ContextCompat;
import $.CaseSummary;
import $.CaseStringRes;
import $.CaseDimenRes;
import $.CaseIdRes;
import $.CaseAttrRes;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.salesforce.android.service.common.ui.views.SalesforceProgressSpinner;
import com.salesforce.android.service.common.ui.views.SalesforceTitleTextToolbar;

public class CaseListView extends CoordinatorLayout implements CaseListContractView, SwipeRefreshLayout.OnRefreshListener {

   SalesforceTitleTextToolbar toolbar;
   SalesforceProgressSpinner progressSpinner;
   SwipeRefreshLayout swipeRefreshLayout;
   RecyclerView recyclerView;
   ViewGroup emptyView;
   ViewGroup genericErrorView;
   ViewGroup networkErrorView;
   Snackbar snackbar;
   FloatingActionButton createCaseButton;
   /**
    * Stays null when the layout has no recycler, since only setupList creates it.
    */
   CaseListAdapter caseListAdapter;
   private CaseListPresenterContract presenter;
   /**
    * Total vertical scroll, in absolute pixels, counted by onListScrolled while a snackbar is
    * held.
    */
   private int scrollDistance;

   public CaseListView(Context context) {
      this(context, null);
   }

   public CaseListView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public CaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      setupViews(context, attrs, defStyleAttr);
   }

   private void setupViews(Context context, AttributeSet attrs, int defStyleAttr) {
      // Resolves colorControlNormal from the theme; the values are released unused.
      int[] attributes = { CaseAttrRes.colorControlNormal };
      TypedArray a = context.getTheme()
         .obtainStyledAttributes(attrs, attributes, defStyleAttr, 0);
      a.recycle();

      final LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(CaseLayoutRes.case_list_view, this, true);

      this.toolbar = (SalesforceTitleTextToolbar)findViewById(CaseIdRes.toolbar);

      progressSpinner = (SalesforceProgressSpinner) findViewById(CaseIdRes.progress_spinner);
      swipeRefreshLayout = (SwipeRefreshLayout) findViewById(CaseIdRes.case_list_swipe_refresh);
      recyclerView = (RecyclerView) findViewById(CaseIdRes.case_list_recycler);
      emptyView = (ViewGroup) findViewById(CaseIdRes.case_list_empty_view);
      genericErrorView = (ViewGroup) findViewById(CaseIdRes.case_generic_error_view);
      networkErrorView = (ViewGroup) findViewById(CaseIdRes.case_network_error_view);

      createCaseButton = (FloatingActionButton) findViewById(CaseIdRes.create_case_button);
      if (createCaseButton != null) {
         createCaseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               onCreateCaseClicked();
            }
         });
      }

      if (this.toolbar != null) {
         this.toolbar.setNavigationIcon(ResourcesCompat.b(getResources(), CaseDrawableRes.cases_ic_clear, null));
         this.toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               onCloseClicked();
            }
         });
         this.toolbar.setNavigationContentDescription(CaseStringRes.cases_close_button_text);
      }

      if (genericErrorView != null) {
         // Replaces the shared generic error text with the list-specific subtitle.
         TextView errorText = (TextView) genericErrorView.findViewById(CaseIdRes.case_generic_error_message);
         errorText.setText(CaseStringRes.cases_list_view_error_subtitle_text);
      }

      // Both helpers read swipeRefreshLayout and recyclerView, so they must run after the
      // findViewById lookups above.
      setupRefresh();
      setupList();
   }

   /**
    * Called by the adapter observer whenever a reported range starts at position 0, and passes 0
    * to the recycler's layout manager.
    */
   private void scrollToTop() {
      recyclerView.getLayoutManager().y1(0);
   }

   /**
    * Draws the swipe feedback under a row and turns a finished swipe into a dismissal, reading
    * caseListAdapter and swipeRefreshLayout from the enclosing view.
    */
   private class CaseSwipeCallback extends ItemTouchHelper.SimpleCallback {

      private Drawable background;
      private Drawable checkIcon;
      private int checkMargin;

      CaseSwipeCallback() {
         // Gives no drag directions and allows swiping both left and right, per SimpleCallback's
         // (dragDirs, swipeDirs) constructor; the drawables and margin are resolved once here and
         // reused on every frame.
         super(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);

         background = new ColorDrawable(ContextCompat.c(getContext(), CaseColorRes.salesforce_feedback_secondary));
         checkIcon = ResourcesCompat.b(getResources(), CaseDrawableRes.cases_ic_check, getContext().getTheme());
         checkMargin = getResources().getDimensionPixelSize(CaseDimenRes.cases_case_list_check_horizontal_margin);
      }

      @Override
      public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
         return false;
      }

      @Override
      public void B(RecyclerView.ViewHolder viewHolder, int direction) {
         // Direction is ignored, so either swipe dismisses; when getCase finds no case for the
         // holder, nothing is forwarded.
         CaseSummary caseSummary = caseListAdapter.getCase(viewHolder.v());
         if (caseSummary != null) {
            onCaseDismissed(caseSummary);
         }
      }

      @Override
      public void u(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
         // Drawing happens only in the swipe state; in any other state neither the custom drawing
         // nor the super call runs.
         if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Disable swipe to refresh while swiping a case.
            swipeRefreshLayout.setEnabled(!isCurrentlyActive);

            View itemView = viewHolder.itemView;

            final int totalSwipe = itemView.getWidth();
            // Progress is the swiped fraction of the row width: a 1000 px row dragged 250 px
            // either way gives 0.25.
            final float swipePercentCompleted = Math.abs(dX) / totalSwipe;

            final int top = itemView.getTop();
            final int bottom = itemView.getBottom();
            final int height = bottom - top;
            final int maxX = itemView.getRight();
            final int left = itemView.getLeft();

            // The icon fades in as the swipe progresses
            final int iconAlpha = (int) (swipePercentCompleted * 255);
            // Calculate 50% bigger
            final int currentIntrinsicWidth = (int) (checkIcon.getIntrinsicWidth() + (checkIcon.getIntrinsicWidth() * (.5f * swipePercentCompleted)));
            // Icon size grows linearly toward 1.5 times its intrinsic size: a 48 px icon at 0.25
            // progress is 48 + 48 × 0.125 = 54 px, with alpha 63.
            final int currentIntrinsicHeight = (int) (checkIcon.getIntrinsicHeight() + (checkIcon.getIntrinsicHeight() * (.5f * swipePercentCompleted)));

            // Centers the icon vertically: a 100 px row with a 54 px icon puts the icon 23 px
            // below the row top, ending 77 px below it.
            final int iconTop = top + (height - currentIntrinsicHeight) / 2;
            final int iconBottom = iconTop + (currentIntrinsicHeight);

            int backgroundLeft, backgroundRight, iconLeft, iconRight;
            // The sign of dX picks the side: the background covers the strip the row has uncovered
            // and the icon is pinned checkMargin inside the edge the swipe started from.
            if (dX > 0) {
               // Right Swipe - Positive dX
               backgroundLeft = itemView.getLeft();
               backgroundRight = (int) dX;
               iconLeft = left + checkMargin;
               iconRight = iconLeft + currentIntrinsicWidth;
            } else {
               // Left Swipe - Negative dX
               backgroundLeft = (int) (maxX + dX);
               backgroundRight = maxX;
               iconRight = maxX - checkMargin;
               iconLeft = iconRight - currentIntrinsicWidth;
            }

            // Draw the background rectangle
            background.setBounds(backgroundLeft, top, backgroundRight, bottom);
            // The background is drawn before the icon so the icon stays on top of it.
            background.draw(c);

            // Draw the check mark
            checkIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            checkIcon.setAlpha(iconAlpha);
            checkIcon.draw(c);
            super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
         }
      }
   }

   private void setupList() {
      if (recyclerView != null) {
         final Resources resources = getResources();
         // A vertical, non-reversed layout, so position 0 is the first row at the top.
         recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
         recyclerView.i(new CaseListDividerDecoration(
            ContextCompat.e(getContext(), CaseDrawableRes.cases_list_divider),
            resources.getDimensionPixelSize(CaseDimenRes.cases_case_list_divider_left_padding),
            0));
         // The anonymous subclass routes each tapped row's CaseSummary to onCaseSelected and on to
         // the presenter.
         caseListAdapter = new CaseListAdapter(getContext()) {
            @Override
            void onCaseTapped(CaseSummary caseSummary) {
               onCaseSelected(caseSummary);
            }
         };
         // Both overrides act only when the reported range begins at position 0; ranges further
         // down do nothing.
         caseListAdapter.A(new RecyclerView.AdapterDataObserver() {
            @Override
            public void b(int positionStart, int itemCount) {
               // If it was our top - we should scroll to the top
               if (positionStart == 0){
                  scrollToTop();
               }
            }

            @Override
            public void d(int positionStart, int itemCount) {
               // If it was our top - we should scroll to the top
               if (positionStart == 0){
                  scrollToTop();
               }
            }
         });

         recyclerView.setAdapter(caseListAdapter);
         ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new CaseSwipeCallback());
         itemTouchHelper.m(recyclerView);

         // Each scroll delta goes to onListScrolled, which counts it only while a snackbar is
         // held.
         recyclerView.m(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
               onListScrolled(dy);
            }
         });
      }
   }

   private void setupRefresh() {
      if (swipeRefreshLayout != null) {
         swipeRefreshLayout.setOnRefreshListener(this);
      }
   }

   /**
    * Registered by setupRefresh as the pull-to-refresh listener; the refresh request and the
    * snackbar step are independent, so either runs without the other.
    */
   @Override public void onRefresh() {
      // Refresh the results and dismiss a visible snackbar.
      if (presenter != null) {
         presenter.refresh();
      }
      if (snackbar != null && snackbar.G()) {
         snackbar.t();
      }
   }

   /**
    * This and the other presenter forwarders below check for null, so events before setPresenter
    * are dropped.
    */
   void onCaseSelected(CaseSummary caseSummary) {
      if (presenter != null) {
         presenter.onCaseSelected(caseSummary);
      }
   }

   void onCaseDismissed(CaseSummary caseSummary) {
      if (presenter != null) {
         presenter.onCaseDismissed(caseSummary);
      }
   }

   void onCreateCaseClicked() {
      if (presenter != null) {
         presenter.onCreateCase();
      }
   }

   void onListScrolled(int y) {
      if (snackbar != null) {
         // Absolute values make both directions count: scrolling 120 px down then 90 px up totals
         // 210, which reaches 200, so the snackbar is handled and the field cleared.
         scrollDistance += Math.abs(y);
         if (scrollDistance >= 200) {
            snackbar.t();
            snackbar = null;
         }
      }
   }

   void onCloseClicked() {
      if (presenter != null) {
         presenter.onClose();
      }
   }

   public void setPresenter(CaseListPresenterContract presenter) {
      this.presenter = presenter;
   }

   public void setTitle(String title) {
      this.toolbar.setTitleText(title);
   }
}
