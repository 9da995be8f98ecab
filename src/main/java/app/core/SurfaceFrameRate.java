/*
 * Sets a Surface's frame rate, passing compatibility 0 when the rate is 0 and 1 otherwise; an
 * IllegalStateException from the surface is logged rather than thrown.
 */
package app.core;

import android.view.Surface;

final class SurfaceFrameRate {
    public static void setFrameRate(final Surface surface, final float frameRate) {
        int compatibility;
        if (frameRate == 0.0f) {
            compatibility = 0;
        }
        else {
            compatibility = 1;
        }
        try {
            surface.setFrameRate(frameRate, compatibility);
        }
        catch (IllegalStateException ex) {
            MediaLog.log("VideoFrameReleaseHelper", "Failed to call Surface.setFrameRate", ex);
        }
    }
}
