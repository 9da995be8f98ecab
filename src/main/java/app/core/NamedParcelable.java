/*
 * Parcelable base class holding a required name.
 */
package app.core;

public abstract class NamedParcelable implements ParcelableItem {
    public final String name;

    public NamedParcelable(String name) {
        // Throws NullPointerException for a null name before the field is set.
        name.getClass();
        this.name = name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
