package app.core;

import org.jetbrains.annotations.Nullable;

public final class ComposeViewFactory {

    /**
     * Callers must handle null, because this method never returns a view.
     */
    @Nullable
    public static androidx.compose.ui.platform.a create(ViewRenderer renderer) {
        // No Compose view is provided.
        return null;
    }

}
