/*
 * Shows a country picker built from the "countries" remote config value and reports the chosen
 * country back to the caller. onCreate parses that value into the list and adapter, onItemClick
 * resolves a tapped row to a CountryConfig, and the Next button stores it as the API country,
 * tracks the choice and finishes with RESULT_OK. Back does nothing, so choosing a country is the
 * way to leave.
 */
package com.galtetia.one.activity;

import dagger.android.AndroidInjection;
import app.core.ColorUtils;
import app.core.CountryAdapter;
import app.core.EventBusHelper;
import app.core.JsonUtils;
import app.core.Tracker;
import app.core.ViewUtils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.model.locale.Countries;
import com.galtetia.one.model.locale.CountryConfig;
import com.galtetia.one.net.ConfigurationManager;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.List;

public class CountrySelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Button selectButton;
    private RecyclerView countryRecycler;
    /**
     * Null until a row is tapped; onClick refuses to finish while it is null.
     */
    private CountryConfig selectedCountry;

    /**
     * Set only once the remote list has parsed; onItemClick indexes it directly.
     */
    private List<Countries.Country> countries;

    @Override
    protected ViewGroup getRootContainer() {
        return null;
    }

    @Override
    public String getTrackingCategory() {
        return "country_selection";
    }

    @Override
    public String getTrackingLabel() {
        return "country_selection";
    }

    @Override
    public String getActivityName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (selectButton != null && selectButton.equals(v)) {

            if (selectedCountry != null) {
                // The stored country is read back after the change, and its code is tracked only
                // when non-empty.
                SettingsController.getInstance().changeApiCountry(selectedCountry, false);

                CountryConfig countryConfig = SettingsController.getInstance().getApiCountry();

                if (countryConfig != null && countryConfig.getCode() != null && !countryConfig.getCode().isEmpty()) {
                    Tracker.UserTracking.trackDomainProfile(countryConfig.getCode());
                }

                BaseTrackObject actionTrackObject = new ActionTrackObject("Validated");
                // The tracked action carries the chosen country's display name as its
                // sub-category.
                actionTrackObject.addSubCategory(selectedCountry.getCountryName());
                Tracker.CountrySelectionTracking.trackSelection(actionTrackObject);

                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // With no row chosen the screen stays open and the list background is set to the
                // white round button shape.
                EventBusHelper.setBackground(countryRecycler, ViewUtils.createDrawable(R.drawable.shape_round_button_white, false));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // The light status bar flag exists from API 23 (M) on, so colour and flag are set only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getWindow() != null) {
                getWindow().setStatusBarColor(ColorUtils.getColor(this, R.color.backgrounds));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        setContentView(R.layout.activity_country_selection);

        countryRecycler = findViewById(R.id.country_recycler);

        selectButton = findViewById(R.id.select_country_button);
        selectButton.setText(Dictionary.translate(R.string.next));
        selectButton.setOnClickListener(this);
        try {

            FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();

            // Any exception in this block, such as an unparsable or missing value, is swallowed
            // and the steps after it do not run, leaving the list empty.
            Countries countries = JsonUtils.fromJson(remote.getString("countries"), Countries.class);

            List<Countries.Country> countryList = countries.getCountries();

            this.countries = countryList;

            CountryAdapter countryAdapter = new CountryAdapter(countryList, this);

            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

            countryRecycler.setLayoutManager(horizontalLayoutManager);

            countryRecycler.setVisibility(View.VISIBLE);
            countryRecycler.setAdapter(countryAdapter);

            // Replaces the recycler's layout params with full width and content height.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            countryRecycler.setLayoutParams(layoutParams);

        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Unlike the other pickers this lookup is not wrapped in a try, so a tap before the list
        // loaded or an out-of-range position throws here.
        selectedCountry = ConfigurationManager.getCountryConfig(countries.get(position).getConfig());
    }
}
