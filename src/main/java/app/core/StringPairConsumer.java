/*
 * Passes its two stored strings, first then second, to the StringPairSink it is given; any other
 * non-null argument throws ClassCastException.
 */
package app.core;

public final class StringPairConsumer implements Consumer {
    public final String first;
    public final String second;

    public StringPairConsumer(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        String str = this.first;
        ((StringPairSink) obj).handle(str, this.second);
    }
}
