/*
 * Singleton int check, reached through a, that accepts n only when CodeLookup.lookup(n) is
 * nonzero.
 */
package com.google.android.gms.internal.measurement;

import app.core.CodeLookup;
import app.core.IntValueVerifier;

final class l1 implements IntValueVerifier
{
    static final IntValueVerifier a;

    @Override
    public final boolean a(final int n) {
        return CodeLookup.lookup(n) != 0;
    }

    static {
        a = new l1();
    }

    private l1() {
    }
}
