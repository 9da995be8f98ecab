package app.core;

/**
 * A screen state posted on the event bus: 1649 shows the loading view (with its text), 2871 hides
 * it, 287184 shows the error message.
 */
public class ErrorEvent extends BaseValue {

    private String message;

    public ErrorEvent(int code) {
        super(code);
    }

    public String message() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLoadingText(String text) {
        this.message = text;
    }

    public void setErrorText(String text) {
        this.message = text;
    }
}
