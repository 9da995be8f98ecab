package app.core;

/**
 * EventBus event about the forced update check; val_() is its type.
 */
public class UpdateEventBase {
    private final int value;

    public UpdateEventBase(int value) {
        this.value = value;
    }

    public int val_() {
        return value;
    }
}
