/*
 * Stand-in for the R class of the UXCam library (com.uxcam.lib.uxcam), which no registry serves.
 * A library's resource ids are the app's ids of the same name once merged, so each points at the
 * app's R.
 */
package com.uxcam.lib.uxcam;

public final class R {

    public static final class id {
        public static final int content = com.galtetia.one.android.R.id.content;
    }
}
