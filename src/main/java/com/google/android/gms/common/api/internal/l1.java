/*
 * Listens for connection failures on behalf of one API slot: r0 hands each failed ConnectionResult
 * to the owner d together with the stored index a, so the owner can tell which API failed.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

final class l1 implements com.google.android.gms.common.api.c.c_2
{
    final m1 d;
    public final int a;
    public final com.google.android.gms.common.api.c b;
    public final com.google.android.gms.common.api.c.c_2 c;

    @Override
    public final void r0(ConnectionResult connectionResult) {
        "beginFailureResolution for ".concat(String.valueOf(connectionResult));
        d.s(connectionResult, this.a);
    }

    /**
     * apiIndex is the value given back to the owner with every failure reported through r0.
     */
    public l1(final m1 owner, final int apiIndex, final com.google.android.gms.common.api.c api, final com.google.android.gms.common.api.c.c_2 listener) {
        this.d = owner;
        this.a = apiIndex;
        this.b = api;
        this.c = listener;
    }
}
