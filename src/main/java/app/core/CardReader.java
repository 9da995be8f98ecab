package app.core;

/**
 * Reads and charges an EMG-SEE meter card: writes the charge (feedback) frame and supplies seven
 * reads of the card.
 */
public interface CardReader {
  CardResultCode writeFeedback(byte[] feedBack);

  CardResponse getSerial();

  CardResponse getManufacturer();

  CardResponse getVendorName();

  CardResponse getMeterName();

  CardResponse getIdentifier();

  CardResponse readFeedback();

  CardResponse readMeterInfo();
}
