/*
 * Supplies the app's ApplicationInfo by asking the wrapped dependency for a Context on each get
 * call; a null result fails the not-null check instead of being returned.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class ApplicationInfoProvider implements Provider2 {
    private final DependencyProvider dependency;

    public ApplicationInfoProvider(DependencyProvider dependency) {
        this.dependency = dependency;
    }

    @Override
    public final ApplicationInfo get() {
        ApplicationInfo applicationInfo = ((Context) this.dependency.get()).getApplicationInfo();
        Preconditions2.checkNotNull(applicationInfo);
        return applicationInfo;
    }
}
