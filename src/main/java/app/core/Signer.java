/*
 * Signs data and verifies signatures, reporting failure as GeneralSecurityException.
 */
package app.core;

import java.security.GeneralSecurityException;

public interface Signer {

  public void verify(byte[] signature, byte[] data) throws GeneralSecurityException;

  public byte[] sign(byte[] data) throws GeneralSecurityException;
}
