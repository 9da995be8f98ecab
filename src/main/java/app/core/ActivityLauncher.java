package app.core;

import androidx.core.content.ContextCompat;

/**
 * The app's colour and start-activity helper ({@link ContextCompat}) under the name some screens
 * import.
 */
public class ActivityLauncher extends ContextCompat {

    protected ActivityLauncher() {
    }
}
