package app.core;

/**
 * What a read of an ESMC or ISKRA meter card gives: the meter's feedback (Base64, in two parts of
 * at most 1024 characters), the card identifier, the card type (the vendor read), the meter,
 * customer, area and serial identifiers, and the card's reference.
 */
public class ChargeData {

    private String dataFirstPart;
    private String dataSecondPart;
    private String chargeValue;
    private String cardType;
    private String meterId;
    private String customerId;
    private String areaCode;
    private String cardSerial;
    private String reference;

    public void setDataFirstPart(String dataFirstPart) {
        this.dataFirstPart = dataFirstPart;
    }

    public void setDataSecondPart(String dataSecondPart) {
        this.dataSecondPart = dataSecondPart;
    }

    public String getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(String chargeValue) {
        this.chargeValue = chargeValue;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCardSerial(String cardSerial) {
        this.cardSerial = cardSerial;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
