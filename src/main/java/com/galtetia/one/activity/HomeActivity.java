/*
 * Runs the home screen. onCreate checks that the REST client is initialized and finishes the
 * activity if it cannot be, then wires the toolbar, balance group, storefront list and app bar
 * behaviour, and may show a rate-app dialog. Each resume re-renders the storefront from the groups
 * held by ServiceActionController, requests coarse location (storing the last location, then
 * refreshing the storefront again), refreshes the wallet balance for a signed-in session, and
 * listens to the message center inbox until pause. Main-thread event bus handlers send store item
 * taps to web views, custom tabs, forms or activities by item type, and apply per-group show,
 * clear-error and reload events to the adapter.
 */
package com.galtetia.one.activity;

import app.core.Logger;
import app.core.LocationUtils;
import app.core.ToolbarController;
import app.core.StoreActionEvent;
import app.core.StoreGroupEvent;
import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel;
import app.core.FontResolver;
import app.core.TimestampUtils;
import app.core.UrlValidator;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtetia.one.DeepLinkHandler;
import app.core.DrawableUtils;
import com.galtetia.one.adapter.StoreGroupAdapter;
import com.galtetia.one.android.R;
import com.galtetia.one.components.BellView;
import com.galtetia.one.components.homepage.HomeLinearManager;
import com.galtetia.one.controller.BalanceCallback;
import com.galtetia.one.controller.CustomTabHelper;
import app.core.RefreshCallback;
import com.galtetia.one.controller.SettingsController;
import app.core.ResultCallback;
import app.core.PreferenceStore;
import app.core.FormPresenter;
import com.galtetia.one.controller.ServiceActionController;
import app.core.ViewUtils;
import com.galtetia.one.controller.BalanceLoader;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.model.OneLocation;
import com.galtetia.one.model.locale.CountryConfig;
import com.galtetia.one.model.store.IStoreItem;
import com.galtetia.one.model.store.SeeMoreAction;
import com.galtetia.one.model.store.StoreGroup;
import com.galtetia.one.net.RestClient;
import app.core.Tracker;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.tracking.trackObjects.ClickTrackObject;
import com.galtetia.one.ui.FixAppBarLayoutBehavior;
import app.core.OrderSummaryViews;
import app.core.MessageDialogs;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;
import com.newrelic.agent.android.NewRelic;
import com.urbanairship.messagecenter.InboxListener;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    //region constants

    public static final String EXTRA_BUNDLE_SHOW_RATE_DIALOG = "bundleShowRateDialog";
    /**
     * Both extras are booleans read in onCreate, and this one is read only when the show-rate
     * extra is true.
     */
    public static final String EXTRA_BUNDLE_DIALOG_THIRD_BUTTON = "bundleDialogThirdButton";
    /**
     * Bundle key for lastAirshipSentDate, so a recreated activity keeps the sent time of the
     * newest message already flagged and does not flag it again.
     */
    private static final String LAST_AIRSHIP_SENT_DATE = "LAST_AIRSHIP_SENT_DATE";
    /**
     * Matched in onRequestPermissionsResult; a result with any other request code only refreshes
     * the storefront.
     */
    private static final int PERMISSIONS_REQUEST_COARSE_LOCATION = 34;

    //endregion

    //region private fields

    private View balanceGroup;
    /**
     * Shows either the sign-in prompt or the formatted balance. refreshBalance compares its
     * current text to decide whether to blank it before reloading.
     */
    private TextView balanceInfo;
    /**
     * Computed in refreshBalance and read by onClick to decide whether a balance tap should start
     * authorization. It stays false until the first refreshBalance, and an exception other than
     * NullPointerException during that check leaves the previous value.
     */
    private boolean signedIn = false;
    /**
     * refreshStorefront renders or updates nothing until onResume has set this, so groups loaded
     * before the first resume are not drawn.
     */
    private boolean resumed = false;
    /**
     * Set false once authorize has started from a balance tap, and set true again when
     * refreshBalance finds the user logged out or the authorization fails. This keeps repeated taps from starting several
     * authorizations.
     */
    private boolean balanceRefreshAllowed = true;

    /**
     * The adapter is attached only once, on the first refresh with a non-empty group list. Later
     * refreshes update that adapter in place.
     */
    private RecyclerView storefrontRecycler;
    private NestedScrollView storefrontScrollView;

    /**
     * Set when the user denies location, and cleared in onStart. This stops every onResume in the
     * same started session from asking again, while a stop and restart asks once more.
     */
    private boolean permissionDenied = false;
    /**
     * Created lazily in requestLastLocation on the first location request.
     */
    private FusedLocationProviderClient locationClient;

    private BellView bellView;
    private CoordinatorLayout homepageContainer;
    /**
     * One instance is kept, so the listener removed in onPause is the same object that onResume
     * added.
     */
    private final InboxListener messageCenterListener = this::onMessageCenterUpdated;
    /**
     * Caps reloads of an empty group list at two per start, and is reset in onStart. A null list
     * is reloaded on every refresh regardless of this count.
     */
    private int retryCount = 0;
    private Context context;
    //endregion

    private long lastAirshipSentDate;


    /**
     * Failure re-enables balance taps so the user can try again. Success goes through
     * onAuthReady(null), which ignores its argument and schedules a balance refresh on the UI
     * thread.
     */
    AuthorizationCallBack authCallBack = new AuthorizationCallBack() {
        @Override
        public void onFailure(MyGaltetiaError error) {
            System.out.println("");
            balanceRefreshAllowed = true;
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            onAuthReady(null);
        }
    };

    /**
     * Returns false when the check throws, so a failure here leads to a permission request rather
     * than a location read.
     */
    private boolean hasCoarseLocationPermission() {
        boolean result = false;
        try {
            int coarseLocationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            result = coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * On the first call with a non-empty list while resumed, builds the adapter and shows the
     * container. Later calls walk the groups by index. A group in error has that position cleared
     * in the adapter and its flag reset; otherwise a group marked for display is shown and
     * unmarked, so each mark shows it once. Example: [A marked, B in error] gives showGroupAt(0,
     * true), A unmarked, then clearErrorAt(1), B error false.
     */
    private void refreshStorefront() {
        try {
            List<StoreGroup> groups = ServiceActionController.getStoreGroups();
            if (groups != null && !groups.isEmpty() && resumed) {

                // A null recycler sends control to the else branch, where the per-group null check
                // skips every update.
                if (storefrontRecycler != null && storefrontRecycler.getAdapter() == null) {
                    storefrontRecycler.setVisibility(View.VISIBLE);
                    // Nested scrolling is turned off so the enclosing NestedScrollView does the
                    // scrolling.
                    storefrontRecycler.setNestedScrollingEnabled(false);
                    storefrontRecycler.setLayoutManager(new HomeLinearManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                    StoreGroupAdapter adapter = new StoreGroupAdapter(groups, storefrontScrollView);
                    storefrontRecycler.setAdapter(adapter);
                    homepageContainer.setVisibility(View.VISIBLE);
                } else {
                    // The loop index is used as the adapter position, so adapter positions must
                    // follow the order of getStoreGroups.
                    for (int i = 0; i < groups.size(); i++) {
                        StoreGroup group = groups.get(i);
                        if (storefrontRecycler != null && storefrontRecycler.getAdapter() != null) {
                            StoreGroupAdapter adapter = (StoreGroupAdapter) storefrontRecycler.getAdapter();
                            if (group != null && group.isError()) {
                                if (adapter != null) {
                                    adapter.clearErrorAt(i);
                                    group.setIsError(false);
                                }
                            } else {
                                if (adapter != null && group.isToBeDisplayed()) {
                                    adapter.showGroupAt(i, true);
                                    group.setToBeDisplayed(false);
                                }

                            }
                        }
                    }
                }
            } else if (groups == null || (groups.isEmpty() && retryCount < 2)) {
                retryCount++;
                ServiceActionController.loadStoreGroups();
                Logger.error("HomeActivity", Dictionary.translate(R.string.homepage_error_loading_venture_description));
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    protected ViewGroup getRootContainer() {
        return findViewById(R.id.homepage_container);
    }

    /**
     * Delivered by the event bus on the main thread. Item clicks are delegated with their tracking
     * fields, and "see more" opens the action URL only after it passes URL validation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreAction(StoreActionEvent event) {

        switch (event.getAction()) {
            // store item clicked
            case 1598: {
                onStoreItemClick(event.getItem(),
                        event.getCategory(),
                        event.getSource(),
                        event.getLabel(),
                        event.getSubCategory());
            }
            break;
            // "see more" clicked
            case 2547: {
                SeeMoreAction seeMoreAction = event.getSeeMoreAction();
                if (seeMoreAction != null) {
                    String url = seeMoreAction.getUrl();
                    if (UrlValidator.isValidUrl(url)) {
                        BaseTrackObject clickTrackObject = new ClickTrackObject("Clicked");
                        // The group slug is tracked as the sub-category before the web view opens.
                        clickTrackObject.addSubCategory(event.getGroup().getSlug());
                        Tracker.HomeTracking.trackSeeMore(clickTrackObject);
                        // The source is passed as an empty string, and the group title becomes the
                        // page title.
                        startActivity(WebviewActivity.createWebIntent(this, "", event.getGroup().getTitle(), url, true));
                    } else {
                        MessageDialogs.showError(this, "invalid action url " + url);
                    }
                }
            }
            break;
        }
    }

    /**
     * Not cancelable, so the dialog closes only through a button. Positive opens the store
     * listing, negative just closes, and the optional neutral button stores the same counter value
     * as the positive path without opening anything.
     */
    private void showRateAppDialog(Context context, boolean showNeutralButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.dialog_rate_app_title))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.dialog_rate_app_description))
                .setPositiveButton(getResources()
                        .getString(R.string.dialog_rate_app_positive_label), this::onRateAppPositiveClick)
                .setNegativeButton(getResources()
                        .getString(R.string.dialog_rate_app_negative_label), null);

        if (showNeutralButton) {
            builder.setNeutralButton(getResources()
                    .getString(R.string.dialog_rate_app_neutral_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PreferenceStore.putString("prefRateAppCounter", Integer.toString(11));
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * Both outcomes of the complete listener store a location as JSON under the same preference
     * key and then refresh the storefront. Complete listeners also run for failed tasks, so a
     * failure reaches refreshStorefront from both listeners. The complete listener is tied to this
     * activity and is removed when the activity stops.
     */
    private void requestLastLocation() {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        locationClient.getLastLocation()
                .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        final Gson gson = new GsonBuilder().create();
                        // getResult can be null when the device has no cached location; that case
                        // uses the stored fallback below.
                        if (task.isSuccessful() && task.getResult() != null) {
                            OneLocation oneLocation = new OneLocation(task.getResult().getLatitude(), task.getResult().getLongitude());
                            PreferenceStore.storeString("OneLocationLastLocation", gson.toJson(oneLocation));
                        } else {
                            // Falls back to LocationUtils' last known value, so the key is
                            // rewritten even without a fresh fix.
                            OneLocation lastOneLocation = LocationUtils.getLastLocation();
                            PreferenceStore.storeString("OneLocationLastLocation", gson.toJson(lastOneLocation));
                        }
                        refreshStorefront();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        refreshStorefront();
                    }
                });

    }

    /**
     * Requests the coarse location permission unless it was denied since the activity started.
     */
    private void requestLocationPermission() {
        // onResume calls this through checkLocationPermission. Without the flag, a denial would be
        // followed by a new prompt on every resume until onStart clears it.
        if (!permissionDenied) {
            // Permission has not been granted and must be requested.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_COARSE_LOCATION);
        }
    }

    /**
     * Signed in means a session exists, its checked string field is neither null nor empty, and
     * SessionController reports logged in. A NullPointerException forces false.
     */
    private void refreshBalance() {
        try {
            signedIn = com.galtetia.one.controller.SessionController.getSession() != null &&
                    com.galtetia.one.controller.SessionController.getSession().getMyjumia_cas_jsc() != null &&
                    !com.galtetia.one.controller.SessionController.getSession().getMyjumia_cas_jsc().isEmpty() &&
                    com.galtetia.one.controller.SessionController.isLoggedIn();
        } catch (NullPointerException ne) {
            NewRelic.recordHandledException(ne);
            signedIn = false;
        } catch (Exception e) {
            e.printStackTrace();
            NewRelic.recordHandledException(e);
        }

        if (signedIn) {
            // Blanks the view only when it is empty or shows the sign-in prompt, so a balance
            // shown earlier stays visible while the new one loads.
            if (balanceInfo != null && (
                    //empty
                    (balanceInfo.getText().toString().trim().equals("")
                            //sign in
                            || balanceInfo.getText().toString().trim().equals(Dictionary.translate(R.string.sign_in)))
            )) {
                balanceInfo.setText("");
            }
            loadBalanceInfo(com.galtetia.one.controller.SessionController.getSession().getMyjumia_cas_jsc());
        } else {
            // The sign-in prompt is restored only when the controller reports logged out. A
            // logged-in session whose field is empty leaves the text and the tap guard as they
            // were.
            if (balanceInfo != null && !com.galtetia.one.controller.SessionController.isLoggedIn()) {
                balanceInfo.setBackgroundColor(Color.TRANSPARENT);
                balanceInfo.setText(Dictionary.translate(R.string.sign_in));
                balanceRefreshAllowed = true;
            }
        }
    }


    /**
     * The callback passed in is ignored. The superclass receives one that refreshes the balance
     * through runOnUiThread, because the views may only be changed on the main thread.
     */
    @Override
    public void onAuthReady(RefreshCallback callback) {


        super.onAuthReady(() -> refreshBalanceOnUiThread());
    }

    private void refreshBalanceOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshBalance();
            }
        });
    }

    /**
     * A non-null response is formatted and shown, and its raw value is saved through
     * FormPresenter. A null response or a formatting exception leaves the view as it was.
     */
    private void loadBalanceInfo(String galtetia_cas_jsc) {
        BalanceCallback callback = new BalanceCallback() {
            @Override
            public void onBalance(BalanceModel response) {
                if (response != null) {
                    try {
                        String formattedBalance = TimestampUtils.formatBalance(response);
                        if (balanceInfo != null) {
                            balanceInfo.setBackgroundColor(Color.TRANSPARENT);
                            balanceInfo.setText(formattedBalance);
                            balanceInfo.setVisibility(View.VISIBLE);
                            ViewUtils.show(balanceInfo);
                            FormPresenter.saveBalance(getApplicationContext(), response.getValue());

                        }
                    } catch (Exception e) {
                        new Exception("");
                    }
                }
            }
        };
        // The balance view is passed in both view positions of the loader call.
        BalanceLoader.loadBalance(this, galtetia_cas_jsc, callback, balanceInfo, balanceInfo);
    }

    /**
     * Stores the counter first, then tries the store app's market scheme. If no activity handles
     * it, the web page for the same listing opens instead.
     */
    private void onRateAppPositiveClick(DialogInterface dialog, int which) {
        PreferenceStore.putString("prefRateAppCounter", Integer.toString(11));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galtetia.one.android")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.galtetia.one.android")));
        }
        dialog.dismiss();
    }


    /**
     * Routes by exact string match on the item type. Types not listed here do nothing, and the
     * "webview_with_authentication" route passes null as its first argument with callbacks that do
     * nothing.
     */
    protected void onStoreItemClick(IStoreItem item, String category, String source, String label, String subCategory) {

        if (item.getType().equals("webview_with_authentication")) {

            ServiceActionController.openAuthenticatedUrl(null, this, item.getUrl(), new ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse>() {
                @Override
                public void onSuccess(GaltetiaOneResponse galtetiaOneResponse) {

                }

                @Override
                public void onError(GaltetiaOneErrorResponse galtetiaOneErrorResponse) {

                }
            });
        }else

        if (item.getType().equals("custom_tab_url_type")) {
            String url = item.getUrl();
            // Only URLs that pass validation open in a custom tab; otherwise the item name is
            // formatted into the error template.
            if (UrlValidator.isValidUrl(url)) {
                CustomTabHelper.openUrl(this, url);
            } else {
                MessageDialogs.showError(this, String.format(Dictionary.translate(R.string.error_template_missing_store_url_for), item.getName()));
            }
        } else if (item.getType().equals("url_type")) {
            handleUrlTypeItem(item, category, source, label, subCategory);
        } else if (item.getType().equals("service_type") || item.getType().equals("digital_service")) {
            handleServiceItem(item, category, source, label, subCategory);
        } else if (item.getType().equals("google_ads")) {
            handleGoogleAdsItem(item, category, source, label, subCategory);
        } else if (item.getType().equals("cms_type")) {
            handleCmsItem(item, category, source, label, subCategory);
        } else if (item.getType().equals("screen")) {
            handleScreenItem(item, category, source, label, subCategory);
        }
    }

    private void handleGoogleAdsItem(IStoreItem item, String category, String source, String label, String subCategory) {
    }

    /**
     * Tracks the tap with the given sub-category and label, then opens the item URL as a block
     * page titled with the item title.
     */
    public void handleCmsItem(IStoreItem item, String category, String source, String label, String subCategory) {
        String url = item.getUrl();
        item.getName();
        BaseTrackObject clickTrackObject = new ClickTrackObject("Clicked");
        clickTrackObject.addSubCategory(subCategory);
        clickTrackObject.addLabel(label);
        Tracker.HomeTracking.trackContent(clickTrackObject);
        startActivity(WebviewActivity.createBlockIntent(this, url, item.getTitle()));
    }

    /**
     * A null name becomes "-", so the error reads, for example, "- / abc" for name null and URL
     * "abc". The tap is tracked before validation, so invalid URLs are counted too.
     */
    private void handleUrlTypeItem(IStoreItem item, String category, String source, String label, String subCategory) {
        String url = item.getUrl();
        String name = item.getName();
        if (name == null) {
            name = "-";
        }
        BaseTrackObject clickTrackObject = new ClickTrackObject("Clicked");
        clickTrackObject.addSubCategory(subCategory);
        clickTrackObject.addLabel(label);
        Tracker.HomeTracking.trackContent(clickTrackObject);
        if (UrlValidator.isValidUrl(url)) {
            // The event source is passed through to the web intent, unlike the "see more" path,
            // which passes an empty source.
            startActivity(WebviewActivity.createWebIntent(this, source, item.getTitle(), url, true));
        } else {
            MessageDialogs.showError(this, String.format(Dictionary.translate(R.string.error_template_missing_store_url_for), name + " / " + url));
        }
    }

    @Override
    public String getTrackingLabel() {
        return "homepage";
    }

    @Override
    public String getTrackingCategory() {
        return "homepage";
    }

    @Override
    public String getActivityName() {
        return HomeActivity.class.getSimpleName();
    }

    /**
     * Starts the activity named from the item key, with the showNav extra set to true. Any
     * exception from building or starting it shows a fixed error instead of crashing.
     */
    public void handleScreenItem(IStoreItem item, String category, String source, String label, String subCategory) {
        try {
            // The target class is built from the key; for example, key "Foo" gives
            // com.galtetia.one.activity.FooActivity. If no such activity exists, startActivity throws
            // and the message below is shown.
            Intent intent = new Intent().setClassName(getApplication(), "com.galtetia.one.activity." + item.getKey() + "Activity");
            intent.putExtra("showNav", true);
            startActivity(intent);

        } catch (Exception exception) {
            MessageDialogs.showError(this, "Current unavailable");
        }
    }

    /**
     * Splits the key on a literal pipe; it is escaped because split takes a regex, where a bare
     * pipe means alternation. Example: "a|b" gives service "a" and digital_service "b"; "a" gives
     * only service "a"; "a|b|c" ignores "c"; "" gives service "".
     */
    public void handleServiceItem(IStoreItem item, String category, String source, String label, String subCategory) {

        String[] serviceArray = item.getKey().split("\\|");

        String title = item.getTitle();


        Intent intent = new Intent(this, FormActivity.class);

        if (serviceArray.length > 1) {
            String serviceName = serviceArray[0];
            String digitalServiceName = serviceArray[1];

            intent.putExtra("service", serviceName);
            intent.putExtra("digital_service", digitalServiceName);
        } else {
            String serviceName = serviceArray[0];
            intent.putExtra("service", serviceName);
        }
        // The slug is indexed before the form activity starts.
        DeepLinkHandler.indexServiceBySlug(item.getUrl());
        // A null title becomes an empty string, so FormActivity always receives the title extra.
        intent.putExtra("title", title == null ? "" : title);


        startActivity(intent);

        // Tracking runs after startActivity, so it is recorded even though the form is already
        // launching.
        BaseTrackObject clickTrackObject = new ClickTrackObject("Clicked");
        clickTrackObject.addSubCategory(subCategory);
        clickTrackObject.addLabel(label);
        Tracker.HomeTracking.trackContent(clickTrackObject);
    }


    /**
     * The account and notification views come from the toolbar controller created in onCreate. A
     * balance tap starts authorization only when not signed in and no earlier tap is still
     * waiting, then blocks further taps until the auth callback or refreshBalance re-enables them.
     */
    @Override
    public void onClick(View view) {

        if (view.equals(dataHelper.getAccountView())) {
            startActivity(new Intent(HomeActivity.this, AccountActivity.class));
            Tracker.HamburgerMenuTracking.INSTANCE.trackMenu(new ClickTrackObject("Opened"));
        } else if (view.equals(balanceGroup)) {
            if (!signedIn && balanceRefreshAllowed) {
                com.galtetia.one.controller.SessionController.authorize(getTrackingLabel(), this.authCallBack);
                balanceRefreshAllowed = false;
            }
        } else if (view.equals(dataHelper.getNotificationView())) {
            startActivity(new Intent(HomeActivity.this, NotificationListActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Turns off the entry animation. The layout is set before super.onCreate, so its views
        // already exist when the base class runs.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_home);
        super.onCreate(savedInstanceState);
        context = this;
        RestClient restClient = RestClient.getInstance();
        boolean error = false;
        // When the API is not ready, re-initialization is tried only if a country config exists,
        // and it is checked again afterwards. finish() does not return early, so the rest of
        // onCreate still runs before the activity closes.
        if (!restClient.isGaltetiaApiInitialized()) {
            CountryConfig apiCountry = SettingsController.getInstance().getApiCountry();
            if (apiCountry != null) {
                restClient.reInitServices();
                error = !restClient.isGaltetiaApiInitialized();
            } else {
                error = true;
            }

            if (error) {
                MessageDialogs.showError(this, "Galtetia API not initialized | country = " + (apiCountry == null ? "-" : apiCountry.getCountryName()));
                finish();
            }
        }


        // onClick compares tapped views against the account and notification views held by this
        // controller.
        dataHelper = new ToolbarController(findViewById(R.id.top_bar), "homepage", this);
        bellView = findViewById(R.id.bell_view);
        bellView.setVisibility(View.VISIBLE);
        balanceGroup = findViewById(R.id.balance_group);
        balanceGroup.setOnClickListener(this);
        storefrontRecycler = findViewById(R.id.storefront_group);
        storefrontScrollView = findViewById(R.id.storefront_group_parent);
        homepageContainer = findViewById(R.id.homepage_container);
        // Replaces the app bar layout's coordinator behavior with FixAppBarLayoutBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.app_bar_layout).getLayoutParams();
        params.setBehavior(new FixAppBarLayoutBehavior());
        // The rate dialog appears only when the launching intent carries the show flag; the second
        // flag decides whether the neutral button is added.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(EXTRA_BUNDLE_SHOW_RATE_DIALOG)) {
                boolean isThirdButtonAllowed = getIntent().getExtras().getBoolean(EXTRA_BUNDLE_DIALOG_THIRD_BUTTON);
                showRateAppDialog(this, isThirdButtonAllowed);
            }
        }

        balanceInfo = findViewById(R.id.balance_info);
        TextView hint = findViewById(R.id.hint);
        OrderSummaryViews.INSTANCE.setWalletBalanceTitle(hint);
        try {
            // If the font cannot be loaded, the view keeps its default typeface.
            Typeface rubikMedium = FontResolver.getFont(this, R.font.rubik_medium);
            balanceInfo.setTypeface(rubikMedium);
        } catch (Exception ignored) {
        }
        AppCompatImageView walletIcon = balanceGroup.findViewById(R.id.wallet_button);
        walletIcon.setImageDrawable(DrawableUtils
                .getTintedDrawable(R.drawable.ic_account_balance_wallet, R.color.white, true));

        // Restores the flagged-message time; on a fresh start it stays 0.
        if (savedInstanceState != null) {
            lastAirshipSentDate = savedInstanceState.getLong(LAST_AIRSHIP_SENT_DATE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed here because onResume adds it, so updates are handled only while the screen is
        // in the foreground.
        MessageCenter.shared().getInbox().removeListener(messageCenterListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.info("HomeActivity", "onRequestPermissionResult");
        if (requestCode == PERMISSIONS_REQUEST_COARSE_LOCATION) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                refreshStorefront();
                Logger.info("HomeActivity", "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                requestLastLocation();
            } else {
                // Permission denied.
                permissionDenied = true;
                refreshStorefront();
            }
        } else {
            refreshStorefront();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before refreshStorefront, since that method draws nothing until this is true.
        resumed = true;
        refreshStorefront();
        // The location path refreshes the storefront again once a location is stored or the
        // permission result arrives.
        checkLocationPermission();
        refreshBalance();
        MessageCenter.shared().getInbox().addListener(messageCenterListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the flagged-message time so a recreated activity does not flag the same message
        // again.
        super.onSaveInstanceState(outState);
        outState.putLong(LAST_AIRSHIP_SENT_DATE, lastAirshipSentDate);
    }

    /**
     * Compares only the message at index 0 against the stored time. Example: stored 1000 and first
     * message sent at 1500 shows the dot and stores 1500; the next update with the same list hides
     * it. The dot therefore shows only on the update that brings a newer message.
     */
    private void onMessageCenterUpdated() {
        List<Message> messages = MessageCenter.shared().getInbox().getMessages();
        if (!messages.isEmpty() && lastAirshipSentDate < messages.get(0).getSentDateMS()) {
            lastAirshipSentDate = messages.get(0).getSentDateMS();
            bellView.showNewMessage();
        } else {
            bellView.hideNewMessage();
        }
    }

    @Override
    protected void onStart() {
        // Each start allows two fresh empty-list reloads and one new permission prompt.
        super.onStart();
        retryCount = 0;
        permissionDenied = false;
    }

    /**
     * With permission, the location is read directly; without it, the request goes through the
     * rationale check.
     */
    private void checkLocationPermission() {
        if (!hasCoarseLocationPermission()) {
            showPermissionRationale();
        } else {
            requestLastLocation();
        }
    }

    /**
     * Either branch requests the permission, still subject to permissionDenied; the branches
     * differ only in what they log.
     */
    private void showPermissionRationale() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Logger.info("HomeActivity", "Displaying permission rationale to provide additional context.");
            requestLocationPermission();
        } else {
            Logger.info("HomeActivity", "Requesting permission");
            requestLocationPermission();
        }
    }

    /**
     * Runs on the main thread. Adapter exceptions are swallowed per case, so a bad position or a
     * null recycler has no visible effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStoreEvent(StoreGroupEvent event) {
        switch (event.getType()) {
            // show the group at the given position
            case 1579: {
                try {
                    if (storefrontRecycler != null) {
                        StoreGroupAdapter adapter = (StoreGroupAdapter) storefrontRecycler.getAdapter();

                        // Requires position < item count before showing the group, so out-of-range
                        // positions are ignored.
                        if (adapter != null && adapter.getItemCount() > event.getPosition()) {
                            adapter.showGroupAt(event.getPosition(), true);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            break;

            // reload the storefront
            case 1580: {
                try {
                    StoreGroupAdapter adapter = (StoreGroupAdapter) storefrontRecycler.getAdapter();
                    // Reloads only for position -1 with an adapter present. The count comparison
                    // always holds then, because any count is greater than -1.
                    if (event.getPosition() == -1 && adapter != null && adapter.getItemCount() > event.getPosition()) {
                        refreshStorefront();
                    }
                } catch (Exception ignored) {
                }
            }
            break;

            // clear the error state of the group at the given position
            case 1581: {
                try {
                    if (storefrontRecycler != null) {
                        StoreGroupAdapter adapter = (StoreGroupAdapter) storefrontRecycler.getAdapter();
                        if (adapter != null && adapter.getItemCount() > event.getPosition()) {
                            adapter.clearErrorAt(event.getPosition());
                            // The model flag is cleared to match the adapter, so the event
                            // position must index the same list order as getStoreGroups.
                            StoreGroup group = ServiceActionController.getStoreGroups().get(event.getPosition());
                            group.setIsError(false);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            default:
                break;
        }
    }
}
