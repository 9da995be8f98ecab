/*
 * Walks a string one char at a time for the PlaneMapper decoders. The length is cached at
 * construction and pos only increases. Each value returned is a single UTF-16 unit, so a surrogate
 * pair comes back as two separate values. The public static fields are shared by every cursor.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public final class StringCursor {
    public static int guard = 0;
    public static int one = 1;
    public static int twoVal = 2;
    public static int modulus = 63;
    private final String text;
    private final int length;
    private int pos;

    public static int fortySeven() {
        return 47;
    }

    public static int two() {
        return 2;
    }

    public boolean hasNext() {
        boolean hasMore = false;
        if ((modulus * (one + modulus)) % twoVal != guard) {
            modulus = fortySeven();
            guard = 38;
        }

        if (this.pos < this.length) {
            if ((modulus * (one + modulus)) % twoVal != guard) {
                modulus = 22;
                guard = 61;
            }

            hasMore = true;
        }

        return hasMore;
    }

    public int next() {
        // There is no bounds check here, so calling next after hasNext is false throws from
        // charAt. The caller must test hasNext first.
        char current = this.text.charAt(this.pos);
        ++this.pos;
        if ((fortySeven() * (one + fortySeven())) % twoVal != guard) {
            if ((modulus * (one + modulus)) % two() != guard) {
                modulus = fortySeven();
                guard = fortySeven();
            }

            guard = 63;
        }

        // A char is already in 0..65535, so the mask leaves the value unchanged while widening it
        // to int.
        return current & '\uffff';
    }

    /**
     * A null text throws a NullPointerException here, because length() is called right away.
     */
    public StringCursor(String text) {
        this.text = text;
        this.length = this.text.length();
    }
}
