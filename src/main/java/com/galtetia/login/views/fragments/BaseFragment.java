/*
 * Common plumbing for the account step fragments. send runs one service call: it clears the error
 * line, disables next_button and starts the activity's loader. On any outcome it stops the loader
 * and re-enables the button, then hands an accepted response to the step or writes the errors into
 * error_text. Most helpers quietly do nothing when the view or id is absent; field, text and
 * onClick need the view to exist.
 */
package com.galtetia.login.views.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtetia.login.Lockable;
import com.galtetia.login.LoginListener;
import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.http.IServiceLogin;
import com.galtetia.login.dal.http.httpservice.NullHttpClientException;
import com.galtetia.login.dal.models.GaltetiaAccountError;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.ui.activities.BaseActivity;

import retrofit2.Call;

import java.util.List;

/**
 * Base of the account steps: an error line, a main button that is locked while a request runs,
 * and small accessors for the step's fields.
 */
public abstract class BaseFragment extends Fragment implements Lockable {

    /**
     * Builds the call from the session's service, so a step supplies only the endpoint and body to
     * use.
     */
    protected interface ServiceCall {
        Call<GaltetiaAccountLoginResponse> create(IServiceLogin service);
    }

    protected interface Accepted {
        void onAccepted(GaltetiaAccountLoginResponse response);
    }

    protected BaseFragment(int layoutId) {
        super(layoutId);
    }

    /**
     * Sends one request of this step, locked and with the loading animation; errors are shown on
     * the step and only an accepted response goes on.
     */
    protected void send(ServiceCall call, final Accepted accepted) {
        // The host must be a BaseActivity; any other host makes this cast throw.
        final BaseActivity activity = (BaseActivity) requireActivity();
        showError("");
        lock();
        activity.startLoading();
        SessionManager session = SessionManager.getInstance();
        try {
            session.enqueue(call.create(session.getService()), new LoginListener<GaltetiaAccountLoginResponse>() {
                @Override
                public void onSuccess(GaltetiaAccountLoginResponse response) {
                    // end runs first in each branch, so the button is usable again before the
                    // step's next action, which may replace this fragment.
                    end(activity);
                    accepted.onAccepted(response);
                }

                @Override
                public void onResponse(GaltetiaAccountLoginResponse response) {
                    end(activity);
                    // A rejected response with field errors shows them one per line; otherwise its
                    // error string is shown, and an empty or null string hides the line.
                    if (response.getErrors() != null && !response.getErrors().isEmpty()) {
                        showErrors(response.getErrors());
                    } else {
                        showError(response.getErrorString());
                    }
                }

                @Override
                public void onError(Throwable error) {
                    end(activity);
                    showError(activity.getString(R.string.galtetia_account_generic_error));
                }
            });
        } catch (NullHttpClientException e) {
            // With no client to enqueue on, the lock and loader are undone and the generic error
            // is shown, as for a failed request.
            end(activity);
            showError(activity.getString(R.string.galtetia_account_generic_error));
        }
    }

    private void end(BaseActivity activity) {
        activity.stopLoading();
        unlock();
    }

    public void showErrors(List<GaltetiaAccountError> errors) {
        StringBuilder text = new StringBuilder();
        if (errors != null) {
            for (GaltetiaAccountError error : errors) {
                if (error != null && error.getMessage() != null) {
                    // Null entries and entries without a message are skipped; a newline goes only
                    // between messages, so errors "A" and "B" give "A" and "B" on two lines.
                    text.append(text.length() > 0 ? "\n" : "").append(error.getMessage());
                }
            }
        }
        showError(text.toString());
    }

    public void showError(String message) {
        TextView errorText = getView() == null ? null : getView().findViewById(R.id.error_text);
        if (errorText != null) {
            errorText.setText(message);
            errorText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void lock() {
        setEnabled(R.id.next_button, false);
    }

    @Override
    public void unlock() {
        setEnabled(R.id.next_button, true);
    }

    protected void setEnabled(int id, boolean enabled) {
        View view = getView() == null ? null : getView().findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    protected EditText field(int id) {
        return requireView().findViewById(id);
    }

    protected String text(int id) {
        EditText field = field(id);
        // A missing field reads as empty; the text is trimmed, so whitespace-only input also
        // counts as empty in the callers' checks.
        return field == null ? "" : field.getText().toString().trim();
    }

    protected void onClick(int id, View.OnClickListener listener) {
        View view = requireView().findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
