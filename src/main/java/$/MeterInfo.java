package $;

/**
 * The fields of a meter card's first 64-byte block: header, issuer code ("EMG-SEE" on an issued
 * card), manufacturer, serial number, meter name and vendor name.
 */
public class MeterInfo {
    byte[] header = new byte[10];
    byte[] headerTail = new byte[6];
    byte[] issuerCode = new byte[8];
    byte[] manufacturer = new byte[2];
    byte[] serial = new byte[6];
    byte[] meterName = new byte[16];
    byte[] vendorName = new byte[16];
}
