/*
 * Fluent builder for m1 messages: each setter updates the m1 held in b through m1's access methods
 * and returns this for chaining, and q and s first build their argument builders with n().
 */
package com.google.android.gms.internal.ads;

import app.core.SourceProvider;

public final class l1 extends rb implements SourceProvider
{
    private l1() {
        super(m1.zzb);
    }

    public final l1 q(p1 partBuilder) {
        // When flag c is set, p() runs and c is cleared before the message changes, so p() runs at
        // most once until c is set again.
        if (this.c) {
            this.p();
            this.c = false;
        }
        m1.access$6700((m1) this.b, (q1)partBuilder.n());
        return this;
    }

    public final l1 r(q1 part) {
        if (this.c) {
            this.p();
            this.c = false;
        }
        m1.access$6700((m1) this.b, part);
        return this;
    }

    public final l1 s(r1 otherBuilder) {
        if (this.c) {
            this.p();
            this.c = false;
        }
        m1.access$6900((m1) this.b, (s1)otherBuilder.n());
        return this;
    }

    public final l1 t(final int kind) {
        if (this.c) {
            this.p();
            this.c = false;
        }
        m1.access$7000((m1) this.b, 2);
        return this;
    }

    l1(i1 marker) {
        super(m1.zzb);
    }
}
