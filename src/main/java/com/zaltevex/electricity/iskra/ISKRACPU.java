/*
 * Wraps an IsoDep NFC connection: the constructor connects once, each public read or write calls
 * the matching private native method, and mapStatus turns that method's int status into an
 * ErrorDetail. Read methods give the native call a fresh StringBuffer or byte array, then pack the
 * mapped status and whatever was written into a new ReadResult. Every native call uses the same
 * isoDep. A failed connect is only printed, so the object is built either way.
 */
package com.zaltevex.electricity.iskra;

import app.core.ErrorDetail;
import app.core.ReadResult;

import android.annotation.TargetApi;
import android.nfc.tech.IsoDep;

import com.zaltevex.electricity.esmc.ESMCNative;

import java.io.IOException;

public class ISKRACPU {


    /**
     * Set once in the constructor and passed to every native call; it is never reassigned or
     * closed here.
     */
    private IsoDep isoDep;
    @TargetApi(10)
    public ISKRACPU (IsoDep isoDep)
    {
        this.isoDep=isoDep;
        // An IOException from connect() is caught and printed, not rethrown, so callers cannot
        // tell from construction alone whether the tag is connected.
        try {
            isoDep.connect();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Maps a status code returned by the native library to an error detail.
    private ErrorDetail mapStatus(int status){

        ErrorDetail errorDetail;
        // Codes not listed here fall to UNKNOWN_ERROR. For example 0xCB gives
        // WRITING_CHARGE_ERROR, while 0xC9 and 0xCD both give CHARGE_DATA_ERROR, so callers cannot
        // tell those two apart.
        switch (status){
            case 0:
                errorDetail = ErrorDetail.SUCCESSFUL;
                break;
            case 0xC0:
                errorDetail = ErrorDetail.LIBRARY_ERROR;
                break;
            case 0xC1:
                errorDetail = ErrorDetail.UN_ISSUED_CARD;
                break;
            case 0xC2:
                errorDetail = ErrorDetail.CARD_SECURITY_ERROR;
                break;
            case 0xC3:
                errorDetail = ErrorDetail.READ_IDENTIFIER_ERROR;
                break;
            case 0xCC:
                errorDetail = ErrorDetail.READ_CLIENT_IDENTIFIER_ERROR;
                break;
            case 0xCA:
                errorDetail = ErrorDetail.NOT_CHARGING_CARD;
                break;
            case 0xCB:
                errorDetail = ErrorDetail.WRITING_CHARGE_ERROR;
                break;
            case 0xC8:
                errorDetail = ErrorDetail.CHARGE_EXIST;
                break;
            case 0xC9:
                errorDetail = ErrorDetail.CHARGE_DATA_ERROR;
                break;
            case 0xCD:
                errorDetail = ErrorDetail.CHARGE_DATA_ERROR;
                break;
            case 0xCE:
                errorDetail = ErrorDetail.READ_METER_IDENTIFIER_ERROR;
                break;
            case 0xC5:
                errorDetail = ErrorDetail.READ_SECTOR_IDENTIFIER_ERROR;
                break;
            case 0xC6:
                errorDetail = ErrorDetail.READ_METER_FEEDBACK_ERROR;
                break;

            default :
                errorDetail = ErrorDetail.UNKNOWN_ERROR;
        }

        return errorDetail;

    }


    /**
     * The vendor's native library (libESMC) is not in the build: each call goes to its stand-in
     * ESMCNative. Each call returns a status code for mapStatus. The read variants write their result
     * into the buffer or array passed in.
     */
    private int  NativeWriteChargeToken(final byte[] token) { return ESMCNative.call(isoDep); }

    private int  NativeReadIdentifier(StringBuffer identifier) { return ESMCNative.call(isoDep); }

    private int  NativeReadVendor(StringBuffer vendor) { return ESMCNative.call(isoDep); }

    private int  NativeReadClientIdentifier(StringBuffer clientNumber) { return ESMCNative.call(isoDep); }

    private int  NativeReadMeterIdentifier(StringBuffer identifier) { return ESMCNative.call(isoDep); }

    private int  NativeReadCompanyIdentifier(StringBuffer identifier) { return ESMCNative.call(isoDep); }

    private int  NativeReadSectorIdentifier(StringBuffer identifier) { return ESMCNative.call(isoDep); }

    private int  NativeReadMeterFeedback(byte[] feedbackData) { return ESMCNative.call(isoDep); }

    /**
     * Returns only the mapped status; the token goes straight to the native call with no length or
     * null check here.
     */
    public ErrorDetail writeChargeToken(byte[] token){
        int status = NativeWriteChargeToken(token);
        return mapStatus(status);
    }

    public ReadResult readIdentifier(){
        // A new buffer on each call means a result never carries text left over from an earlier
        // read.
        StringBuffer strBuffer = new StringBuffer();
        int status = NativeReadIdentifier(strBuffer);
        ReadResult readResult = new ReadResult();
        // The text is set whatever the status, so callers must check the error detail before
        // trusting the text.
        readResult.setErrorDetail(mapStatus(status));
        readResult.setText(strBuffer.toString());
        return readResult;
    }

    /**
     * Same steps as readIdentifier, using the vendor read.
     */
    public ReadResult readVendor(){
        StringBuffer strBuffer = new StringBuffer();
        int status = NativeReadVendor(strBuffer);
        ReadResult readResult = new ReadResult();
        readResult.setErrorDetail(mapStatus(status));
        readResult.setText(strBuffer.toString());
        return readResult;
    }

    /**
     * Same steps as readIdentifier, using the client identifier read.
     */
    public ReadResult readClientIdentifier(){

        StringBuffer strBuffer = new StringBuffer();
        int status = NativeReadClientIdentifier(strBuffer);
        ReadResult readResult = new ReadResult();
        readResult.setErrorDetail(mapStatus(status));
        readResult.setText(strBuffer.toString());
        return readResult;
    }

    /**
     * Same steps as readIdentifier, using the meter identifier read.
     */
    public ReadResult readMeterIdentifier(){
        StringBuffer strBuffer = new StringBuffer();
        int status = NativeReadMeterIdentifier(strBuffer);
        ReadResult readResult = new ReadResult();
        readResult.setErrorDetail(mapStatus(status));
        readResult.setText(strBuffer.toString());
        return readResult;

    }

    /**
     * Same steps as readIdentifier, using the company identifier read.
     */
    public ReadResult readCompanyIdentifier(){
        StringBuffer strBuffer = new StringBuffer();
        int status = NativeReadCompanyIdentifier(strBuffer);
        ReadResult readResult = new ReadResult();
        readResult.setErrorDetail(mapStatus(status));
        readResult.setText(strBuffer.toString());
        return readResult;

    }

    /**
     * Same steps as readIdentifier, using the sector identifier read.
     */
    public ReadResult readSectorIdentifier(){
        StringBuffer strBuffer = new StringBuffer();
        int status = NativeReadSectorIdentifier(strBuffer);
        ReadResult readResult = new ReadResult();
        readResult.setErrorDetail(mapStatus(status));
        readResult.setText(strBuffer.toString());
        return readResult;
    }

    public ReadResult readMeterFeedback(){
        // The whole 1536-byte array is returned as data however many bytes the native call fills,
        // so unfilled bytes stay zero and the length never reflects what was read.
        byte[] feedback = new byte[1536];
        int status=NativeReadMeterFeedback(feedback);
        ReadResult readResult = new ReadResult();
        readResult.setErrorDetail(mapStatus(status));
        readResult.setData(feedback);
        return readResult;
    }
}
