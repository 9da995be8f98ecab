package app.core;

/**
 * What a read of an EMG-SEE meter card gives: the meter's feedback frame (Base64, in two parts of
 * at most 1024 characters), the card id, the issuer code read as entry mode, the serial,
 * manufacturer, vendor and meter names, and the card's reference.
 */
public class CardData {

    private String iccSignFirstPart;
    private String iccSignSecondPart;
    private String cardId;
    private String entryMode;
    private String panSequence;
    private String panSize;
    private String applicationVersion;
    private String issuerApplicationData;
    private String configValue;

    public void setIccSignFirstPart(String iccSignFirstPart) {
        this.iccSignFirstPart = iccSignFirstPart;
    }

    public void setIccSignSecondPart(String iccSignSecondPart) {
        this.iccSignSecondPart = iccSignSecondPart;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public void setPanSequence(String panSequence) {
        this.panSequence = panSequence;
    }

    public void setPanSize(String panSize) {
        this.panSize = panSize;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setIssuerApplicationData(String issuerApplicationData) {
        this.issuerApplicationData = issuerApplicationData;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
