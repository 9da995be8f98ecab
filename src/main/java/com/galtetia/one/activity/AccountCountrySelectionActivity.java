/*
 * Lets a signed-in user pick a new country from the configured list and switches the whole app to
 * it. onCreate fills the list from ConfigurationManager, onItemClick turns a tapped row into a
 * CountryConfig, and onClick either just closes (same country as now) or calls changeCountry.
 * changeCountry sets the static restart flag, logs out first when a session exists, then applies
 * the country and calls onDestroy directly. onDestroy sees the flag and posts a delayed relaunch
 * that restarts the launcher activity and exits the process.
 */
package com.galtetia.one.activity;

import app.core.CacheManager;
import app.core.CountryAdapter;
import app.core.Logger;
import app.core.EventBusHelper;
import app.core.FormPresenter;
import app.core.SessionManager;
import app.core.TopBarView;
import app.core.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.model.locale.Countries;
import com.galtetia.one.model.locale.CountryConfig;
import com.galtetia.one.net.ConfigurationManager;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;

import java.util.List;

import org.json.JSONObject;

public class AccountCountrySelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Button selectButton;
    private RecyclerView countryRecycler;
    /**
     * Null until a row tap resolves to a config; onClick treats null as "nothing chosen".
     */
    private CountryConfig selectedCountry;
    /**
     * Filled in onCreate and may stay null if the configuration has no list; onItemClick indexes
     * it by adapter position.
     */
    List<Countries.Country> countries;
    private ViewGroup contentContainer;
    /**
     * This is static, so every instance of this screen shares it. It is cleared again if logout
     * fails; while set, any onDestroy of this class schedules a restart after tearing down.
     */
    private static boolean restartOnDestroy = false;

    @Override
    protected ViewGroup getRootContainer() {
        return contentContainer;
    }

    private void changeCountry() {

        // Set before logout starts so the later onDestroy call, from either branch, sees it and
        // schedules the restart.
        restartOnDestroy = true;

        if (SessionManager.isLoggedIn()) {

            try {

                // On failure a log line is written and the restart flag is cleared. The country is
                // not applied and nothing here schedules a restart.
                SessionManager.logout(this, new AuthorizationCallBack() {
                    @Override
                    public void onFailure(MyGaltetiaError error) {
                        Logger.log("Change Country", "Change Country failure: " + error.getError());
                        restartOnDestroy = false;
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Logger.log("Change Country", "Change Country onSuccess");
                        // The new country is applied only after logout succeeds, then onDestroy is
                        // invoked by hand while the flag is still true, which posts the restart.
                        applyCountryChange();
                        AccountCountrySelectionActivity.this.onDestroy();
                    }
                });
            } catch (Exception e) {
                // If logout throws, the loading dialog is hidden and restartOnDestroy is cleared.
                hideLoadingDialog();
                restartOnDestroy = false;
            }
        } else {
            // With no session there is nothing to log out, so the country is applied and the
            // restart triggered at once.
            applyCountryChange();
            AccountCountrySelectionActivity.this.onDestroy();
        }
    }

    private void restartApp() {

        // The launcher intent's component is wrapped in a task-clearing restart intent, so the app
        // reopens at its entry screen with a fresh back stack.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
        startActivity(mainIntent);

        // Ending the process discards all in-memory state, including the static restart flag and
        // any cached config, so the relaunch starts clean.
        Runtime.getRuntime().exit(0);
    }

    private void applyCountryChange() {

        // The stored language and locale are dropped before the country changes, so the new
        // country's settings are picked up on restart; cache and form state are cleared after the
        // switch so nothing from the old country survives.
        BaseActivity.updateTopicSubscription(true);
        Dictionary.removeLanguage();
        Dictionary.removeSelectedLocale();

        SettingsController.getInstance().changeApiCountry(selectedCountry, false);
        CacheManager.getInstance().clear();
        FormPresenter.reset();
        GaltetiaOneApp.applyCountryConfig();
    }

    private void scheduleRestart() {
        // The handler posts to the looper of the calling thread; the 100 ms delay lets the
        // teardown in onDestroy run before the process exits.
        new Handler().postDelayed(this::restartApp, 100);
    }



    @Override
    public String getTrackingCategory() {
        return "account_country_selection";
    }

    @Override
    public String getTrackingLabel() {
        return "account_country_selection";
    }

    @Override
    public String getActivityName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if(v == null) {
            return;
        }
        // The bottom select button and the top bar's action button share this handling.
        if (v.equals(selectButton) || (dataHelper != null && v.equals(dataHelper.getActionButton()))) {

            if (selectedCountry != null) {
                // With no current country, or one with an empty code, any selection counts as a
                // change.
                if (SettingsController.getInstance().getApiCountry() == null || SettingsController.getInstance().getApiCountry().getCode() == null || SettingsController.getInstance().getApiCountry().getCode().isEmpty()) {
                    changeCountry();
                } else {
                    // Example: current code "FR" and selected "FR" just closes the screen;
                    // selected "DE" goes through changeCountry.
                    if (SettingsController.getInstance().getApiCountry().getCode().equals(selectedCountry.getCode())) {
                        finish();
                    } else {
                        changeCountry();
                    }
                }

            } else {
                if(countryRecycler != null) {
                    // With no row chosen, no change happens; the list's background is set to the
                    // white button shape instead.
                    EventBusHelper.setBackground(countryRecycler, ViewUtils.createDrawable(R.drawable.shape_button_white, false));
                }
            }
        } else {
            if (dataHelper != null &&
                    v.equals(dataHelper.getBackButton())) {
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_country_selection);

        contentContainer = findViewById(R.id.content);

        // dataHelper is an inherited field; onClick checks its action and back buttons, so it must
        // be set before any click arrives.
        dataHelper = new TopBarView(findViewById(R.id.top_bar), "normal", this);
        dataHelper.getActionButton().setText(Dictionary.translate(R.string.account_country_selection_top_button));
        dataHelper.getActionButton().setOnClickListener(this);
        dataHelper.getTitleView().setText(Dictionary.translate(R.string.account_country_selection_title));

        TextView textHeader = findViewById(R.id.description_country_content_description);
        if(textHeader != null) {
            textHeader.setText(Dictionary.translate(R.string.account_country_selection_description));
        }

        countryRecycler = findViewById(R.id.account_country_recycler);

        selectButton = findViewById(R.id.account_select_country_button);
        selectButton.setText(Dictionary.translate(R.string.account_country_selection_bottom_button));
        selectButton.setOnClickListener(this);

        countries = ConfigurationManager.getCoutriesList();

        // Without a list the recycler gets no adapter or layout manager, so no row can be tapped
        // and selectedCountry stays null.
        if (countries != null) {

            CountryAdapter countryAdapter = new CountryAdapter(countries, this);

            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

            countryRecycler.setLayoutManager(horizontalLayoutManager);

            countryRecycler.setVisibility(View.VISIBLE);
            countryRecycler.setAdapter(countryAdapter);
        }
    }

    @Override
    protected void onDestroy() {

        // A pending country change restarts the app after the normal teardown
        if(restartOnDestroy) {
            // The restart is posted before the base teardown runs, but its delay means it fires
            // afterwards.
            scheduleRestart();
            super.onDestroy();
            return;
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // Row position maps to the config id of the same list given to the adapter. Any
            // failure (null list, bad position, lookup error) is swallowed and keeps the previous
            // selection.
            selectedCountry = ConfigurationManager.getCountryConfig(countries.get(position).getConfig());
        } catch (Exception e) {
        }
    }
}
