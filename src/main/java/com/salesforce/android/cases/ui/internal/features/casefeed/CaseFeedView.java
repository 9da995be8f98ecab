/*
 * Shows the feed of one case with a toolbar, a pull-to-refresh list and a message composer, and
 * hands user actions to a CaseFeedPresenter. setupViews inflates the layout into this view, sets
 * up the message input, attaches a FeedManager to the recycler and hooks refresh, back and send to
 * the presenter. The send button stays disabled until MessageTextWatcher reports non-empty text,
 * and both the button and the keyboard send action go through onSendClicked to sendMessage.
 * setPresenter has to be called before setCaseId, which loads the case and throws without a
 * presenter.
 */
package com.salesforce.android.cases.ui.internal.features.casefeed;

import $.CaseDrawableRes;
import $.StringUtils;
import $.FeedLayoutManagerHelper;
import $.ResourcesCompat;
import $.CaseColorRes;
import $.CaseFeedContractView;
import $.CaseLayoutRes;
import $.ContextCompat;
import $.CaseStringRes;
import $.CaseIdRes;
import $.FeedItemFactory;
import $.MessageTextWatcher;
import $.FeedManager;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.salesforce.android.service.common.ui.views.SalesforceProgressSpinner;
import com.salesforce.android.service.common.ui.views.SalesforceTitleTextToolbar;

public class CaseFeedView extends CoordinatorLayout implements CaseFeedContractView,MessageTextWatcher.MessageTextListener {

   SalesforceTitleTextToolbar toolbar;
   View caseFeedContainer;
   RecyclerView recyclerView;
   SalesforceProgressSpinner progressSpinner;
   ViewGroup genericErrorView;
   ViewGroup networkErrorView;
   SwipeRefreshLayout swipeRefreshLayout;
   /**
    * Built in setupViews with a FeedItemFactory and a FeedLayoutManagerHelper, and attached to the
    * recycler only when the layout has one.
    */
   FeedManager feedManager;

   EditText messageInput;
   View sendButton;
   MessageTextWatcher messageTextWatcher;

   /**
    * Set after construction through setPresenter; the refresh, back and send paths all reach it,
    * and setCaseId refuses to run without it.
    */
   CaseFeedPresenter presenter;

   public CaseFeedView(Context context) {
      this(context, null);
   }

   public CaseFeedView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public CaseFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      setupViews(context);
   }

   private void setupViews(final Context context) {

      final LayoutInflater inflater = LayoutInflater.from(context);
      // Inflates with attachToRoot true, so the layout's children become children of this view and
      // the findViewById calls below can find them.
      inflater.inflate(CaseLayoutRes.case_feed_view, this, true);
      toolbar = (SalesforceTitleTextToolbar) findViewById(CaseIdRes.toolbar);

      caseFeedContainer = findViewById(CaseIdRes.case_feed_container);
      recyclerView = (RecyclerView) findViewById(CaseIdRes.recycler_view);
      progressSpinner = (SalesforceProgressSpinner) findViewById(CaseIdRes.progress_spinner);
      genericErrorView = (ViewGroup) findViewById(CaseIdRes.case_generic_error_view);
      networkErrorView = (ViewGroup) findViewById(CaseIdRes.case_network_error_view);
      messageInput = (EditText) findViewById(CaseIdRes.salesforce_message_input);
      sendButton = findViewById(CaseIdRes.salesforce_send_message_button);

      messageTextWatcher = new MessageTextWatcher();
      messageTextWatcher.setListener(this);

      // Captured after the color filter is applied, so the focus-loss handler brings back the
      // filtered drawable.
      final Drawable originalBackground;
      if (messageInput != null) {
         messageInput.getBackground().setColorFilter(ContextCompat.c(context.getApplicationContext(), CaseColorRes.salesforce_contrast_secondary), PorterDuff.Mode.SRC_IN);

         originalBackground = messageInput.getBackground();
         // Turning off horizontal scrolling and lifting the line limit lets a long message wrap
         // onto more lines instead of scrolling sideways.
         messageInput.setHorizontallyScrolling(false);
         messageInput.setMaxLines(Integer.MAX_VALUE);
         messageInput.addTextChangedListener(messageTextWatcher);
         messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                  @Override
                  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                     // 4 is the IME send action.
                     if (actionId == 4 && sendButton.isEnabled()) {
                        // Uses the same path as the send button, so the text still has to pass the
                        // check in sendMessage.
                        onSendClicked();
                        return true;
                     }
                     // Returning false leaves other actions, and a send while the button is
                     // disabled, to the default editor handling.
                     return false;
                  }
               }
         );
         messageInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
               // While focused the background becomes a plain transparent color; on losing focus
               // the saved drawable is put back.
               if (hasFocus) {
                  messageInput.setBackgroundColor(ContextCompat.c(context, android.R.color.transparent));
               } else {
                  messageInput.setBackground(originalBackground);
               }
            }
         });
      }

      swipeRefreshLayout = (SwipeRefreshLayout) findViewById(CaseIdRes.swipe_refresh_layout);
      if (swipeRefreshLayout != null) {
         swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // presenter is read when the gesture happens, so it has to be set by then.
               presenter.refresh();
            }
         });
      }
      if (toolbar != null) {
         toolbar.setNavigationIcon(ResourcesCompat.b(getResources(), CaseDrawableRes.cases_ic_arrow_back, null));
         toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               navigateBack();
            }
         });
         toolbar.setNavigationContentDescription(CaseStringRes.cases_navigate_back_content_description);
      }

      feedManager = new FeedManager.Builder()
         .setItemFactory(new FeedItemFactory())
         .setLayoutHelper(new FeedLayoutManagerHelper())
         .build();

      if (recyclerView != null) {
         feedManager.attachTo(recyclerView);
      }

      if (sendButton != null) {
         // Starts disabled; onTextChanged enables it once the watcher reports text of length above
         // zero.
         sendButton.setEnabled(false);
         sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               onSendClicked();
            }
         });
      }
   }

   private void onSendClicked() {
      // Sends whatever the input holds at the moment of the click or editor action.
      sendMessage(messageInput.getText().toString());
   }

   @Override
   public void onTextChanged(Editable s) {
      // Length counts every character, so a single space enables the button; sendMessage applies
      // its own StringUtils.hasText check before anything reaches the presenter.
      boolean isNonEmpty = s.length() > 0;
      sendButton.setEnabled(isNonEmpty);
   }

   public void navigateBack() {
      presenter.navigateBack();
   }

   void sendMessage(String message) {
      // Does nothing when no presenter is set or when StringUtils.hasText rejects the text.
      if (presenter != null && StringUtils.hasText(message)) {
         presenter.sendMessage(message);
      }
   }

   public Context getApplicationContext() {
      return this.getContext().getApplicationContext();
   }

   @Override
   public void setCaseId(String caseId) {
      // Both a presenter and a caseId are required; call setPresenter first or this throws
      // IllegalStateException instead of loading.
      if (presenter != null && caseId != null) {
         presenter.loadCase(caseId);
      } else {
         throw new IllegalStateException("CaseFeedContract.Presenter and caseId cannot be null.");
      }
   }

   public void setPresenter(CaseFeedPresenter presenter) {
      this.presenter = presenter;
   }

   public void setTitle(String title) {
      toolbar.setTitleText(title);
   }
}
