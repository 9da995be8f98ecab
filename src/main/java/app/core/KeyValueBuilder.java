/*
 * Mutable builder holding a key and a value; each setter returns the same instance for chaining.
 */
package app.core;

final class KeyValueBuilder extends AbstractKeyValueBuilder {
    private String key;
    private String value;
    
    KeyValueBuilder() {
    }
    
    @Override
    public final AbstractKeyValueBuilder setValue(final String value) {
        this.value = value;
        return this;
    }
    
    @Override
    public final AbstractKeyValueBuilder setKey(final String key) {
        this.key = key;
        return this;
    }
    
    @Override
    public final KeyValuePair build() {
        // Fields never set stay null, and each call creates a new pair with null as the third
        // argument.
        return new SimpleKeyValuePair(this.key, this.value, null);
    }
}
