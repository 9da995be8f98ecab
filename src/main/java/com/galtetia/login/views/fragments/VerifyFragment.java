package com.galtetia.login.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.ui.activities.TwoFAEnrollementActivity;

import java.util.ArrayList;

/**
 * The phone is verified: shows the backup codes to keep. Argument: "backup_codes".
 */
public class VerifyFragment extends BaseFragment {

    public static final String TAG = "VerifyFragment";

    public VerifyFragment() {
        super(R.layout.galtetia_login_verify_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<String> codes = getArguments() == null ? null : getArguments().getStringArrayList("backup_codes");
        ((TextView) view.findViewById(R.id.backup_codes)).setText(codes == null ? "" : TextUtils.join("\n", codes));
        onClick(R.id.next_button, v -> ((TwoFAEnrollementActivity) requireActivity()).showSuccessStep());
    }
}
