package app.core;

/**
 * Result of the forced update check: 4433 when an update is required (with the store URL),
 * 4434 when it is not.
 */
public class UpdateEvent extends UpdateEventBase {
    private String updateUrl;

    public UpdateEvent(int value) {
        super(value);
    }

    public UpdateEvent(String updateUrl) {
        super(4433);
        this.updateUrl = updateUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
