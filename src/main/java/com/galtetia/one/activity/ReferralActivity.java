/*
 * Shows a referral screen whose texts come from the translation dictionary and from CMS blocks,
 * and lets a signed-in user share a referral link. onCreate binds the views, sets the three CMS
 * block keys, starts one load per key and then picks country-specific share texts. Loaded blocks
 * arrive as CmsBlockItem events on the main thread and are routed to a view by comparing the event
 * title with those keys. A tap on send either starts authorization or fetches the user's referral
 * and opens a plain-text share chooser.
 */
package com.galtetia.one.activity;

import dagger.android.AndroidInjection;
import app.core.CmsBlockItem;
import app.core.CmsLoader;
import app.core.Logger4;
import app.core.SessionManager;
import app.core.ReferralApi;
import app.core.ResultCallback;
import androidx.core.app.ShareCompat;
import app.core.TopBarView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.UserReferral;
import com.galtetia.one.model.cms.Block;
import com.galtetia.one.model.locale.CountryConfig;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and the terms link, telling them apart by view id
 * in onClick.
 */
public class ReferralActivity extends BaseActivity implements View.OnClickListener {

    private Context context = null;
    private AppCompatButton sendButton;
    private TextView messageView;
    private AppCompatButton viewReferralsButton;

    String contentBlockKey;
    String conditionsBlockKey;
    TextView conditionsView;

    /**
     * Both hold placeholder strings after the key setup in onCreate and are replaced by translated
     * texts at its end; EMAIL_BODY is then used as a format string whose only argument is the
     * referral link.
     */
    String EMAIL_SUBJECT;
    String EMAIL_BODY;
    String tcBlockKey;
    TextView tcView;
    /**
     * Passed to SessionManager.authorize when a logged-out user taps send; success only registers
     * the event bus, so the share is not started and the user has to tap send again, while failure
     * leaves the screen unchanged.
     */
    public AuthorizationCallBack authorizationCallback = new AuthorizationCallBack() {

        @Override
        public void onSuccess(JSONObject response) {
            Companion.registerEventBus();
        }

        @Override
        public void onFailure(MyGaltetiaError error) {
        }
    };

    @Override
    protected ViewGroup getRootContainer() {
        return (ViewGroup) findViewById(R.id.referral_container);
    }

    @Override
    public String getTrackingCategory() {
        return "referral";
    }

    @Override
    public String getTrackingLabel() {
        return "referral";
    }

    @Override
    public String getActivityName() {
        return ReferralActivity.class.getSimpleName();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero for both animation resources turns off the exit transition after the activity
        // finishes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendReferral:
                if (!SessionManager.isLoggedIn()) {
                    SessionManager.authorize(getTrackingCategory(), authorizationCallback);
                } else {
                    CountryConfig countryConfig = SettingsController.getInstance().getApiCountry();
                    // Falls back to campaign id "1" when the country config is null or its
                    // campaign id is null or empty; a config returning "7" sends "7".
                    String referralId = countryConfig != null && countryConfig.getReferralCampaignId() != null && !countryConfig.getReferralCampaignId().isEmpty() ? countryConfig.getReferralCampaignId() : "1";
                    ReferralApi.fetchUserReferral(referralId,Companion.isNetworkAvailable(), new ResultCallback<UserReferral, GaltetiaOneErrorResponse>() {
                        @Override
                        public void onSuccess(UserReferral response) {
                            // The share starts only when both the response and its referral link
                            // are non-null; otherwise the tap has no visible effect, and onError
                            // is empty as well.
                            if (response != null) {
                                if (response.getReferralLink() != null) {
                                    // Builds a send intent of type text/plain; with a body of
                                    // "Join with %s" and a link "L", the shared text becomes "Join
                                    // with L", and the subject is EMAIL_SUBJECT.
                                    Intent intent = new ShareCompat.IntentBuilder(ReferralActivity.this)
                                            .setType("text/plain")
                                            .setText(String.format(EMAIL_BODY, response.getReferralLink()))
                                            .setSubject(EMAIL_SUBJECT)
                                            .getIntent();
                                    // Launching only when some activity resolves the intent avoids
                                    // ActivityNotFoundException on devices without a share target.
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(GaltetiaOneErrorResponse error) {

                        }
                    });

                }
                break;
            case R.id.start_button:
                finish();
                break;
            case R.id.viewReferrals:
                Intent intent = new Intent(this, RafListActivity.class);
                startActivity(intent);
                break;
            case R.id.referralTc:
                // Opens the terms page as a CMS block in a web view, with a fixed block key and a
                // translated title.
                startActivity(WebviewActivity.createBlockIntent(this, "galtetia_one_tc_referral", Dictionary.translate(R.string.referral_tc)));
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread because it writes to views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCmsBlockLoaded(CmsBlockItem event) {
        // 1359: a CMS block arrived; 1361: show the local message instead
        switch (event.getViewType()) {
            case 1359:
                // Only selected events with a non-empty title go on, since the title is used as
                // the CMS key for matching.
                if (!event.isSelected() || event.getTitle() == null || event.getTitle().isEmpty()) return;
                Block block = event.getBlock();
                String key = event.getTitle();
                if (block != null) {
                    // Each block key maps to one view, and each view is null-checked because a
                    // layout without it yields null from findViewById.
                    if (key.equals(contentBlockKey) && messageView != null) {
                        Logger4.e("ReferralActivity", "loaded cms block " + block.getName());
                        messageView.setText(block.getContent());
                    } else if (key.equals(conditionsBlockKey) && conditionsView != null) {
                        Logger4.e("ReferralActivity", "loaded cms block " + block.getName());
                        conditionsView.setText(block.getContent());
                    } else if (key.equals(tcBlockKey) && tcView != null) {
                        Logger4.e("ReferralActivity", "loaded cms block " + block.getName());
                        tcView.setText(block.getContent());
                    }
                }
                break;
            case 1361:
                if (messageView != null)
                    messageView.setText(Dictionary.translate(R.string.referral_message));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, as dagger.android requires for activities.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_referral);
        sendButton = findViewById(R.id.sendReferral);
        messageView = findViewById(R.id.referralsMessage);
        conditionsView = findViewById(R.id.referralConditions);

        viewReferralsButton = findViewById(R.id.viewReferrals);
        viewReferralsButton.setText(Dictionary.translate(R.string.referral_list));

        View close = findViewById(R.id.start_button);
        close.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the view's space in the layout, and shrinking its width to the margin
        // dimension leaves only a small gap; no click listener is set on this view here.
        close.getLayoutParams().width = (int) getResources().getDimension(R.dimen.margin_8dp);

        tcView = findViewById(R.id.referralTc);

        sendButton.setOnClickListener(this);
        viewReferralsButton.setOnClickListener(this);
        // The terms view may be absent from the layout; when present it is clickable and
        // underlined so it reads like a link.
        if (tcView != null) {
            tcView.setOnClickListener(this);
            tcView.setPaintFlags(tcView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (sendButton != null) {
            sendButton.setText(Dictionary.translate(R.string.referral_send_button));
        }

        dataHelper = new TopBarView(findViewById(R.id.top_bar), "normal", this);
        dataHelper.getTitleView().setText(
                Dictionary.translate(R.string.referral_title));

        // The keys are set before the loads below, so any block event handled by onCmsBlockLoaded
        // can be matched against them.
        contentBlockKey = "referral_content";
        conditionsBlockKey = "referral_conditions_bottom";
        tcBlockKey = "referral_tc_link";
        EMAIL_SUBJECT = "referral_subject";
        EMAIL_BODY = "referral_body";

        // Starts one load per block, each passing the current network state; the results come back
        // through onCmsBlockLoaded rather than as return values.
        CmsLoader.load("referral_content", Companion.isNetworkAvailable());
        CmsLoader.load(conditionsBlockKey, Companion.isNetworkAvailable());
        CmsLoader.load(tcBlockKey, Companion.isNetworkAvailable());

        // The country code is lower-cased before matching, so "NG" selects the "ng" texts; a null
        // country config becomes "" and falls through to default.
        switch (SettingsController.getInstance().getApiCountry() != null ? SettingsController.getInstance().getApiCountry().getCode().toLowerCase() : "") {
            case "eg":
                EMAIL_SUBJECT = Dictionary.translate(R.string.referral_subject_eg);
                EMAIL_BODY = Dictionary.translate(R.string.referral_body_eg);
                break;
            case "ng":
                EMAIL_SUBJECT = Dictionary.translate(R.string.referral_subject_ng);
                EMAIL_BODY = Dictionary.translate(R.string.referral_body_ng);
                break;
            case "ke":
                EMAIL_SUBJECT = Dictionary.translate(R.string.referral_subject_ke);
                EMAIL_BODY = Dictionary.translate(R.string.referral_body_ke);
                break;
            case "gh":
                EMAIL_SUBJECT = Dictionary.translate(R.string.referral_subject_gh);
                EMAIL_BODY = Dictionary.translate(R.string.referral_body_gh);
                break;
            case "ma":
                EMAIL_SUBJECT = Dictionary.translate(R.string.referral_subject_ma);
                EMAIL_BODY = Dictionary.translate(R.string.referral_body_ma);
                break;
            // Any other code, and the empty fallback, reuse the "ng" subject and body.
            default:
                EMAIL_SUBJECT = Dictionary.translate(R.string.referral_subject_ng);
                EMAIL_BODY = Dictionary.translate(R.string.referral_body_ng);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
