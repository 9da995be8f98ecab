/*
 * Key factory for ChaCha20-Poly1305 keys. createKey builds a new key from fresh random bytes,
 * parseKeyFormat decodes serialized data into a format object, and keyFormats publishes the named
 * formats that callers can ask for by name.
 */
package $;

import com.google.android.gms.internal.ads.zzgoz;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class ChaCha20KeyManager extends KeyFactoryTemplate {
    final ChaChaPolyKeyManager keyManager;

    ChaCha20KeyManager(ChaChaPolyKeyManager keyManager, Class cls) {
        super(cls);
        this.keyManager = keyManager;
    }

    @Override
    public final KeyProto createKey(KeyProto keyProto) throws GeneralSecurityException {
        // The cast rejects a format of any other class with ClassCastException; none of the
        // format's fields is read.
        com.google.android.gms.internal.ads.e7 format = (com.google.android.gms.internal.ads.e7) keyProto;

        com.google.android.gms.internal.ads.a7 newBuilder = com.google.android.gms.internal.ads.b7.G();
        newBuilder.r(0);
        // 32 random bytes give the 256-bit key that the ChaCha20-Poly1305 standard requires, and
        // each call draws new bytes.
        newBuilder.q(com.google.android.gms.internal.ads.ya.O(RandomBytes.generate(32)));
        return (com.google.android.gms.internal.ads.b7) newBuilder.n();
    }

    @Override
    public final KeyProto parseKeyFormat(com.google.android.gms.internal.ads.ya data) throws zzgoz {
        // Malformed data surfaces as the declared zzgoz exception.
        return com.google.android.gms.internal.ads.e7.H(data, ProtoRegistry.empty());
    }

    @Override
    public final Map keyFormats() throws GeneralSecurityException {
        HashMap hashMap = new HashMap();
        KeyFormatEntry keyFactory = new KeyFormatEntry(com.google.android.gms.internal.ads.e7.G(), 1);
        hashMap.put("CHACHA20_POLY1305", keyFactory);

        // Both names map to the same default format; they differ only in the second argument, 1
        // versus 3.
        KeyFormatEntry keyFactory3 = new KeyFormatEntry(com.google.android.gms.internal.ads.e7.G(), 3);
        hashMap.put("CHACHA20_POLY1305_RAW", keyFactory3);

        // The map is read-only, so callers cannot add or remove named formats.
        return Collections.unmodifiableMap(hashMap);
    }

    @Override
    public final void validateKeyFormat(KeyProto keyProto) throws GeneralSecurityException {
        // The cast is the whole check: any object of the expected class passes.
        com.google.android.gms.internal.ads.e7 format = (com.google.android.gms.internal.ads.e7) keyProto;
    }
}
