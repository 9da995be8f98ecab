package app.core;

/**
 * The answer of one step on an ESMC or ISKRA meter card: its error detail (SUCCESSFUL when it
 * went well), the text read and the raw bytes read.
 */
public class ReadResult {

    private ErrorDetail resultCode;
    private String value;
    private byte[] data;

    public ErrorDetail getResultCode() {
        return resultCode;
    }

    public void setErrorDetail(ErrorDetail resultCode) {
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
