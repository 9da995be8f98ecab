package app.core;

/**
 * The answer of one step on an EMG-SEE meter card (CardReader): its result code, the text read
 * (or the code's name on failure) and the raw bytes read.
 */
public class CardResponse {

    private CardResultCode resultCode;
    private String value;
    private byte[] data;

    public CardResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(CardResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public String getValue() {
        return value;
    }

    public void setText(String value) {
        this.value = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
