/*
 * Static entry points for fetching fonts from a font provider and building typefaces from the
 * results. getFontFamily asks the provider for the font files that match a request, and
 * getTypeface turns the returned entries into a Typeface. getFontAsync wraps the caller's callback
 * with a handler and either blocks on the request or queues it. FontFamilyResult and FontFileEntry
 * are immutable holders for the provider's status code and the per-file details.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

public class FontRequests {
    public static Typeface getTypeface(Context context, CancellationSignal cancellationSignal, FontFileEntry[] fontFileEntryArr) {
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, fontFileEntryArr, 0);
    }

    public static FontFamilyResult getFontFamily(Context context, CancellationSignal cancellationSignal, FontRequest request) throws PackageManager.NameNotFoundException {
        return FontProvider.getFontFamilyResult(context, request, cancellationSignal);
    }

    /**
     * The timeout is passed only on the blocking path. The non-blocking path passes null as its
     * fourth argument and reports through the handler-wrapped callback.
     */
    public static Typeface getFontAsync(Context context, FontRequest request, int style, boolean isBlockingFetch, int timeout, Handler handler, FontCallback fontCallback) {
        CallbackWithHandler callbackWithHandler = new CallbackWithHandler(fontCallback, handler);
        if (isBlockingFetch) {
            return FontRequestWorker.requestFontSync(context, request, callbackWithHandler, style, timeout);
        }
        return FontRequestWorker.requestFontAsync(context, request, style, null, callbackWithHandler);
    }

    /**
     * Both methods throw a NullPointerException by default (throw null), so a callback that is
     * actually invoked needs a subclass that overrides them.
     */
    public static class FontCallback {
        public void onTypefaceRequestFailed(int reason) {
            throw null;
        }

        public void onTypefaceRetrieved(Typeface typeface) {
            throw null;
        }
    }

    /**
     * Holds the provider's overall status code together with the font file entries it returned.
     */
    public static class FontFamilyResult {
        private final FontFileEntry[] fonts;
        private final int statusCode;

        @Deprecated
        public FontFamilyResult(int statusCode, FontFileEntry[] fonts) {
            this.statusCode = statusCode;
            this.fonts = fonts;
        }

        static FontFamilyResult create(int statusCode, FontFileEntry[] fonts) {
            return new FontFamilyResult(statusCode, fonts);
        }

        public FontFileEntry[] getFonts() {
            return this.fonts;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }

    /**
     * Describes one font file from the provider: its URI, its index inside a font collection, its
     * weight, whether it is italic, and a per-file result code.
     */
    public static class FontFileEntry {
        private final boolean italic;
        private final int resultCode;
        private final int ttcIndex;
        private final Uri uri;
        private final int weight;

        @Deprecated
        public FontFileEntry(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            this.uri = NullChecks.checkNotNull(uri);
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.resultCode = resultCode;
        }

        static FontFileEntry create(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            return new FontFileEntry(uri, ttcIndex, weight, italic, resultCode);
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public Uri getUri() {
            return this.uri;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }
}
