/*
 * Wraps Html.fromHtml so one call works across API levels. On API 24 and above the flags are
 * passed through Api24Impl. Below that, the flags are ignored and the single-argument
 * Html.fromHtml is used.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

@SuppressLint({"InlinedApi"})
public final class HtmlCompat {
    public static Spanned fromHtml(String html, int flags) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Api24Impl.fromHtml(html, flags);
        } else {
            return Html.fromHtml(html);
        }
    }


    // Keeps the API 24 Html calls in a separate class; HtmlCompat calls only the two-argument
    // fromHtml.
    static class Api24Impl {
        static String toHtml(Spanned text, int option) {
            return Html.toHtml(text, option);
        }

        static Spanned fromHtml(String source, int flags) {
            return Html.fromHtml(source, flags);
        }

        static Spanned fromHtml(String source, int flags, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
            return Html.fromHtml(source, flags, imageGetter, tagHandler);
        }
    }
}
