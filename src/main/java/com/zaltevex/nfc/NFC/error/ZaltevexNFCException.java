/*
 * Checked exception that sets AppException's code, detail and text fields; only the text has a
 * getter.
 */
package com.zaltevex.nfc.NFC.error;

public class ZaltevexNFCException extends AppException {

    public ZaltevexNFCException(int errorCode, String errorDetail, String errorText){
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorText = errorText;
    }
}
