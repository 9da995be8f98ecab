/*
 * Captures two strings and, when accepting, writes them as a pair into a StringPairSink.
 */
package app.core;

public final class PairConsumer implements ValueConsumer {
    public final String first;
    public final String second;

    public PairConsumer(String first, String second) {
	this.first = first;
	this.second = second;
    }

    @Override
    public final void accept(Object object) {
	String first = this.first;
	// The cast throws ClassCastException for any argument that is not a StringPairSink.
	String second = this.second;
	((StringPairSink) object).put(first, second);
    }
}
