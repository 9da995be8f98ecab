/*
 * Carries a version code, a client version and a version name across a parcel as safe-parcel
 * fields 1, 2 and 3. CREATOR is a VersionParcelCreator set up once when the class loads.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<VersionParcel> CREATOR;
    private final int versionCode;
    private final int clientVersion;
    private final String versionName;

    // Constructor
    public VersionParcel() {
        // The no-argument form fills all three fields with fixed built-in values.
        this(222508000, 222508000, "21.2.0");
    }

    public VersionParcel(int versionCode, int clientVersion, String versionName) {
        this.versionCode = versionCode;
        this.clientVersion = clientVersion;
        this.versionName = versionName;
    }

    public final int getClientVersion() {
        return this.clientVersion;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header position is handed back to finishObjectHeader, which closes the object
        // written between the two calls; field ids must stay in step with whatever reads this
        // parcel.
        int headerPosition = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeInt(parcel, 2, this.clientVersion);
        ParcelWriter.writeString(parcel, 3, this.versionName, false);
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    static {
        CREATOR = new VersionParcelCreator();
    }
}
