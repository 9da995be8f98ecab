package com.galtetia.one;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.test.core.app.ApplicationProvider;
import app.core.AppModule;
import app.core.DaggerAppComponent;
import com.galtetia.one.backend.Server;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start with Robolectric as its host: Robolectric creates GaltetiaOneApp from the
 * manifest, this starts the app's backend (the replacement in stubs/backend), then the launcher
 * (or the activity named by -Dstart.activity), and plays the host's part as a user drives the app:
 * each activity the app starts is created and shown on top, a finished one hands its result to
 * the one below, a link to a web page opens in the device's browser (a plain one: it shows the
 * page's text and submits its form), a link into the app opens the activity that takes it. The
 * app's WebViews load their pages the same way (their client hears each redirect and the page's
 * start and end; the page's and the app's scripts run their calls of the app's JavaScript
 * bridge, and their code filling and submitting a field), with the app's cookies; a tap on a link of
 * the page is followed as the WebView would. The camera gives a photo. The device has Google Play services,
 * an NFC reader and the user's electricity meter card.
 * After each step it prints the screen's texts.
 * Run: mvn -B -q test -Dtest=Start [-Dstart.activity=com.galtetia.one.activity.X[?extra=value&...]]
 *      [-Dstart.steps="tap:Kenya;tap:Next;allow;type:Email=ada@localhost;back;wait:Text;submit:email=a&password=b"]
 *      [-Dstart.config.force_update_required=true] (a Remote Config setting)
 * Steps: tap:TEXT (a shown text, hint, description or view id name, or a link of the WebView's page), type:FIELD=VALUE, back,
 * wait:TEXT, allow / deny (the system's permission dialog), submit:NAME=VALUE&... (the browser
 * page's form, or the form of the page a WebView of the app shows), open:CLASS[?extra=value&...] (the host starts
 * that activity of the app, with those extras), open:URI (a link opened from outside the app), pick:FILE (the file
 * picker the app opened returns a file of that name), nfc (the meter card is held to the phone),
 * sms:SENDER (the phone, number -Dstart.phone, receives the last message sent to it as an SMS
 * from that sender), network:off / network:on (the phone loses or finds its network), shake (the user shakes the device), push:NAME=VALUE&... (a push message's
 * data, which Firebase hands to the app's messaging service; a posted notification is printed),
 * notification (a tap on the newest notification); ${code:ADDRESS} in a step is the code of the
 * last message to that phone or e-mail address.
 */
@RunWith(AppRunner.class)
@Config(shadows = {Device.MeterCard.class, Device.Browser.class})
public class Start {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new LinkedHashMap<>();
    private final OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
    private Application app;
    private MockWebServer backend;
    private Server server;
    /** The messages (texts, e-mails) the user has received, by address. */
    private Map<String, String> messages = new LinkedHashMap<>();
    /** The web page the browser shows, or null when an app screen is on top. */
    private String page;
    private String pageUrl;
    private String lastToast;
    private volatile boolean hosting = true;
    /** The permissions the system dialog asks the user for, or null. */
    private String[] permissions;
    private int permissionRequest;
    private int photos;
    /** The request code of the file picker the app opened. */
    private int pickRequest = -1;
    /** The last address each WebView of the app was asked to load, and the page it shows (address, HTML). */
    private final Map<WebView, String> webLoads = new java.util.WeakHashMap<>();
    private final Map<WebView, String[]> webPages = new java.util.WeakHashMap<>();
    private OneMessagingService messaging;
    private final Set<Notification> notified = new HashSet<>();

    @Test
    public void start() throws Exception {
        server = new Server();
        backend = Server.start(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                okhttp3.mockwebserver.MockResponse answer = server.dispatch(request);
                System.out.println("  (backend: " + request.getMethod() + " " + request.getPath() + " -> " + answer.getStatus() + ")");
                return answer;
            }
        });
        app = ApplicationProvider.getApplicationContext();
        installBrowser();
        Device.installPlayServices();
        Device.nfc(true);
        // The device's accelerometer, which shake and win counts the shakes of.
        Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The screen draws a frame when the host's clock moves on (in settle), so that an endless
        // animation (a progress indicator) does not hold the clock.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Remote Config's servers are out of reach here: the device fetched the settings before
        // (they are the defaults of res/xml/remote_config_defaults.xml), so its fetch answers
        // from what it holds.
        String appId = com.google.firebase.FirebaseApp.getInstance().getOptions().getApplicationId();
        app.getSharedPreferences("frc_" + appId + "_firebase_settings", 0).edit()
                .putLong("last_fetch_time_in_millis", System.currentTimeMillis()).commit();
        // Settings the Remote Config project holds besides the app's defaults: -Dstart.config.KEY=VALUE.
        Map<String, Object> settings = new LinkedHashMap<>();
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        config.getAll().forEach((key, value) -> settings.put(key, value.asString()));
        System.getProperties().stringPropertyNames().stream().filter(key -> key.startsWith("start.config."))
                .forEach(key -> settings.put(key.substring("start.config.".length()), System.getProperty(key)));
        com.google.android.gms.tasks.Task<Void> set = config.setDefaultsAsync(settings);
        while (!set.isComplete()) {
            idle(20);
        }
        String name = System.getProperty("start.activity", "com.galtetia.one.activity.SplashActivity");
        Intent intent = intent(name);
        System.out.println("Application: " + app.getClass().getName());
        open(intent, -1);
        settle();
        print();
        // The app may end its process (to restart itself): the host sees it and starts the process again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                if (hosting) {
                    throw new ProcessEnd();
                }
            }
        });
        String steps = System.getProperty("start.steps", "");
        try {
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                System.out.println("> " + step);
                play(step.trim());
                settle();
                print();
            }
        } finally {
            // Also when a step fails: the run's process may end, and the backend's port is free.
            hosting = false;
            backend.shutdown();
        }
    }

    /** The app ended its process. */
    private static final class ProcessEnd extends SecurityException {
    }

    /**
     * Android starts the app's process again: the activities and messages of the old one are gone,
     * then the application is created anew, as at the start.
     */
    private void restartProcess() throws Exception {
        System.out.println("  (the app ends its process; Android starts it again)");
        for (ActivityController<? extends Activity> gone : stack) {
            try {
                destroy(gone);
            } catch (RuntimeException e) {
                // an activity of the ended process
            }
        }
        stack.clear();
        page = null;
        ((org.robolectric.shadows.ShadowPausedMessageQueue) org.robolectric.shadow.api.Shadow.extract(
                android.os.Looper.getMainLooper().getQueue())).reset();
        AppRunner.clearProcessState(getClass().getClassLoader());
        // The new process's application builds its component anew, with the clients of the country now chosen.
        java.lang.reflect.Field component = GaltetiaOneApp.class.getDeclaredField("appComponent$delegate");
        component.setAccessible(true);
        component.set(app, kotlin.LazyKt.lazy(() -> DaggerAppComponent.builder().appModule(new AppModule((GaltetiaOneApp) app)).build()));
        com.google.firebase.FirebaseApp.initializeApp(app);
        app.onCreate();
    }

    /** The device's browser, which web pages open in, and its messaging app. */
    private void installBrowser() {
        ComponentName browser = new ComponentName("org.localhost.browser", "org.localhost.browser.Browser");
        PackageInfo info = new PackageInfo();
        info.packageName = browser.getPackageName();
        info.signatures = new Signature[] {new Signature("00")};
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
        // A messaging app that takes the texts the user shares.
        ComponentName messages = new ComponentName("org.localhost.messages", "org.localhost.messages.Send");
        PackageInfo messaging = new PackageInfo();
        messaging.packageName = messages.getPackageName();
        pm.installPackage(messaging);
        pm.addActivityIfNotPresent(messages);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            share.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(messages, share);
    }

    private void play(String step) throws Exception {
        // ${code:ADDRESS}: the code the user read in the last message to that phone or e-mail address.
        Matcher code = Pattern.compile("\\$\\{code:([^}]+)\\}").matcher(step);
        if (code.find()) {
            Matcher digits = Pattern.compile("\\d{4,}").matcher(String.valueOf(messages.get(code.group(1))));
            step = step.replace(code.group(), digits.find() ? digits.group() : "");
        }
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        if (verb.equals("open")) {
            open(arg.split("\\?")[0].contains(":") ? new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE)
                    : intent(arg), -1);
            return;
        } else if (stack.isEmpty()) {
            System.out.println("  (no screen of the app is open)");
            return;
        }
        View window = top();
        switch (verb) {
            case "tap":
                if (!Screen.tap(window, arg) && !tapWebLink(arg)) {
                    System.out.println("  (nothing shows \"" + arg + "\")");
                }
                break;
            case "type":
                int eq = arg.indexOf('=');
                if (!Screen.type(window, arg.substring(0, eq), arg.substring(eq + 1))) {
                    System.out.println("  (no field \"" + arg.substring(0, eq) + "\")");
                }
                break;
            case "back":
                if (page != null) {
                    page = null;
                    cancelled();
                } else {
                    stack.get(stack.size() - 1).get().onBackPressed();
                }
                break;
            case "wait":
                for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end
                        && !String.join("\n", Screen.texts(top())).contains(arg); ) {
                    idle(200);
                }
                break;
            case "allow":
            case "deny":
                if (permissions == null) {
                    System.out.println("  (no system dialog is open)");
                    break;
                }
                int[] results = new int[permissions.length];
                java.util.Arrays.fill(results, verb.equals("allow") ? 0 : -1);
                if (verb.equals("allow")) {
                    Shadows.shadowOf(app).grantPermissions(permissions);
                }
                String[] asked = permissions;
                permissions = null;
                stack.get(stack.size() - 1).get().onRequestPermissionsResult(permissionRequest, asked, results);
                break;
            case "submit":
                submit(arg);
                break;
            case "pick":
                java.io.File file = new java.io.File(app.getFilesDir(), arg);
                java.nio.file.Files.write(file.toPath(), ("The picture " + arg).getBytes());
                Shadows.shadowOf(stack.get(stack.size() - 1).get()).callOnActivityResult(pickRequest, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(file)));
                break;
            case "nfc":
                Device.holdMeterCard();
                break;
            case "sms":
                Device.receiveSms(arg, server.store.lastMessageTo(System.getProperty("start.phone", "+2348012345678")));
                break;
            case "network":
                // the phone loses or finds its network (on / off), and the system tells the app
                android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                Shadows.shadowOf(network).setActiveNetworkInfo("on".equals(arg) ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.CONNECTED) : null);
                app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, !"on".equals(arg)));
                break;
            case "shake":
                SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                for (int i = 0; i < 10; i++) {
                    Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                            sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {15f, 15f, 9.8f}).build());
                }
                break;
            case "push":
                push(arg);
                break;
            case "notification":
                List<Notification> posted = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                posted.get(posted.size() - 1).contentIntent.send();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The host's intent for a screen of the app: its class name, then ?name=value&... extras. */
    private Intent intent(String screen) {
        String[] parts = screen.split("[?&]");
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, parts[0]);
        for (int i = 1; i < parts.length; i++) {
            intent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
        }
        return intent;
    }

    /** The window on top: the newest dialog or pop-up, else the top activity's. */
    private View top() {
        List<View> windows = shown();
        return windows.get(windows.size() - 1);
    }

    /**
     * The windows of the screen on top: the top activity's, then the dialogs and pop-ups shown
     * over it (its own ones too, even those it opened before its window showed).
     */
    private List<View> shown() {
        View decor = stack.get(stack.size() - 1).get().getWindow().getDecorView();
        List<View> windows = Screen.windows();
        List<View> shown = new ArrayList<>();
        shown.add(decor);
        for (int i = 0; i < windows.size(); i++) {
            if (windows.get(i) != decor && (i > windows.indexOf(decor) || activityOf(windows.get(i)) == stack.get(stack.size() - 1).get())) {
                shown.add(windows.get(i));
            }
        }
        return shown;
    }

    private void idle(long millis) throws Exception {
        try {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause != null && !(cause instanceof ProcessEnd)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw e;
            }
            restartProcess();
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the app until it is quiet for a second (no screen opened or closed, no backend
     * request), at most 20 seconds: opens the activities it starts, closes the finished ones.
     */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20_000;
        int requests = backend.getRequestCount();
        while (System.currentTimeMillis() - quietSince < 1_000 && System.currentTimeMillis() < end) {
            idle(50);
            boolean changed = false;
            IntentForResult started;
            while ((started = Shadows.shadowOf(app).getNextStartedActivityForResult()) != null) {
                Shadows.shadowOf(app).getNextStartedActivity();
                open(started.intent, started.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            changed |= web();
            if (changed || backend.getRequestCount() != requests) {
                requests = backend.getRequestCount();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Starts what the intent names: an activity of the app, the browser, or nothing on this device. */
    private void open(Intent intent, int requestCode) throws Exception {
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && !stack.isEmpty()) {
            // The device's camera: the user takes a photo (each one another colour), which goes back to the app.
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xff000000 | (++photos * 0x305070));
            System.out.println("  (the camera takes photo " + photos + ")");
            Shadows.shadowOf(stack.get(stack.size() - 1).get()).callOnActivityResult(requestCode, Activity.RESULT_OK,
                    new Intent().putExtra("data", photo));
            return;
        }
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            List<ResolveInfo> all = app.getPackageManager().queryIntentActivities(intent, android.content.pm.PackageManager.GET_RESOLVED_FILTER);
            if (all.size() > 1 && intent.getData() != null) {
                // Android's chooser: the user picks the screen whose link path it is.
                for (ResolveInfo candidate : all) {
                    if (candidate.filter != null && candidate.filter.hasDataPath(intent.getData().getPath())) {
                        resolved = candidate;
                    }
                }
                System.out.println("  (chooser of " + all.size() + " screens: the user picks " + resolved.activityInfo.name + ")");
            }
            if (resolved != null && app.getPackageName().equals(resolved.activityInfo.packageName)) {
                name = resolved.activityInfo.name;
                intent = new Intent(intent).setClassName(app, name);
            }
        }
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && !stack.isEmpty()) {
            permissions = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            permissionRequest = requestCode;
            return;
        }
        if (name == null) {
            Uri data = intent.getData();
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && data.getScheme() != null
                    && data.getScheme().startsWith("http")) {
                browse(new Request.Builder().url(data.toString()).build());
            } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
                System.out.println("  (shared with the messaging app: " + intent.getStringExtra(Intent.EXTRA_TEXT) + ")");
            } else {
                System.out.println("  (outside the app: " + intent + ")");
                pickRequest = requestCode;
            }
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, name), 0);
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        }
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> below = stack.get(i);
            if (below.get().getClass().getName().equals(name) && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || singleTop && i == stack.size() - 1)) {
                while (stack.size() > i + 1) {
                    destroy(stack.remove(stack.size() - 1));
                }
                if (page != null) {
                    below.restart();
                    page = null;
                } else {
                    below.pause();
                }
                below.newIntent(intent).resume();
                return;
            }
        }
        Activity caller = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        if (!stack.isEmpty() && page == null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        page = null;
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
        stack.add(controller);
        if (requestCode >= 0) {
            requestCodes.put(controller.get(), requestCode);
        } else if ((flags & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && requestCodes.containsKey(caller)) {
            requestCodes.put(controller.get(), requestCodes.remove(caller));
        }
    }

    /** Destroys the activity; a dialog it left open goes with its window, as Android removes a leaked window. */
    private static void destroy(ActivityController<? extends Activity> gone) {
        List<View> left = new ArrayList<>();
        for (View window : Screen.windows()) {
            if (window != gone.get().getWindow().getDecorView() && activityOf(window) == gone.get()) {
                left.add(window);
            }
        }
        gone.pause().stop().destroy();
        for (View window : left) {
            if (window.isAttachedToWindow()) {
                android.view.WindowManagerGlobal.getInstance().removeView(window, true);
            }
        }
    }

    /** The activity whose window or dialog the window is. */
    private static Activity activityOf(View window) {
        android.content.Context context = window.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * An activity finished: the one below it gets its result if it asked for one, and comes back
     * when the finished one was on top.
     */
    private void close(int index) {
        boolean top = index == stack.size() - 1;
        ActivityController<? extends Activity> gone = stack.remove(index);
        Activity finished = gone.get();
        if (top) {
            destroy(gone);
        } else {
            gone.destroy();
        }
        if (stack.isEmpty()) {
            System.out.println("  (the app closed)");
            return;
        } else if (index == 0) {
            return;
        }
        ActivityController<? extends Activity> back = stack.get(index - 1);
        if (top) {
            back.restart();
        }
        Integer requestCode = requestCodes.remove(finished);
        if (requestCode != null) {
            Shadows.shadowOf(back.get()).callOnActivityResult(requestCode,
                    Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
        }
        if (top) {
            back.resume();
        }
    }

    /** The user left the browser without finishing its page: the app's screen under it comes back. */
    private void cancelled() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /**
     * The browser loads the page, following redirects; a redirect out of the web (into the app)
     * opens the app there.
     */
    private void browse(Request request) throws Exception {
        for (int i = 0; i < 10; i++) {
            try (Response response = http.newCall(request).execute()) {
                String location = response.header("Location");
                if (!response.isRedirect() || location == null) {
                    pageUrl = request.url().toString();
                    if (page == null && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).pause().stop();
                    }
                    page = response.body() == null ? "" : response.body().string();
                    return;
                }
                okhttp3.HttpUrl next = request.url().resolve(location);
                if (next == null) {
                    System.out.println("  (the browser opens " + location + ")");
                    open(new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE), -1);
                    return;
                }
                request = new Request.Builder().url(next).build();
            }
        }
    }

    /** Fills the form of the page shown (the browser's or the app's WebView's) with the fields given (name=value&...) and sends it. */
    private void submit(String fields) throws Exception {
        WebView view = page == null ? webView() : null;
        String[] shown = page != null ? new String[] {pageUrl, page} : webPages.get(view);
        if (shown == null) {
            System.out.println("  (no web page is open)");
            return;
        }
        Matcher form = Pattern.compile("<form(?:[^>]*action=\"([^\"]*)\")?[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(shown[1]);
        if (!form.find()) {
            System.out.println("  (the page has no form)");
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        Matcher input = Pattern.compile("<input([^>]*)>").matcher(form.group(2));
        while (input.find()) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(input.group(1));
            Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(input.group(1));
            boolean unchecked = input.group(1).contains("type=\"radio\"") && !input.group(1).contains("checked");
            if (name.find() && !unchecked) {
                values.put(name.group(1), value.find() ? value.group(1) : "");
            }
        }
        for (String pair : fields.isEmpty() ? new String[0] : fields.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        FormBody.Builder body = new FormBody.Builder();
        values.forEach(body::add);
        String action = form.group(1) == null ? shown[0] : okhttp3.HttpUrl.get(shown[0]).resolve(form.group(1).replace("&amp;", "&")).toString();
        Request request = new Request.Builder().url(action).post(body.build()).build();
        if (view != null) {
            navigate(view, request);
        } else {
            browse(request);
        }
    }

    /** The WebView of the app's screen on top, or null. */
    private WebView webView() {
        return page != null || stack.isEmpty() ? null : find(stack.get(stack.size() - 1).get().getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The WebView on top loads what the app last asked it to load: a page, or a script. True when it did. */
    private boolean web() throws Exception {
        WebView view = webView();
        String url = view == null ? null : Shadows.shadowOf(view).getLastLoadedUrl();
        // a new load of the same address (a reload) is another string than the one handled
        if (url == null || url == webLoads.get(view)) {
            return false;
        }
        webLoads.put(view, url);
        if (url.startsWith("javascript:")) {
            run(view, url);
        } else if (url.startsWith("http")) {
            navigate(view, new Request.Builder().url(url).build());
        }
        return true;
    }

    /**
     * The WebView loads the request: its client may take over each redirect; the page it ends on
     * is shown, its client hears it started and finished, then the page's scripts run.
     */
    private void navigate(WebView view, Request request) throws Exception {
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        for (int i = 0; i < 10; i++) {
            String cookies = CookieManager.getInstance().getCookie(request.url().toString());
            try (Response response = http.newCall(cookies == null ? request : request.newBuilder().header("Cookie", cookies).build()).execute()) {
                String location = response.header("Location");
                if (!response.isRedirect() || location == null) {
                    String url = request.url().toString();
                    String html = response.body() == null ? "" : response.body().string();
                    webPages.put(view, new String[] {url, html});
                    client.onPageStarted(view, url, null);
                    client.onPageFinished(view, url);
                    Matcher script = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(html);
                    while (script.find()) {
                        run(view, script.group(1));
                    }
                    return;
                }
                okhttp3.HttpUrl next = request.url().resolve(location);
                if (client.shouldOverrideUrlLoading(view, redirect(next == null ? location : next.toString())) || next == null) {
                    return;
                }
                request = new Request.Builder().url(next).build();
            }
        }
    }

    private static WebResourceRequest redirect(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    /**
     * Runs a script in the WebView's page, as far as the app's scripts go: a guard on an element
     * of the page (getElementById), calls of the app's bridge (AndroidInterface), and setting the
     * element's value then clicking the form's submit button.
     */
    private void run(WebView view, String script) throws Exception {
        String[] shown = webPages.get(view);
        Matcher element = Pattern.compile("getElementById\\('([^']*)'\\)").matcher(script);
        String field = null;
        if (element.find()) {
            Matcher input = Pattern.compile("<input(?=[^>]*id=\"" + Pattern.quote(element.group(1)) + "\")[^>]*name=\"([^\"]*)\"")
                    .matcher(shown == null ? "" : shown[1]);
            if (!input.find()) {
                return;
            }
            field = input.group(1);
        }
        Matcher call = Pattern.compile("AndroidInterface\\.(\\w+)\\('([^']*)'\\)").matcher(script);
        while (call.find()) {
            Object bridge = Shadows.shadowOf(view).getJavascriptInterface("AndroidInterface");
            bridge.getClass().getMethod(call.group(1), String.class).invoke(bridge, call.group(2));
        }
        Matcher value = Pattern.compile("element\\.value=\"([^\"]*)\"").matcher(script);
        if (field != null && value.find() && script.contains(".click()")) {
            submit(field + "=" + value.group(1));
        }
    }

    /** The text of an HTML page, a line each, with its input fields as [name]. */
    private static void printPage(String html) {
        String text = html.replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("<input[^>]*name=\"([^\"]*)\"[^>]*>", "[$1] ")
                .replaceAll("<[^>]+>", "\n").replaceAll("&amp;", "&");
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                System.out.println("  text: " + line.trim());
            }
        }
    }

    /**
     * Firebase hands a push message (its data, NAME=VALUE&...) to the app's messaging service; the
     * device's task list shows the app with its screen on top.
     */
    private void push(String fields) {
        if (!stack.isEmpty()) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            task.baseIntent = stack.get(0).get().getIntent();
            task.topActivity = stack.get(stack.size() - 1).get().getComponentName();
            ActivityManager.AppTask appTask = ShadowAppTask.newInstance();
            Shadows.shadowOf(appTask).setTaskInfo(task);
            Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(appTask));
        }
        if (messaging == null) {
            messaging = Robolectric.setupService(OneMessagingService.class);
        }
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm");
        for (String pair : fields.split("&")) {
            message.addData(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        messaging.onMessageReceived(message.build());
    }

    private void print() {
        for (Notification posted : Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notified.add(posted)) {
                System.out.println("  notification: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (Map.Entry<String, String> message : server.store.messages().entrySet()) {
            if (!message.getValue().equals(messages.put(message.getKey(), message.getValue()))) {
                System.out.println("  (message to " + message.getKey() + ": " + message.getValue() + ")");
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
            lastToast = toast;
        }
        if (page != null) {
            System.out.println("Browser: " + pageUrl);
            printPage(page);
            return;
        }
        if (stack.isEmpty()) {
            return;
        }
        if (permissions != null) {
            System.out.println("  system dialog: allow " + String.join(", ", permissions) + "? (allow / deny)");
        }
        View decor = stack.get(stack.size() - 1).get().getWindow().getDecorView();
        System.out.println("Screen: " + stack.get(stack.size() - 1).get().getClass().getName());
        for (View window : shown()) {
            for (String text : Screen.texts(window)) {
                System.out.println((window != decor ? "  dialog: " : "  text: ") + text.replace('\n', ' '));
            }
        }
        String[] web = webPages.get(webView());
        if (web != null) {
            System.out.println("  web page: " + web[0]);
            printPage(web[1]);
        }
    }

    /** Taps the link of the page of the app's WebView that shows the text, as the WebView follows it. */
    private boolean tapWebLink(String text) throws Exception {
        WebView view = webView();
        String[] shown = webPages.get(view);
        Matcher link = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(shown == null ? "" : shown[1]);
        while (link.find()) {
            if (link.group(2).contains(text)) {
                String url = okhttp3.HttpUrl.get(shown[0]).resolve(link.group(1)).toString();
                if (!Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect(url))) {
                    view.loadUrl(url);
                }
                return true;
            }
        }
        return false;
    }
}
