/*
 * Shows an update screen whose title, description and button text come from Dictionary
 * translations. The button opens a URL read from Firebase Remote Config under "update_store_url".
 * Back presses are swallowed, so the back button cannot leave this screen.
 */
package com.galtetia.one.activity;

import dagger.android.AndroidInjection;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;

public class UpdateActivity extends BaseActivity {
    @Override
    public String getTrackingCategory() {
        return "update_screen";
    }

    @Override
    public String getActivityName() {
        return UpdateActivity.class.getSimpleName();
    }

    @Override
    protected ViewGroup getRootContainer() {
        // No root container is supplied for this screen.
        return null;
    }

    /**
     * The empty body ignores back presses, keeping the user on the update screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public String getTrackingLabel() {
        return "update_screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dagger-android requires injection before super.onCreate.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ((TextView) findViewById(R.id.update_title)).setText(Dictionary.translate(R.string.app_update_title));
        ((TextView) findViewById(R.id.update_description)).setText(Dictionary.translate(R.string.app_update_description));
        Button button = findViewById(R.id.update_button);
        button.setText(Dictionary.translate(R.string.app_update_button_label));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remote config value is read at tap time, so the URL is whatever value is
                // active when the button is pressed.
                openUpdateUrl(FirebaseRemoteConfig.getInstance().getString("update_store_url"));
            }
        });
    }
}
