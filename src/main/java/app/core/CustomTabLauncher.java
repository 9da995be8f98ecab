/*
 * Opens a URI in a Custom Tab styled from the shared session's configuration and pinned to the
 * package PackageResolver picks for the context. It then binds the session to the launching
 * activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

final class CustomTabLauncher implements Launcher {

    final TabSessionHolder session;
    final Context context;
    final Uri uri;

    CustomTabLauncher(DeviceUtils deviceUtils,
                      TabSessionHolder session, Context context, Uri uri) {
        this.session = session;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final void launch() {
        TabConfig config = session.getConfig();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(config).build();
        customTabsIntent.intent.setPackage(PackageResolver.resolvePackage(context));
        customTabsIntent.launchUrl(context, uri);
        // The context must be an Activity, or this cast throws ClassCastException.
        session.bindActivity((Activity) context);
    }
}
