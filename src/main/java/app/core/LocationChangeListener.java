package app.core;

import android.location.Location;

/**
 * Single-method callback that receives the new location.
 */
public interface LocationChangeListener {
    public abstract void onLocationChanged(Location pos);
}
