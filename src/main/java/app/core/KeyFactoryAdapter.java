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
}
