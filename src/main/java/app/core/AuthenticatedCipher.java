/*
 * Builds an encrypt-then-MAC AEAD from a plain cipher and a signer. Encryption appends a
 * fixed-size tag to the cipher output, and decryption splits that tag off and verifies it before
 * the payload is decrypted.
 */
package app.core;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AuthenticatedCipher implements AeadCipher {
    private final IndCpaCipher cipher;
    private final Signer signer;
    private final int tagSize;

    public AuthenticatedCipher(IndCpaCipher cipher, Signer signer, int tagSize) {
        this.cipher = cipher;
        this.signer = signer;
        this.tagSize = tagSize;
    }

    @Override // app.core.AeadCipher
    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        // With a 16-byte tag, a 50-byte input splits into 34 payload bytes and a 16-byte tag; any
        // input shorter than the tag is rejected.
        if (ciphertext.length >= this.tagSize) {
            byte[] payload = Arrays.copyOfRange(ciphertext, 0, ciphertext.length - this.tagSize);
            byte[] tag = Arrays.copyOfRange(ciphertext, ciphertext.length - this.tagSize, ciphertext.length);
            // Null associated data becomes empty, so the length block encodes 0, matching what
            // encrypt writes for null.
            if (associatedData == null) {
                associatedData = new byte[0];
            }
            // The tag covers the associated data, the payload and the associated data length in bits.
            this.signer.verify(tag, ByteArrays.concat(associatedData, payload, Arrays.copyOf(ByteBuffer.allocate(8).putLong(((long) associatedData.length) * 8).array(), 8)));
            return this.cipher.decrypt(payload);
        }
        throw new GeneralSecurityException("ciphertext too short");
    }

    @Override // app.core.AeadCipher
    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] encrypted = this.cipher.encrypt(plaintext);
        // The length block is 8 bytes big-endian, holding the associated data length times 8, or 0
        // when it is null.
        return ByteArrays.concat(encrypted, this.signer.sign(ByteArrays.concat(associatedData, encrypted, Arrays.copyOf(ByteBuffer.allocate(8).putLong(associatedData == null ? 0L : ((long) associatedData.length) * 8).array(), 8))));
    }
}
