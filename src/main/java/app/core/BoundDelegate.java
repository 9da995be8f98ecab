/*
 * Passes a writer and a parser straight to the BaseDelegate constructor and adds nothing else.
 */
package app.core;

public final class BoundDelegate extends BaseDelegate {

    BoundDelegate(ScopedDatabaseWriter writer, DelegateParser parser) {
        super(writer, parser);
    }
}
