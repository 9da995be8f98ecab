/*
 * Consent listener that refreshes the consent manager on every consent change, whatever the new
 * value is.
 */
package $;

public final class ConsentChangeListener implements ConsentListener {
    public final ConsentManager consentManager;

    public ConsentChangeListener(ConsentManager consentManager) {
        this.consentManager = consentManager;
    }

    @Override
    public final void onConsentChanged(boolean value) {
        this.consentManager.refresh();
    }
}
