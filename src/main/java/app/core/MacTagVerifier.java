package app.core;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

/**
 * Verifier that authenticates with a given MAC.
 */
public final class MacTagVerifier implements Signer {
    private final MacFunction mac;
    private final int tagSize;

    /**
     * @param tagSize the tag size in bytes; must be at least 10.
     * @throws InvalidAlgorithmParameterException if {@code tagSize} is less than 10.
     */
    public MacTagVerifier(MacFunction mac, int tagSize)
            throws GeneralSecurityException {
        this.mac = mac;
        this.tagSize = tagSize;

        // Make sure we have enough tag size.
        if (tagSize < 10) {
            throw new InvalidAlgorithmParameterException("tag size too small, need at least 10 bytes");
        }

        // Verify that a tag of this size can be computed.
        mac.computeMac(new byte[0], tagSize);
    }

    @Override
    public final void verify(final byte[] mac, final byte[] data)
            throws GeneralSecurityException {
        // The parameter named mac is the received tag; sign() still uses the mac field.
        // Verification recomputes the tag and throws on mismatch, so both sides need the same MAC
        // and tag size.
        byte[] expected = sign(data);
        if (!ByteUtil.isEqual(expected, mac)) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }

    @Override
    public final byte[] sign(final byte[] data) throws GeneralSecurityException {
        return mac.computeMac(data, tagSize);
    }
}
