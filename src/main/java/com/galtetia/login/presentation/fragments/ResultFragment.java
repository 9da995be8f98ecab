/*
 * Shows the title and message from the arguments. The next button goes to the password step after
 * a success and back otherwise; missing arguments give blank texts and count as a failure.
 */
package com.galtetia.login.presentation.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.views.fragments.BaseFragment;

/**
 * The outcome of a step. Arguments: "title", "message" and "success"; after a success the user
 * goes on to the password, otherwise back.
 */
public class ResultFragment extends BaseFragment {

    public static final String RESULT_TAG = "ResultFragment";

    public ResultFragment() {
        super(R.layout.galtetia_login_result_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString("title"));
        ((TextView) view.findViewById(R.id.message)).setText(arguments.getString("message"));
        // Read once, when the view is created, and captured by the click handler.
        final boolean success = arguments.getBoolean("success");
        onClick(R.id.next_button, v -> {
            if (success) {
                activity.showPasswordFragment();
            } else {
                // Goes back through the activity's back handling, so the previous step returns.
                activity.onBackPressed();
            }
        });
    }
}
