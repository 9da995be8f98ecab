package com.galtetia.login.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;

/**
 * Two-factor is on: closes the flow with RESULT_OK.
 */
public class SuccessFragment extends BaseFragment {

    public static final String TAG = "SuccessFragment";

    public SuccessFragment() {
        super(R.layout.galtetia_login_success_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onClick(R.id.next_button, v -> {
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        });
    }
}
