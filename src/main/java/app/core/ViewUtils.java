package app.core;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * View, drawable, unit, date and locale helpers of the app's screens. Resources come from the
 * application context that {@link PreferenceStore#initialize} keeps. DrawableUtils and AppUtils
 * are this helper under the names other screens import.
 */
public class ViewUtils {

    protected ViewUtils() {
    }

    private static Context context() {
        return PreferenceStore.getAppContext();
    }

    /** Density-independent pixels to screen pixels. */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float toPixels(float dp) {
        return dpToPx(dp);
    }

    /**
     * The drawable of the resource; with mutate it is a copy of its own, so a tint or alpha set
     * on it does not reach other users of the same resource.
     */
    public static Drawable getDrawable(int drawableRes, boolean mutate) {
        Drawable drawable = AppCompatResources.getDrawable(context(), drawableRes);
        if (drawable != null && mutate) {
            drawable = drawable.mutate();
        }
        return drawable;
    }

    public static Drawable createDrawable(int drawableRes, boolean mutate) {
        return getDrawable(drawableRes, mutate);
    }

    public static Drawable create(int drawableRes, boolean mutate) {
        return getDrawable(drawableRes, mutate);
    }

    public static Drawable getTintedDrawable(int drawableRes, boolean mutate) {
        return getDrawable(drawableRes, mutate);
    }

    /** The drawable tinted with the colour resource. */
    public static Drawable getTintedDrawable(int drawableRes, int colorRes, boolean mutate) {
        Drawable drawable = getDrawable(drawableRes, mutate);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context(), colorRes));
        return drawable;
    }

    public static Drawable tintedDrawable(int drawableRes, int colorRes, boolean mutate) {
        return getTintedDrawable(drawableRes, colorRes, mutate);
    }

    public static Drawable tintDrawable(int drawableRes, int colorRes, boolean mutate) {
        return getTintedDrawable(drawableRes, colorRes, mutate);
    }

    public static Drawable tint(int drawableRes, int colorRes, boolean mutate) {
        return getTintedDrawable(drawableRes, colorRes, mutate);
    }

    /** Tints the image of the view with the colour resource. */
    public static void setTint(ImageView imageView, int colorRes) {
        imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), colorRes));
    }

    public static void setBackgroundColor(View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    /** Shows the view, fading it in. */
    public static void show(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300L).start();
    }

    /** Stops any animation still running on the view, so a new one starts from a clean state. */
    public static void prepareAnimation(View view) {
        view.clearAnimation();
    }

    /** Copies the text to the clipboard under the label and confirms it with a toast. */
    public static void copyToClipboard(Context context, String text, String label, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            if (message != null && !message.isEmpty()) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Today's date, as yyyy-MM-dd. */
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The time from start to end, in the given unit (rounded down). */
    public static long getTimeDifference(long startMillis, long endMillis, TimeUnit unit) {
        return unit.convert(endMillis - startMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * A date as a screen shows it: the time of day for today, a relative day ("Yesterday",
     * "3 days ago") within a week, else the date.
     */
    public static String formatDate(long days, Date date, Resources resources) {
        Locale locale = resources.getConfiguration().locale;
        if (days < 1) {
            return DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(date);
        }
        if (days < 7) {
            return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                    DateUtils.DAY_IN_MILLIS).toString();
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
    }

    public static String formatRelativeDate(long days, Date date, Resources resources) {
        return formatDate(days, date, resources);
    }

    /** The id of the drawable resource of that name, 0 if there is none. */
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The elevation plus translation Z of the view, as it is drawn. */
    public static float getDepth(View view) {
        return view.getZ();
    }

    /** The locale as a code such as "en-NG" (language alone when there is no country). */
    public static String toLocaleCode(Locale locale) {
        if (locale.getCountry().isEmpty()) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** The first locale of the device settings. */
    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * The address a pay callback link carries after its host (jpayredirect://paycallback/ADDRESS),
     * with its %-escapes decoded; the text itself when it cannot be decoded.
     */
    public static String decodeUrl(String url) {
        try {
            int marker = url.indexOf("paycallback/");
            if (marker < 0) {
                return url;
            }
            return URLDecoder.decode(url.substring(marker + "paycallback/".length()), "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * The initials of the signed-in user (first letters of given and family name, upper case), ""
     * without a stored user. The user is the one FormPresenter keeps.
     */
    public static String getUserInitials() {
        String json = PreferenceStore.getString("session_user_info");
        if (json.isEmpty()) {
            return "";
        }
        try {
            org.json.JSONObject user = new org.json.JSONObject(json);
            StringBuilder initials = new StringBuilder();
            for (String key : new String[]{"given_name", "family_name"}) {
                String name = user.optString(key, "").trim();
                if (!name.isEmpty()) {
                    initials.append(Character.toUpperCase(name.charAt(0)));
                }
            }
            return initials.toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /**
     * The code to fill when no OTP SMS came in time: none (empty), so nothing is filled.
     */
    public static String generateOtp() {
        return "";
    }
}
