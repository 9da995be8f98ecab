/*
 * Key manager for KMS AEAD keys of proto type p9. It supplies the format factory, the key factory,
 * byte parsing and the type URL. Validation checks only the key's version.
 */
package app.core;

import com.google.android.gms.internal.ads.p9;
import com.google.android.gms.internal.ads.s9;
import com.google.android.gms.internal.ads.ya;
import com.google.android.gms.internal.ads.zzgoz;

import java.security.GeneralSecurityException;

/** Key manager for KMS AEAD keys. */
public final class KmsAeadKeyManager extends KeyTypeManager {
  KmsAeadKeyManager() {
    super(
        p9.class,
        new KmsKeyFormatFactory(KmsKeyFormat.class));
  }

  @Override
  public final KeyFactory getKeyFactory() {
    return new KmsKeyFactory(this, s9.class);
  }

  @Override
  public final KeyProto parseKey(ya byteString)
      throws zzgoz {
    // Parses with p9.I and passes the shared KeyRegistry instance.
    return p9.I(byteString, KeyRegistry.getInstance());
  }

  @Override
  public final String getTypeUrl() {
    return "type.googleapis.com/google.crypto.tink.KmsAeadKey";
  }

  @Override
  public final void validateKey(KeyProto key) throws GeneralSecurityException {
    p9 kmsAeadKey = (p9) key;
    // Only the version is compared, against 6 from getVersion; no key material is inspected.
    KeyValidator.validateVersion(kmsAeadKey.F(), getVersion());
  }

  @Override
  public final int getVersion() {
    return 6;
  }

}
