package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.data.models.LoginModel;
import com.galtetia.one.marketplace.mvvm.data.models.TokenInfo;
import com.galtetia.one.model.DownloadData;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.model.NFCData;
import com.galtetia.one.model.RafList;
import com.galtetia.one.model.RedeemList;
import com.galtetia.one.model.Transaction;
import com.galtetia.one.model.TransactionList;
import com.galtetia.one.net.IServiceOne;
import com.galtetia.one.net.RestClient;
import com.galtetia.one.tracking.trackObjects.PageTrackObject;
import com.my.galtetia.user.data.model.User;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * The signed-in user's data and the account requests of the screens: the stored login (token and
 * user), the cached balance and last transaction, and the transaction, referral, reward and NFC
 * requests of the one-service API.
 */
public final class FormPresenter {

    static final String KEY_TOKEN_INFO = "session_token_info";
    static final String KEY_USER_INFO = "session_user_info";
    static final String KEY_BALANCE = "account_balance";
    static final String KEY_LAST_TRANSACTION = "account_last_transaction";
    private static final int PAGE_SIZE = 20;

    private FormPresenter() {
    }

    // ---- Session ----

    /** Stores the token and the user of a login (or an elevation). */
    public static void saveLoginData(LoginModel data) {
        PreferenceStore.putString(KEY_TOKEN_INFO, data.getTokenInfo() != null ? JsonUtils.toJson(data.getTokenInfo()) : "");
        PreferenceStore.putString(KEY_USER_INFO, data.getUserInfo() != null ? JsonUtils.toJson(data.getUserInfo()) : "");
    }

    /** The stored token, null without a login. */
    public static TokenInfo getTokenInfo() {
        String json = PreferenceStore.getString(KEY_TOKEN_INFO);
        return json.isEmpty() ? null : JsonUtils.fromJson(json, TokenInfo.class);
    }

    /** The stored user, null without a login or when it cannot be read. */
    public static User getUser() {
        String json = PreferenceStore.getString(KEY_USER_INFO);
        if (json.isEmpty()) {
            return null;
        }
        try {
            return new User(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs onLoaded on the main thread once the stored user can be read; the user comes with the
     * login, so this is right after it was saved.
     */
    public static void loadUser(Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(onLoaded);
    }

    /** Forgets the login. */
    public static void clearSession() {
        PreferenceStore.remove(KEY_TOKEN_INFO);
        PreferenceStore.remove(KEY_USER_INFO);
    }

    /** Forgets what was cached for the user (balance, last transaction). */
    public static void clearUserState() {
        PreferenceStore.remove(KEY_BALANCE);
        PreferenceStore.remove(KEY_LAST_TRANSACTION);
    }

    /** After a logout: nothing of the user stays, not even the web pages' session cookies. */
    public static void handleLogout(Context context) {
        clearSession();
        clearUserState();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
    }

    /** A new country: the login and the user's cached data of the old one go. */
    public static void reset() {
        clearSession();
        clearUserState();
    }

    /** Hides the loading view of the screen in front. */
    public static void hideLoading() {
        EventBus.getDefault().post(new ErrorEvent(GaltetiaOneSubscriber.HIDE_LOADING));
    }

    // ---- Cached account data ----

    public static void saveBalance(Context context, Object balance) {
        PreferenceStore.putString(KEY_BALANCE, balance != null ? String.valueOf(balance) : "");
    }

    public static void saveLastTransaction(Context context, Transaction transaction) {
        PreferenceStore.putString(KEY_LAST_TRANSACTION, transaction != null ? JsonUtils.toJson(transaction) : "");
    }

    /** A finished order changes the balance and the last transaction: they are read again. */
    public static void onOrderCompleted(Context context) {
        clearUserState();
    }

    public static void trackScreen(Context context, String title) {
        Tracker.ScreenTracking.trackScreen(new PageTrackObject("Viewed", "Order Success", title));
    }

    /** Opens the form of the service. */
    public static void openForm(Context context, String service) {
        Intent intent = new Intent(context, FormActivity.class);
        intent.putExtra("service", service);
        intent.putExtra("title", service);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- Requests ----

    /** The page of the user's transactions (newest first). */
    public static void fetchTransactions(boolean online, int page,
                                         ResultCallback<TransactionList, GaltetiaOneErrorResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("page", String.valueOf(page));
        parameters.put("per_page", String.valueOf(PAGE_SIZE));
        request(service -> service.getUserTransactionsList(parameters), false, online, TransactionList.class, callback);
    }

    public static void fetchTransactions(Context context, Map<String, String> parameters,
                                         ResultCallback<TransactionList, GaltetiaOneErrorResponse> callback,
                                         boolean online) {
        request(service -> service.getUserTransactionsList(parameters), false, online, TransactionList.class, callback);
    }

    public static void fetchTransaction(Context context, String orderHash,
                                        ResultCallback<Transaction, GaltetiaOneErrorResponse> callback) {
        request(service -> service.getUserTransaction(orderHash), false, true, Transaction.class, callback);
    }

    /** The address of the order's receipt (to download it). */
    public static void downloadReceipt(Context context, String orderHash,
                                       ResultCallback<DownloadData, GaltetiaOneErrorResponse> callback) {
        request(service -> service.getDownloadURL(orderHash), false, true, DownloadData.class, callback);
    }

    /** The page of friends the user referred, in the country's referral campaign. */
    public static void fetchRafList(boolean online, int page,
                                    ResultCallback<RafList, GaltetiaOneErrorResponse> callback) {
        String campaignId = SettingsController.getInstance().getApiCountry().getReferralCampaignId();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("page", String.valueOf(page));
        parameters.put("per_page", String.valueOf(PAGE_SIZE));
        request(service -> service.getUserRafList(campaignId, parameters), false, online, RafList.class, callback);
    }

    public static void redeemAllRewards(boolean online,
                                        ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse> callback) {
        request(IServiceOne::redeemAll, true, online, null, callback);
    }

    public static void redeemRewards(RedeemList rewards, boolean online,
                                     ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(rewards));
        request(service -> service.redeem(body), true, online, null, callback);
    }

    /** Reports the NFC write status (written, failed) of the order's token. */
    public static void submitNfcStatus(Context context, String orderHash, String status,
                                       ResultCallback<NFCData, GaltetiaOneErrorResponse> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("status", status);
        request(service -> service.updateNfcStatus(orderHash, body), false, true, NFCData.class, callback);
    }

    private interface Call {
        io.reactivex.Observable<Response<GaltetiaOneResponse>> on(IServiceOne service);
    }

    /**
     * Sends the request; its response is read as the type (the whole response when type is null)
     * and handed to the callback on the main thread. Without a service the callback hears an
     * error at once.
     */
    @SuppressWarnings("unchecked")
    private static <T> void request(Call call, boolean showLoading, boolean online, Class<T> type,
                                    ResultCallback<T, GaltetiaOneErrorResponse> callback) {
        IServiceOne service = RestClient.getInstance().getOneService();
        if (service == null) {
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        call.on(service)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(showLoading, online) {
                    @Override
                    protected void onSuccess(GaltetiaOneResponse response) {
                        if (callback == null) {
                            return;
                        }
                        try {
                            T data = type == null ? (T) response
                                    : JsonUtils.fromJson(response.getResponse().getResponse(), type);
                            callback.onSuccess(data);
                        } catch (Exception e) {
                            callback.onError(null);
                        }
                    }

                    @Override
                    protected void onFailure(GaltetiaOneErrorResponse errorResponse, int httpCode) {
                        if (callback != null) {
                            callback.onError(errorResponse);
                        }
                    }
                });
    }
}
