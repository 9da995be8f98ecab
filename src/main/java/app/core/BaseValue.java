package app.core;

/**
 * An event bus message that carries one code (which event it is).
 */
public class BaseValue {

    private final int value;

    public BaseValue(int value) {
        this.value = value;
    }

    public int val_() {
        return value;
    }

    public int code() {
        return value;
    }
}
