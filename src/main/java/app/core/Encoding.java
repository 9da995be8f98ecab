/*
 * Wraps a non-null encoding name as a value object whose equality and hash depend only on the
 * name; a null name fails in the constructor with a NullPointerException.
 */
package app.core;

public final class Encoding {
    private final String name;

    private Encoding(String string) {
        if (string == null) {
            throw new NullPointerException("name is null");
        }
        this.name = string;
    }

    public static Encoding of(String str) {
        return new Encoding(str);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        return this.name.equals(((Encoding)obj).name);
    }

    @Override
    public int hashCode() {
        return 1000003 ^ this.name.hashCode();
    }

    @Override
    public String toString() {
        // Prints the name in quotes, for example Encoding{name="UTF-8"}.
        StringBuilder sb = new StringBuilder();
        sb.append("Encoding{name=\"");
        sb.append(this.name);
        sb.append("\"}");
        return sb.toString();
    }
}
