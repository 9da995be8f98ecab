/*
 * Singleton consumer whose accept only casts its argument to ConfigUpdate and keeps nothing.
 */
package app.core;

public final class ConsumerSink implements ConfigConsumer {
    public static final ConsumerSink INSTANCE = new ConsumerSink();
    @Override
    public final void accept(Object value) { ConfigUpdate update = (ConfigUpdate)value; }
    private ConsumerSink() { }
}
