/*
 * Holds the display settings of an ad overlay as final fields and makes them Parcelable.
 * writeToParcel writes each field under its own numeric id, 2 through 10, between beginObject and
 * finishObject. CREATOR, an AdOverlayConfigCreator, is the Parcelable.Creator that rebuilds
 * instances from a parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdOverlayConfig extends ParcelableBase {
    public final boolean expandable;
    public final boolean closeable;
    public final String url;
    public final boolean forceFullscreen;
    public final float scale;
    public final int placement;
    public final boolean lockOrientation;
    public final boolean useVideo;
    public final boolean autoHide;

    /**
     * Package-private full constructor, the only one that takes a url.
     */
    AdOverlayConfig(boolean expandable, boolean closeable, String url, boolean forceFullscreen, float scale, int placement, boolean lockOrientation, boolean useVideo, boolean autoHide) {
        this.expandable = expandable;
        this.closeable = closeable;
        this.url = url;
        this.forceFullscreen = forceFullscreen;
        this.scale = scale;
        this.placement = placement;
        this.lockOrientation = lockOrientation;
        this.useVideo = useVideo;
        this.autoHide = autoHide;
    }

    /**
     * Public form that delegates to the full constructor with url set to null.
     */
    public AdOverlayConfig(boolean expandable, boolean closeable, boolean forceFullscreen, float scale, int placement, boolean lockOrientation, boolean useVideo, boolean autoHide) {
        this(expandable, closeable, (String) null, forceFullscreen, scale, -1, lockOrientation, useVideo, autoHide);
    }

    public static final Parcelable.Creator<AdOverlayConfig> CREATOR = new AdOverlayConfigCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // start marks where this object begins and is handed to finishObject once every field is
        // written, so all field writes must sit between these two calls.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeBoolean(parcel, 2, this.expandable);
        ParcelWriter.writeBoolean(parcel, 3, this.closeable);
        ParcelWriter.writeString(parcel, 4, this.url, false);
        ParcelWriter.writeBoolean(parcel, 5, this.forceFullscreen);
        ParcelWriter.writeFloat(parcel, 6, this.scale);
        ParcelWriter.writeInt(parcel, 7, this.placement);
        ParcelWriter.writeBoolean(parcel, 8, this.lockOrientation);
        ParcelWriter.writeBoolean(parcel, 9, this.useVideo);
        ParcelWriter.writeBoolean(parcel, 10, this.autoHide);
        ParcelWriter.finishObject(parcel, start);
    }
}
