/*
 * Builds key objects from protocol messages. getPrimitive wraps a value taken from the format in a
 * KeyValue, and createKey builds an AesKey from two values of the message; arguments of other
 * types fail the casts.
 */
package app.core;

import java.security.GeneralSecurityException;

final class KeyFactoryAdapter extends KeyFactoryBase {
    KeyFactoryAdapter(Class cls) {
        super(cls);
    }

    @Override
    public final Object getPrimitive(KeyFormat keyFormat) throws GeneralSecurityException {
        return new KeyValue(((com.google.android.gms.internal.ads.p6) keyFormat).J().k());
    }

    @Override // app.core.KeyFactoryBase
    public final Object createKey(ProtoMessage params) throws GeneralSecurityException {
        com.google.android.gms.internal.ads.r5 keyProto = (com.google.android.gms.internal.ads.r5) params;
        return new AesKey(keyProto.L().k(), keyProto.K().F());
    }
}
