package $;

/**
 * A card's answer to an APDU command: the data bytes and the two status words (SW1 SW2,
 * 0x90 0x00 when the command succeeded). Status 0 means a frame came back, -1 that none did.
 */
public class ApduResponse {

    private int status;
    private byte[] data;
    private int dataLength;
    private byte sw1;
    private byte sw2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte getSw1() {
        return sw1;
    }

    public void setSw1(byte sw1) {
        this.sw1 = sw1;
    }

    public byte getSw2() {
        return sw2;
    }

    public void setSw2(byte sw2) {
        this.sw2 = sw2;
    }
}
