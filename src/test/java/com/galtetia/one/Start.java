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
import com.galtetia.one.backend.Server;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.Collections;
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
 * page's text and submits its form), a link into the app opens the activity that takes it, the
 * camera gives a photo. A page the app's web view loads is fetched (with the app's cookies) and
 * shown, and its links followed as the web view would.
 * After each step it prints the screen's texts.
 * Run: mvn -B -q test -Dtest=Start [-Dstart.activity=com.galtetia.one.activity.X[?extra=value&...]]
 *      [-Dstart.steps="tap:Kenya;tap:Next;allow;type:Email=ada@localhost;back;wait:Text;submit:email=a&password=b"]
 *      [-Dstart.config.force_update_required=true] (a Remote Config setting)
 * Steps: tap:TEXT (a shown text, hint, description or view id name, or a link of the web view's
 * page), type:FIELD=VALUE, back, wait:TEXT, allow / deny (the system's permission dialog),
 * submit:NAME=VALUE&... (the browser page's form), open:CLASS[?extra=value&...] (the host starts
 * that activity of the app), shake (the user shakes the device), push:NAME=VALUE&... (a push
 * message's data, which Firebase hands to the app's messaging service; a posted notification is
 * printed), notification (a tap on the newest notification); ${code:ADDRESS} in a step is the
 * code of the last message to that phone or e-mail address.
 */
@RunWith(AppRunner.class)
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
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println("> " + step);
            play(step.trim());
            settle();
            print();
        }
        hosting = false;
        backend.shutdown();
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
            open(intent(arg), -1);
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
        List<View> windows = Screen.windows();
        return windows.isEmpty() ? stack.get(stack.size() - 1).get().getWindow().getDecorView() : windows.get(windows.size() - 1);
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
        List<View> windows = Screen.windows();
        int at = windows.indexOf(gone.get().getWindow().getDecorView());
        gone.pause().stop().destroy();
        for (int i = at + 1; at >= 0 && i < windows.size(); i++) {
            android.view.WindowManagerGlobal.getInstance().removeView(windows.get(i), true);
        }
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

    /** Fills the browser page's form with the fields given (name=value&...) and sends it. */
    private void submit(String fields) throws Exception {
        if (page == null) {
            System.out.println("  (no web page is open)");
            return;
        }
        Matcher form = Pattern.compile("<form([^>]*)>(.*?)</form>", Pattern.DOTALL).matcher(page);
        if (!form.find()) {
            System.out.println("  (the page has no form)");
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        Matcher input = Pattern.compile("<input[^>]*name=\"([^\"]*)\"(?:[^>]*value=\"([^\"]*)\")?").matcher(form.group(2));
        while (input.find()) {
            values.put(input.group(1), input.group(2) == null ? "" : input.group(2));
        }
        for (String pair : fields.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        FormBody.Builder body = new FormBody.Builder();
        values.forEach(body::add);
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(form.group(1));
        String target = action.find() ? okhttp3.HttpUrl.get(pageUrl).resolve(action.group(1).replace("&amp;", "&")).toString() : pageUrl;
        browse(new Request.Builder().url(target).post(body.build()).build());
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
            printPage(page, "  text: ");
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
        List<View> windows = Screen.windows();
        for (int i = Math.max(windows.indexOf(decor), 0); i < windows.size(); i++) {
            for (String text : Screen.texts(windows.get(i))) {
                System.out.println((windows.get(i) != decor ? "  dialog: " : "  text: ") + text.replace('\n', ' '));
            }
        }
        WebView web = webView(decor);
        if (web != null && Shadows.shadowOf(web).getLastLoadedUrl() != null) {
            System.out.println("  web view: " + Shadows.shadowOf(web).getLastLoadedUrl());
            printPage(webPage(web), "  web: ");
        }
    }

    private static void printPage(String html, String prefix) {
        String text = html.replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("<input[^>]*name=\"([^\"]*)\"[^>]*>", "[$1] ")
                .replaceAll("<[^>]+>", "\n").replaceAll("&amp;", "&");
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                System.out.println(prefix + line.trim());
            }
        }
    }

    /** The app's web view under the view, if there is one. */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The page of the app's web view: Robolectric's web view loads nothing, so the host fetches the
     * page it was told to load, with the cookies the app set for it.
     */
    private String webPage(WebView web) {
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        Request.Builder request = new Request.Builder().url(url);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            request.header("Cookie", cookies);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            return response.body() == null ? "" : response.body().string();
        } catch (java.io.IOException e) {
            return "(the page did not load: " + e + ")";
        }
    }

    /** Taps the link of the app's web view page that shows the text, as the web view would follow it. */
    private boolean tapWebLink(String text) {
        WebView web = stack.isEmpty() || page != null ? null : webView(stack.get(stack.size() - 1).get().getWindow().getDecorView());
        if (web == null || Shadows.shadowOf(web).getLastLoadedUrl() == null) {
            return false;
        }
        Matcher link = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(webPage(web));
        while (link.find()) {
            if (link.group(2).contains(text)) {
                Uri url = Uri.parse(okhttp3.HttpUrl.get(Shadows.shadowOf(web).getLastLoadedUrl()).resolve(link.group(1)).toString());
                WebResourceRequest request = new WebResourceRequest() {
                    public Uri getUrl() { return url; }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return true; }
                    public String getMethod() { return "GET"; }
                    public Map<String, String> getRequestHeaders() { return new LinkedHashMap<>(); }
                };
                WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, request)) {
                    web.loadUrl(url.toString());
                }
                return true;
            }
        }
        return false;
    }
}
