package app.core;

/**
 * Parses a result code from raw response bytes and supplies seven response accessors.
 */
public interface CardReader {
  CardResultCode parseResultCode(byte[] response);

  CardResponse getResponse1();

  CardResponse getResponse2();

  CardResponse getResponse3();

  CardResponse getResponse4();

  CardResponse getResponse5();

  CardResponse getResponse6();

  CardResponse getResponse7();
}
