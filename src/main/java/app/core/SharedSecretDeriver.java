package app.core;

import java.security.GeneralSecurityException;

/**
 * Derives a shared secret from a key agreement result with {@link HkdfDeriver#deriveKey} and
 * returns it together with the encoded public key.
 */
final class SharedSecretDeriver {

  private final HkdfDeriver deriver;

  SharedSecretDeriver(HkdfDeriver deriver) {
    this.deriver = deriver;
  }

  /**
   * The argument order is private key then public key, but computeSharedSecret takes them in the
   * reverse order. The returned secret carries the encoded public key, not the raw input.
   */
  final DerivedSecret derive(byte[] privateKey, byte[] publicKey)
      throws GeneralSecurityException {
    byte[] sharedSecret = KeyAgreementUtil.computeSharedSecret(publicKey, privateKey);
    byte[] publicKeyBytes = KeyAgreementUtil.encodePublicKey(publicKey);
    byte[] salt = SaltDeriver.derive(publicKeyBytes, privateKey);
    byte[] info = InfoBuilder.build(InfoBuilder.SHARED_SECRET_LABEL);
    // The labels "eae_prk" and "shared_secret" and the salt must match on both sides, or the
    // derived keys will differ.
    byte[] sharedPrivateKey =
        deriver.deriveKey(
            null,
            sharedSecret,
            "eae_prk",
            salt,
            "shared_secret",
            info,
            deriver.getOutputLength());
    return new DerivedSecret(sharedPrivateKey, publicKeyBytes);
  }
}
