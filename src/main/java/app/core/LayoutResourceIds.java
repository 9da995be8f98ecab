package app.core;

import com.galtetia.one.android.R;

/**
 * Resource ids under the names the screens use; each constant is the R field of the same name.
 */
public final class LayoutResourceIds {

    private LayoutResourceIds() {
    }
}
