package app.core;

/**
 * An item posted to (or shown by) a list with several kinds of rows: its view type says which.
 */
public class AdapterItem {

    private final int viewType;

    public AdapterItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
