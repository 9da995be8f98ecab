package app.core;

import java.security.GeneralSecurityException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KmsClientRegistry
{
  private static final CopyOnWriteArrayList clients = new CopyOnWriteArrayList();
  
  /**
   * Returns the first registered client that supports the key URI, in list order. It throws when
   * none does, including when the list is empty.
   */
  public static KmsBackend getKmsClient(String paramString)
      throws GeneralSecurityException {
      for (KmsBackend client : (CopyOnWriteArrayList<KmsBackend>) clients) {
          if (client.supports(paramString)) {
              return client;
          }
      }

      throw new GeneralSecurityException(
              "No KMS client does support: ".concat(String.valueOf(paramString))
      );
  }
}
