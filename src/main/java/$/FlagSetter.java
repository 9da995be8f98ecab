/*
 * Consumer that writes its fixed boolean onto the Preferences it receives; any other argument type
 * throws ClassCastException.
 */
package $;

/** Sets a flag on the preferences. */
public final class FlagSetter implements Consumer {
    public final boolean enabled;

    public FlagSetter(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void accept(Object pref) {
        boolean enabled = this.enabled;
        ((Preferences) pref).setFlag(enabled);
    }
}
