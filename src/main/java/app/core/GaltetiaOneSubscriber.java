package app.core;

import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.observers.DisposableObserver;
import retrofit2.Response;

/**
 * Observer of a call to the app backend. A successful response with a body goes to onSuccess;
 * anything else goes to onFailure with the parsed error body (or null) and the HTTP code (0 when
 * the call itself failed). With showLoading the screen's loading overlay is shown while the call
 * runs; with showError a failure is also shown to the user. The third flag of the longer
 * constructor is the caller's (voucher code) and changes nothing here.
 */
public abstract class GaltetiaOneSubscriber<T extends Response<GaltetiaOneResponse>> extends DisposableObserver<T> {

    public static final int SHOW_LOADING = 1649;
    public static final int HIDE_LOADING = 2871;
    public static final int SHOW_ERROR = 287184;

    private final boolean showLoading;
    private final boolean showError;

    public GaltetiaOneSubscriber(boolean showLoading, boolean showError) {
        this(showLoading, showError, false);
    }

    public GaltetiaOneSubscriber(boolean showLoading, boolean showError, boolean fetchVoucherCode) {
        this.showLoading = showLoading;
        this.showError = showError;
    }

    @Override
    protected void onStart() {
        if (showLoading) {
            EventBus.getDefault().post(new ErrorEvent(SHOW_LOADING));
        }
    }

    protected abstract void onSuccess(GaltetiaOneResponse response);

    protected void onFailure(GaltetiaOneErrorResponse errorResponse, int code) {
    }

    @Override
    public void onNext(T response) {
        hideLoading();
        if (response != null && response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
            return;
        }
        GaltetiaOneErrorResponse errorResponse = null;
        int code = response != null ? response.code() : 0;
        try {
            if (response != null && response.errorBody() != null) {
                errorResponse = new Gson().fromJson(response.errorBody().string(), GaltetiaOneErrorResponse.class);
            }
        } catch (Exception ignored) {
        }
        showError(errorResponse != null ? errorResponse.getResponse() : null);
        onFailure(errorResponse, code);
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        showError(null);
        onFailure(null, 0);
    }

    @Override
    public void onComplete() {
    }

    private void hideLoading() {
        if (showLoading) {
            EventBus.getDefault().post(new ErrorEvent(HIDE_LOADING));
        }
    }

    private void showError(String message) {
        if (showError) {
            ErrorEvent event = new ErrorEvent(SHOW_ERROR);
            if (message != null && !message.isEmpty()) {
                event.setMessage(message);
            }
            EventBus.getDefault().post(event);
        }
    }
}
