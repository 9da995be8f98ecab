/*
 * Holds three phone-registration settings, set together by the constructor and changed one at a
 * time through setters, with no JSON mapping or parceling.
 */
package com.galtetia.login.dal.models;

import androidx.annotation.Keep;

@Keep
public class PhoneNumberRegistration {
    private boolean mPhoneRegistration;
    private boolean mPhoneNumberRegistrationSkyp;
    private int mPhoneNumberRegistrationSkypMax;

    /**
     * Takes the maximum first and the registration flag last, the reverse of the field order, so
     * positional arguments must be passed with care.
     */
    public PhoneNumberRegistration(int phoneNumberRegistrationSkypMax, boolean phoneNumberRegistrationSkyp, boolean isPhoneRegistration) {
        mPhoneRegistration = isPhoneRegistration;
        mPhoneNumberRegistrationSkyp = phoneNumberRegistrationSkyp;
        mPhoneNumberRegistrationSkypMax = phoneNumberRegistrationSkypMax;
    }

    public int getPhoneNumberRegistrationSkypMax() {
        return mPhoneNumberRegistrationSkypMax;
    }

    public boolean isPhoneNumberRegistrationSkyp() {
        return mPhoneNumberRegistrationSkyp;
    }

    public boolean isPhoneRegistration() {
        return mPhoneRegistration;
    }

    public void setPhoneNumberRegistrationSkyp(boolean phoneNumberRegistrationSkyp) {
        mPhoneNumberRegistrationSkyp = phoneNumberRegistrationSkyp;
    }

    public void setPhoneNumberRegistrationSkypMax(int phoneNumberRegistrationSkypMax) {
        mPhoneNumberRegistrationSkypMax = phoneNumberRegistrationSkypMax;
    }

    public void setPhoneRegistration(boolean phoneRegistration) {
        mPhoneRegistration = phoneRegistration;
    }

    /**
     * Writes the same field as setPhoneNumberRegistrationSkyp, so either setter changes what
     * isPhoneNumberRegistrationSkyp returns.
     */
    public void setPhoneRegistrationSkyp(boolean phoneRegistrationSkyp) {
        mPhoneNumberRegistrationSkyp = phoneRegistrationSkyp;
    }
}
