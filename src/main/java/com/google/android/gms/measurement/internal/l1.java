/*
 * Singleton y2 supplier, reached through a, whose zza returns ConfigFlags.read().
 */
package com.google.android.gms.measurement.internal;

import app.core.ConfigFlags;

public final class l1 implements y2
{
    public static final l1 a;

    @Override
    public final Object zza() {
        b3 flag = c3.c;
        return ConfigFlags.read();
    }

    private l1() {
    }

    static {
        a = new l1();
    }
}
