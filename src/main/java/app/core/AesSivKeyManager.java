/*
 * Key manager for AES-SIV keys of proto type v6, built on KeyTypeManager. The constructor gives
 * the superclass the key class and a format factory, getKeyFactory supplies key creation, parseKey
 * reads keys from bytes, and validateKey checks them.
 */
package app.core;

import com.google.android.gms.internal.ads.v6;
import com.google.android.gms.internal.ads.y6;
import com.google.android.gms.internal.ads.ya;
import com.google.android.gms.internal.ads.zzgoz;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class AesSivKeyManager extends KeyTypeManager {

  /**
   * The key proto class and its format factory go to the superclass.
   */
  AesSivKeyManager() {
    super(
        v6.class,
        new AesSivKeyFormatFactory(AesSivKeyFormat.class));
  }

  @Override
  public final KeyFactory getKeyFactory() {
    return new AesSivKeyFactory(this, y6.class);
  }

  @Override
  public final KeyProto parseKey(ya byteString)
      throws zzgoz {
    // Parses with v6.I and passes the shared KeyRegistry instance.
    return v6.I(byteString, KeyRegistry.getInstance());
  }

  @Override
  public final String getTypeUrl() {
    return "type.googleapis.com/google.crypto.tink.AesSivKey";
  }

  @Override
  public final void validateKey(KeyProto key) throws GeneralSecurityException {
    v6 aesSivKey = (v6) key;
    // The stored version is checked against getVersion, which is 3.
    KeyValidator.validateVersion(aesSivKey.F(), getVersion());
    int keySize = aesSivKey.J().s();
    // Only exactly 64 bytes pass. A 32-byte or 48-byte value throws InvalidKeyException.
    if (keySize != 64) {
      throw new InvalidKeyException(
          "invalid key size: "
              + aesSivKey.J().s()
              + ". Valid keys must have 64 bytes.");
    }
  }

  @Override
  public final int getVersion() {
    return 3;
  }
}
