/*
 * Builds text descriptions by sending the characters and strings that BaseDescriber produces into
 * an Appendable, which is a new StringBuilder by default. toString() then returns the collected
 * text.
 */
package app.core;

import java.io.IOException;

public class Describer extends BaseDescriber {
    private final Appendable appendable;

    public Describer() {
        this(new StringBuilder());
    }

    public static String describe(Describable describable) {
        return Describer.describeAsString(describable);
    }

    public static String describeAsString(Describable describable) {
        // Uses a new Describer on each call, so no text carries over from one description to the
        // next.
        return new Describer().appendDescriptionOf(describable).toString();
    }

    @Override
    protected void appendChar(char c) {
        try {
            this.appendable.append(c);
            return;
        }
        catch(IOException e) {
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    protected void appendString(String s) {
        try {
            this.appendable.append(((CharSequence)s));
            return;
        }
        catch(IOException e) {
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override  // java.lang.Object
    public String toString() {
        return this.appendable.toString();
    }

    public Describer(Appendable appendable) {
        this.appendable = appendable;
    }
}
