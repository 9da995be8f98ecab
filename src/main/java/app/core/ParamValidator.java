/*
 * Static checks that required NfcParams fields are set. Each check returns true or throws the NFC
 * exception with code 927392, "Invalid params" and a message naming the null field. Because false
 * is never returned, callers learn of a failure only through the exception.
 */
package app.core;

import com.zaltevex.nfc.NFC.error.ZaltevexNFCException;

public final class ParamValidator {
    public static boolean checkBillEncryptData() throws ZaltevexNFCException {
        if (NfcParams.billEncryptData == null) {
            throw new ZaltevexNFCException(927392, "Invalid params", "billEncryptData can't be null");
        }
        return true;
    }
    
    public static boolean checkNfcReadCallback() throws ZaltevexNFCException {
        if (NfcParams.nfcReadCallback == null) {
            throw new ZaltevexNFCException(927392, "Invalid params", "nfcReadCallback can't be null");
        }
        return true;
    }
    
    public static boolean checkNfcWriteCallback() throws ZaltevexNFCException {
        if (NfcParams.nfcWriteCallback == null) {
            throw new ZaltevexNFCException(927392, "Invalid params", "nfcWriteCallback can't be null");
        }
        return true;
    }
}
