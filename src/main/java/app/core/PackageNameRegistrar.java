/*
 * Service task that initializes a RemoteService with the wrapped context, the stored package name
 * and the context's own package name.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

public final class PackageNameRegistrar implements ServiceTask {
    public final Context context;
    public final String packageName;

    public PackageNameRegistrar(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run(RemoteService serviceBinder) throws RemoteException {
        Context context = this.context;
        String packageName = this.packageName;
        // A RemoteException from initialize propagates to whoever runs the task.
        serviceBinder.initialize(BinderWrapper.wrap(context), packageName, context.getPackageName());
    }
}
