/*
 * Lets the user pick one of the current API country's supported languages and restarts the app in
 * it. onCreate lists those languages, onItemClick stores the tapped row's code, and onClick either
 * closes (language unchanged) or calls applyLanguage. applyLanguage resets and reinitializes the
 * dictionary and settings with the new tag, clears the cache, sets a language-country locale on
 * MyGaltetia and schedules a restart that relaunches the entry screen and exits the process.
 */
package com.galtetia.one.activity;

import dagger.android.AndroidInjection;
import app.core.CacheManager;
import app.core.EventBusHelper;
import app.core.LanguageAdapter;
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
import com.galtetia.one.model.Language;
import com.galtetia.one.model.SupportedLanguage;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.core.MyGaltetia;

import java.util.List;
import java.util.Locale;

public class AccountLanguageSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Button selectButton;
    private RecyclerView languageRecycler;
    /**
     * Null or empty means no row chosen yet; onClick checks both.
     */
    private String selectedLanguageCode;
    private ViewGroup contentContainer;

    @Override
    protected ViewGroup getRootContainer() {
        return contentContainer;
    }

    private void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
        startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    private void applyLanguage() {

        Dictionary.removeLanguage();
        Dictionary.removeSelectedLocale();

        // The bare code from the list is turned into a Language and its string form is what the
        // dictionary, settings and stored locale all receive.
        String languageCodeWithCountryCode = Language.Companion.fromLanguageCode(selectedLanguageCode).toString();

        Dictionary.setCurrentLocale(languageCodeWithCountryCode);
        Dictionary.init(languageCodeWithCountryCode, GaltetiaOneApp.getAppContext());

        SettingsController.getInstance().initLanguage(languageCodeWithCountryCode);
        CacheManager.getInstance().clear();
        // Lowercased language of the new locale, a hyphen, then the lowercased API country code;
        // for example language "fr" with country "BE" gives "fr-be". The API country must be set
        // here.
        MyGaltetia.INSTANCE.setLocale(Dictionary.getCurrentLocale().getLanguage().toLowerCase(Locale.ROOT) + "-" + SettingsController.getInstance().getApiCountry().getCode().toLowerCase(Locale.ROOT));
        scheduleRestart();
    }

    private void scheduleRestart() {
        // Posted on the current thread's looper; the 100 ms delay lets the current work finish
        // before restartApp ends the process.
        new Handler().postDelayed(this::restartApp, 100);
    }


    @Override
    public String getTrackingCategory() {
        return "account_language_selection";
    }

    @Override
    public String getTrackingLabel() {
        return "account_language_selection";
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
        if (v.equals(selectButton) || (dataHelper != null && v.equals(dataHelper.getActionButton()))) {

            if(selectedLanguageCode != null && !selectedLanguageCode.isEmpty()) {
                // Counts as unchanged if the codes are equal, or if the chosen code starts with
                // the current tag ignoring case; e.g. current "en" and chosen "en-GB" just closes
                // the screen.
                if(SettingsController.getInstance().getSelectedLanguage().getTag().equals(selectedLanguageCode) || selectedLanguageCode.toLowerCase().startsWith(SettingsController.getInstance().getSelectedLanguage().getTag().toLowerCase())){
                    finish();
                } else {
                    applyLanguage();
                }
            } else {
                if(languageRecycler != null) {
                    // With no language chosen nothing is applied; the list background is set to
                    // the white button shape instead.
                    EventBusHelper.setBackground(languageRecycler, ViewUtils.createDrawable(R.drawable.shape_button_white, false));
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

        // Injection runs before super.onCreate so injected members exist before the base class
        // sets up.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_language_selection);

        contentContainer = findViewById(R.id.content);

        dataHelper = new TopBarView(findViewById(R.id.top_bar), "normal", this);
        dataHelper.getActionButton().setText(Dictionary.translate(R.string.account_language_selection_top_button));
        dataHelper.getActionButton().setOnClickListener(this);
        dataHelper.getTitleView().setText(Dictionary.translate(R.string.account_language_selection_title));

        TextView textHeader = findViewById(R.id.description_language_content_description);
        if(textHeader != null) {
            textHeader.setText(Dictionary.translate(R.string.account_language_selection_description));
        }

        languageRecycler = findViewById(R.id.account_language_recycler);

        selectButton = findViewById(R.id.account_select_language_button);
        selectButton.setText(Dictionary.translate(R.string.account_language_selection_bottom_button));
        selectButton.setOnClickListener(this);

        // The list is shown only when the API country and its languages exist; otherwise no row
        // can be chosen.
        if (SettingsController.getInstance().getApiCountry() != null && SettingsController.getInstance().getApiCountry().getSupportedLanguages() != null) {

            List<SupportedLanguage> supportedLanguages = SettingsController.getInstance().getApiCountry().getSupportedLanguages();

            LanguageAdapter countryAdapter = new LanguageAdapter(supportedLanguages, this);

            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

            languageRecycler.setLayoutManager(horizontalLayoutManager);

            languageRecycler.setVisibility(View.VISIBLE);

            languageRecycler.setAdapter(countryAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // Position indexes the same list handed to the adapter; any failure (no country, null
            // list, bad index) is swallowed and keeps the previous choice.
            selectedLanguageCode = SettingsController.getInstance().getApiCountry().getSupportedLanguages().get(position).getCode();
        } catch (Exception e) {
        }
    }
}
