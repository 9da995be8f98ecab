/*
 * Settable result wrapper that holds an arbitrary value for describe until completion.
 */
package app.core;

final class SettableValue extends AbstractSettable {
    Object value;

    SettableValue(Object value) {
        this.value = value;
    }

    @Override
    public final String describe() {
        Object value = this.value;
        if (value == null) {
            // A null value describes as the empty string.
            return "";
        }
        return value.toString();
    }

    @Override
    protected final void onDone() {
        // Drops the reference once the result completes, so describe then yields the empty string.
        value = null;
    }

    @Override
    public final boolean set(Object obj) {
        return super.set(obj);
    }

    @Override
    public final boolean setException(Throwable th) {
        return super.setException(th);
    }

}
