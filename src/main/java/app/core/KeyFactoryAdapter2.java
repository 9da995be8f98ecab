/*
 * A key factory that adapts a KeyTypeManager to the generic KeyFactory contract for u5 key formats
 * and r5 keys. A caller parses a format from bytes with parseKeyFormat, checks it with
 * validateKeyFormat, and then calls createKey, which fills in fresh random bytes as key material.
 * The generic MessageLite methods only cast and delegate to the typed ones, so passing any other
 * message type throws ClassCastException.
 */
package app.core;

import com.google.android.gms.internal.ads.q5;
import com.google.android.gms.internal.ads.r5;
import com.google.android.gms.internal.ads.u5;
import com.google.android.gms.internal.ads.ya;
import com.google.android.gms.internal.ads.zzgoz;

import java.security.GeneralSecurityException;

final class KeyFactoryAdapter2 extends KeyFactory {
    final KeyTypeManager keyTypeManager;

    KeyFactoryAdapter2(KeyTypeManager keyManager, Class cls) {
        super(cls);
        this.keyTypeManager = keyManager;
    }

    @Override
    public final MessageLite createKey(MessageLite keyFormat) throws GeneralSecurityException {
        // createKey runs no validation itself, so an unchecked format reaches createKeyFromFormat
        // unchanged.
        return createKeyFromFormat((u5) keyFormat);
    }

    @Override
    public final MessageLite parseKeyFormat(ya byteString) throws zzgoz {
        return u5.J(byteString, ProtoRegistry.emptyRegistry());
    }

    public final void validateKeyFormatProto(u5 keyFormat) throws GeneralSecurityException {
        KeyValidators.validateKeySize(keyFormat.F());
        KeyTypeManager.validateParams(this.keyTypeManager, keyFormat.K());
    }

    @Override
    public final void validateKeyFormat(MessageLite keyFormat) throws GeneralSecurityException {
        validateKeyFormatProto((u5) keyFormat);
    }

    public static final r5 createKeyFromFormat(u5 keyFormat) throws GeneralSecurityException {
        q5 keyBuilder = r5.G();
        keyBuilder.r(keyFormat.K());
        // RandomBytes.generate receives keyFormat.F(), the same value that validateKeyFormatProto
        // passes to validateKeySize.
        keyBuilder.q(ya.O(RandomBytes.generate(keyFormat.F())));
        keyBuilder.s(0);
        return (r5) keyBuilder.n();
    }
}
