/*
 * Remote action that packages the stored name and version and delivers them to the service it is
 * invoked with, which must be a DownloadServiceInterface or the cast fails.
 */
package app.core;

import android.os.RemoteException;

public final class ResultDeliverer implements RemoteAction {
    public final VersionedNameInterface versionedName;

    public ResultDeliverer(VersionedNameInterface versionedName) {
        this.versionedName = versionedName;
    }

    @Override // app.core.RemoteAction
    public final void invoke(Object obj) throws RemoteException {
        VersionedNameInterface versionedName = this.versionedName;
        ((DownloadServiceInterface) obj).deliver(new PackageInfoServiceInterface(versionedName.getName(), versionedName.getVersion()));
    }
}
