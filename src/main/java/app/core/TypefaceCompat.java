/*
 * Creates Typeface objects from font files, font family resources and font provider requests,
 * handing file loading to an implementation chosen once from the device's API level. Successful
 * results from the family and resource paths are stored in a shared cache created with capacity
 * 16. The cache is keyed by package name, path, cookie, id and style, and getCachedTypeface reads
 * it back. Font family requests can notify a callback on a handler with success or a failure
 * reason.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

public class TypefaceCompat {
    private static TypefaceCompatImpl IMPL;
    private static final LruCache<String, Typeface> FONT_CACHE;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        // Checks run from the newest level down and the first match wins; on API 25, for example,
        // the API 24 implementation is used only when isUsable returns true, and the default one
        // otherwise.
        if(sdkInt >= 29){
            IMPL = new TypefaceCompatApi29Impl();
        }else if(sdkInt >= 28){
            IMPL = new TypefaceCompatApi28Impl();
        }else if(sdkInt >= 26){
            IMPL = new TypefaceCompatApi26Impl();
        }else if(sdkInt >= 24
                && TypefaceCompatApi24Impl.isUsable()){
            IMPL = new TypefaceCompatApi24Impl();
        }else {
            IMPL = new TypefaceCompatDefaultImpl();
        }
        FONT_CACHE = new LruCache<>(16);
    }

    public static Typeface createWeightStyle(Context context, Typeface base, int style) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        return Typeface.create(base, style);
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                              FontRequests.FontFileEntry[] fonts, int style) {
        return IMPL.createFromFontInfo(context, cancellationSignal, fonts, style);
    }

    public static Typeface createFromFontFamily(Context context,
                                              FontResourcesParser.FamilyResourceEntry family, Resources resources, int id,
                                              String cacheKey, int weight, int style,
                                              FontResolver.FontLoadCallback fontCallback,
                                              Handler handler, boolean isRequestFromLayoutInflator) {

        Typeface typeface;
        if (family instanceof FontResourcesParser.ProviderResourceEntry) {
            FontResourcesParser.ProviderResourceEntry providerFamily =
                    (FontResourcesParser.ProviderResourceEntry) family;
            // A matching system font family is used directly without a provider request.
            Typeface systemTypeface = getSystemTypeface(providerFamily.getSystemFontFamilyName());
            if (systemTypeface != null) {
                if (fontCallback != null) {
                    fontCallback.callbackSuccessAsync(systemTypeface, handler);
                }
                // This early return skips the cache update at the end, so this method never puts a
                // system-font match in FONT_CACHE.
                return systemTypeface;
            }
            // A request from the layout inflater blocks only when the family's fetch strategy is 0
            // and uses the family's timeout; any other request blocks only when there is no
            // callback and passes a timeout of -1.
            final boolean isBlockingFetch = isRequestFromLayoutInflator
                    ? providerFamily.getFetchStrategy() == 0
                    : fontCallback == null;
            final int timeout = isRequestFromLayoutInflator
                    ? providerFamily.getTimeout()
                    : -1;
            final Handler newHandler = FontResolver.FontLoadCallback.getHandler(handler);
            // The adapter accepts a null callback, so the provider request can always be given
            // one.
            final ResourcesCallbackAdapter newCallback = new ResourcesCallbackAdapter(
                    fontCallback);
            typeface = FontRequests.requestFont(
                    context, providerFamily.getRequest(), style, isBlockingFetch, timeout,
                    newHandler, newCallback);
        } else {
            typeface = IMPL.createFromFontFamilyFilesResourceEntry(
                    context, (FontResourcesParser.FontFamilyFilesResourceEntry) family, resources, style);
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.callbackSuccessAsync(typeface, handler);
                } else {
                    // Failure is reported with reason -3 when the files implementation returns
                    // null.
                    fontCallback.callbackFailAsync(-3, handler);
                }
            }
        }
        if (typeface != null) {
            // The cacheKey and weight arguments fill the path and cookie slots of the key, so
            // getCachedTypeface finds this entry only when called with those values in those
            // positions.
            FONT_CACHE.put(
                    createCacheKey(resources, id, cacheKey, weight, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromResources(Context context, Resources resources, int id,
                                               String path, int cookie, int style) {
        Typeface typeface = IMPL.createFromResourcesFontFile(context, resources, id, path, style);
        // Save the result to the cache
        if (typeface != null) {
            String key = createCacheKey(resources, id, path, cookie, style);
            FONT_CACHE.put(key, typeface);
        }
        return typeface;
    }

    private static String createCacheKey(Resources resources, int id, String path, int cookie, int style) {
        StringBuilder sb = new StringBuilder(resources.getResourcePackageName(id));
        // Parts are joined with '-', so package "app", path "f.ttf", cookie 1, id 42 and style 0
        // give "app-f.ttf-1-42-0"; a null path appears as "null".
        sb.append('-').append(path).append('-').append(cookie).append('-').append(id).append('-').append(style);
        return sb.toString();
    }

    public static Typeface getCachedTypeface(Resources resources, int id, String path, int cookie,
                                             int style) {
        return FONT_CACHE.get(createCacheKey(resources, id, path, cookie, style));
    }

    private static Typeface getSystemTypeface(String systemFontFamilyName) {
        if (systemFontFamilyName == null || systemFontFamilyName.isEmpty()) {
            return null; // early return for empty string input.
        }
        final Typeface systemFontFamily = Typeface.create(systemFontFamilyName, 0);
        final Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
        // A family name that yields the same typeface as the default is treated as no match, so
        // the caller falls through to a provider request.
        if (systemFontFamily != null && !systemFontFamily.equals(defaultTypeface)) {
            return systemFontFamily;
        }
        return null;
    }

    /**
     * Passes provider results on to the resources callback and does nothing when that callback is
     * null.
     */
    public static class ResourcesCallbackAdapter extends FontRequests.FontCallback {
        private FontResolver.FontLoadCallback callback;
        public ResourcesCallbackAdapter(
                FontResolver.FontLoadCallback callback
        ) {
            this.callback = callback;
        }
        @Override
        public void onTypefaceRetrievalFailed(int reason) {
            if(callback != null){
                callback.onFontRetrievalFailed(reason);
            }
        }

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            if(callback != null){
                callback.onFontRetrieved(typeface);
            }
        }
    }
}
