/*
 * Holds the chat SDK's process-wide state. create builds the single instance with one Retrofit
 * client, whose services back authentication, the medical history and prescriptions; getInstance
 * returns that instance, or null before any create. setup stores the customer's setup,
 * authenticate stores the signed-in user and persists its token and hash, and later requests take
 * the token from that stored user. A push token given before sign-in is held and sent once
 * authenticate succeeds. Results of setup and authenticate arrive on the main thread, which is
 * where they update the fields.
 */
package com.seldano.chat.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldano.chat.data.webservices.CustomerSdkBuildMode;
import com.seldano.chat.data.webservices.endpoints.MedicalHistoryApi;
import com.seldano.chat.data.webservices.endpoints.PrescriptionApi;
import com.seldano.chat.domain.entities.Doctor;
import com.seldano.chat.domain.entities.Setup;
import com.seldano.chat.domain.entities.UserData;
import com.seldano.mdsecure.sharedpref.preference.SecuredEditor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AuthService;
import app.core.ChatEventListener;
import app.core.DoctorCallback;
import app.core.DoctorExtensionsKt;
import app.core.EncryptionHelper;
import app.core.EncryptionManager;
import app.core.MedicalHistoryRepository;
import app.core.MedicalHistoryRepositoryImpl;
import app.core.PrescriptionDataSource;
import app.core.PrescriptionRepository;
import app.core.SdkInitializer;
import app.core.UrlBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The medical chat SDK's user: API key, environment, setup, authenticated user, professionals
 * met and the medical history; the signed-in user is kept, encrypted when the host asked for it.
 */
public final class UserRepository {

    /**
     * Told once the customer's setup has been asked for.
     */
    public interface SetupListener {
        /**
         * Exactly one argument is non-null: the error on failure, the setup on success.
         */
        void onSetup(Throwable error, Setup setupData);
    }

    /**
     * Colours of the professionals' specialities, by professional hash.
     */
    public static final class AvailabilityStore {
        /**
         * Guarded by the store's own lock through both synchronized methods; an unknown hash gives
         * null.
         */
        private final Map<String, Integer> specialityColors = new HashMap<>();

        public synchronized void setSpecialityColor(String doctorHash, int color) {
            specialityColors.put(doctorHash, color);
        }

        public synchronized Integer getSpecialityColor(String doctorHash) {
            return specialityColors.get(doctorHash);
        }
    }

    private static final String STORE_NAME = "seldano_user";
    private static final String KEY_JWT = "jwt";
    private static final String KEY_USER_HASH = "user_hash";

    /**
     * Null until create runs; each create replaces it.
     */
    private static UserRepository instance;

    private final SharedPreferences prefs;
    private final CustomerSdkBuildMode environment;
    private final AuthService authService;
    private final MedicalHistoryRepository medicalHistoryRepository;
    private final PrescriptionDataSource prescriptionDataSource;
    private final AvailabilityStore availabilityStore = new AvailabilityStore();
    private final Map<String, Doctor> doctors = new HashMap<>();
    /**
     * Copy-on-write: iteration works on a snapshot, so adding a listener never disturbs a pass
     * over the list.
     */
    private final List<ChatEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private String apiKey;
    /**
     * The last push token handed in, kept so a later authenticate can send it.
     */
    private String pushToken;
    private Setup setupData;
    private UserData userData;
    private boolean screenshotsActivated = true;

    private UserRepository(Context context, CustomerSdkBuildMode environment, String apiKey) {
        this.prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        this.environment = environment;
        this.apiKey = apiKey;
        // Built for the chosen environment's base URL, with the shared Gson for JSON and RxJava 2
        // adapters so that service methods return Single and Completable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlBuilder.INSTANCE.baseUrl(environment))
                .addConverterFactory(GsonConverterFactory.create(UrlBuilder.INSTANCE.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.authService = retrofit.create(AuthService.class);
        this.medicalHistoryRepository = new MedicalHistoryRepositoryImpl(retrofit.create(MedicalHistoryApi.class), this);
        this.prescriptionDataSource = new PrescriptionRepository(retrofit.create(PrescriptionApi.class), this);
        // Restores a user saved by an earlier sign-in; null when none was saved or it could not be
        // read.
        this.userData = readUserData();
    }

    public static synchronized UserRepository getInstance() {
        return instance;
    }

    /**
     * Keeps the application context so the long-lived instance holds no activity. Each call drops
     * the old instance along with its cached setup, professionals and pending push token, while
     * the saved user is read back from storage.
     */
    public static synchronized UserRepository create(Context context, CustomerSdkBuildMode environment, String apiKey) {
        SdkInitializer.INSTANCE.initialize(context);
        instance = new UserRepository(context.getApplicationContext(), environment, apiKey);
        return instance;
    }

    public CustomerSdkBuildMode getEnvironment() {
        return environment;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Loads the customer's setup for the API key.
     */
    public void setup(final SetupListener listener) {
        // The setup is stored before the listener runs, so isSdkInitialized is already true inside
        // onSetup.
        authService.setup(apiKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                setup -> {
                    setupData = setup;
                    listener.onSetup(null, setup);
                },
                error -> listener.onSetup(error, null));
    }

    public Setup getSetupData() {
        return setupData;
    }

    public boolean isSdkInitialized() {
        return setupData != null;
    }

    /**
     * Exchanges the host's user token for the medical chat's session; callback gets 200 and the
     * user data, or the error and its HTTP status.
     */
    public void authenticate(String userToken, final AuthService.ResultCallback callback) {
        // The user token is sent as a single field named token. A failure that is not an HTTP
        // error, such as a network failure, reports status 0.
        authService.authenticate(apiKey, Collections.singletonMap("token", userToken))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        response -> {
                            // Storing the user comes first because registerPushToken reads the jwt
                            // from userData and would otherwise keep the token unsent.
                            userData = response.getUserData();
                            saveUserData(userData);
                            if (pushToken != null) {
                                registerPushToken(pushToken);
                            }
                            callback.onResult(null, 200, userData);
                        },
                        error -> callback.onResult(error, error instanceof HttpException ? ((HttpException) error).code() : 0, null));
    }

    public UserData getUserData() {
        return userData;
    }

    public String getUserHash() {
        return userData == null ? null : userData.getUserHash();
    }

    public void setPushToken(String token) {
        registerPushToken(token);
    }

    /**
     * Sends the push token once a user is signed in; until then it is kept for the sign-in.
     */
    public void registerPushToken(String token) {
        // Kept even when it cannot be sent yet, so the next successful authenticate sends it.
        pushToken = token;
        if (userData == null || userData.getJwt() == null) {
            return;
        }
        // Nothing observes the result: success is ignored and a failure is only printed.
        authService.registerPushToken("Bearer " + userData.getJwt(), Collections.singletonMap("token", token))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, Throwable::printStackTrace);
    }

    public void addEventListener(ChatEventListener listener) {
        eventListeners.add(listener);
    }

    public void setScreenshotsActivated(boolean activated) {
        screenshotsActivated = activated;
    }

    public boolean screenshotsActivated() {
        return screenshotsActivated;
    }

    public boolean showsCollegiateNumber() {
        // No setup yet and a null flag both mean the number is hidden.
        return setupData != null && Boolean.TRUE.equals(setupData.getShowCollegiateNumber());
    }

    public Doctor findDoctor(String doctorHash) {
        // Null for a professional never fetched, or whose fetch returned no data.
        synchronized (doctors) {
            return doctors.get(doctorHash);
        }
    }

    public void fetchDoctor(final String doctorHash, final DoctorCallback callback) {
        String token = "Bearer " + (userData == null ? null : userData.getJwt());
        authService.professional(token, doctorHash).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    Doctor doctor = response.getData();
                    // A response without data is not cached but still reaches the callback, as
                    // null; an error passes only its message.
                    if (doctor != null) {
                        synchronized (doctors) {
                            doctors.put(doctorHash, doctor);
                        }
                    }
                    callback.onDoctorLoaded(doctor);
                },
                error -> callback.onError(error.getMessage()));
    }

    /**
     * A professional the user can write to: one the service has not marked as saturated.
     */
    public boolean isDoctorEnabled(Doctor doctor) {
        // Only the high saturation level disables a professional; any other value leaves it
        // enabled.
        return !DoctorExtensionsKt.isSaturatedHigh(doctor);
    }

    public AvailabilityStore availabilityStore() {
        return availabilityStore;
    }

    public MedicalHistoryRepository getMedicalHistoryRepository() {
        return medicalHistoryRepository;
    }

    /**
     * Same object as getMedicalHistoryRepository, under a shorter name.
     */
    public MedicalHistoryRepository medicalHistory() {
        return medicalHistoryRepository;
    }

    public PrescriptionDataSource prescriptions() {
        return prescriptionDataSource;
    }

    private void saveUserData(UserData data) {
        EncryptionHelper helper = EncryptionManager.INSTANCE.getHelper();
        // readUserData passes both stored values through helper.decrypt whenever a helper is
        // registered, so writing and reading must agree on whether one is.
        SharedPreferences.Editor editor = helper == null ? prefs.edit() : new SecuredEditor(helper, prefs.edit());
        editor.putString(KEY_JWT, data == null ? null : data.getJwt())
                .putString(KEY_USER_HASH, data == null ? null : data.getUserHash())
                .apply();
    }

    private UserData readUserData() {
        String jwt = prefs.getString(KEY_JWT, null);
        String hash = prefs.getString(KEY_USER_HASH, null);
        // No saved token means no user, whatever the hash key holds.
        if (jwt == null) {
            return null;
        }
        EncryptionHelper helper = EncryptionManager.INSTANCE.getHelper();
        try {
            return helper == null ? new UserData(jwt, hash) : new UserData(helper.decrypt(jwt), helper.decrypt(hash));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
