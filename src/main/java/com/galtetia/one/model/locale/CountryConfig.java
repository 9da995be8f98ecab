/*
 * Per-country settings that Gson parses, with each field bound to a JSON key by @SerializedName;
 * many fields can also be set or replaced through setters. Most getters return the stored field as
 * is, which can be null. getCallingCode, getCode, getCurrencyCode, getFlagUrl and getBottomItems
 * replace null with an empty string or an empty list, and getFeedbackEmail falls back to a value
 * from PreferenceStore. getBankSmsOtpByKey searches the list from getSmsRegex for a matching bank
 * key and otherwise returns a generic one-to-seven-digit pattern.
 */
package com.galtetia.one.model.locale;

import app.core.PreferenceStore;
import androidx.core.util.Pair;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galtetia.one.model.CountryApi;
import com.galtetia.one.model.SupportedLanguage;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CountryConfig {

    @SerializedName("country_name")
    protected String mCountryName;

    @SerializedName("country_domain")
    protected String mCountryDomain;

    @SerializedName("country_code")
    protected String mCountryCode;

    protected String mCountryElementCode;

    @SerializedName("cs_email")
    protected String mCSEmail;

    @SerializedName("country_calling_code")
    protected String mCallingCode;

    @SerializedName("contact_us_phone_number")
    protected String mContactUs;

    @SerializedName("website")
    protected CountryApi mWebsites;

    @SerializedName("flag_plain")
    protected String mFlagBase64;

    @SerializedName("flag_icon")
    protected String mFlagUrl;

    @SerializedName("exchange_rate")
    protected String mExchangeRate;

    @SerializedName("currency_symbol")
    protected String mCurrencySymbol;

    @SerializedName("supported_languages")
    protected List<SupportedLanguage> mSupportedLanguages;

    @SerializedName("bank_sms_otp")
    protected List<BankSmsOtp> mBanks;

    @SerializedName("bottom_navigation")
    protected List<ExtraBottom> mExtraBottomNav;

    @SerializedName("api")
    protected CountryApi mApi;

    @SerializedName("phone_number_registration_required")
    protected boolean mPhoneNumberRegistration;

    @SerializedName("phone_number_registration_skippable")
    protected boolean mPhoneRegistrationSkippable;

    /**
     * Like the two booleans above, this primitive cannot hold null, so it stays 0 when the JSON
     * omits its key.
     */
    @SerializedName("phone_number_registration_skippable_count_limit")
    protected int mPhoneRegistrationSkippableMax;

    @SerializedName("phone_number_countries")
    protected List<String> mPhoneNumberCountries;

    @SerializedName("virtual_vouchers")
    protected boolean mWithVaucher;

    @SerializedName("feedback_email")
    protected String mFeedbackEmail;

    @SerializedName("support_chat_configs")
    protected SupportChat supportChatConfig;

    @SerializedName("signature")
    protected String mSignature;

    @SerializedName("referral_campaign_id")
    protected String mReferralCampaignId;

    public CountryApi getApi() {
        return mApi;
    }

    /**
     * Label and OTP regex of the bank with the given key; falls back to an empty label and a generic regex.
     */
    public Pair<String, String> getBankSmsOtpByKey(final String key) {
        // Starts from the fallback: an empty label and a pattern whose first group captures one to
        // seven digits and whose second group captures the rest. It is returned unchanged when no
        // bank matches.
        Pair<String, String> result = new Pair<>("", "(\\d{1,7})(.*)");
        List<BankSmsOtp> banks = getSmsRegex();

        // key must be non-null because isEmpty() is called on it. An empty key skips the search
        // and returns the fallback pair, and the list checks cover a missing or empty
        // "bank_sms_otp" array.
        if (banks != null && !banks.isEmpty() && !key.isEmpty()) {
            for (BankSmsOtp b : banks) {
                // Calling equals on key tolerates a bank whose key is null. The first match wins
                // and break ends the scan, so later entries with a duplicate key are never used; a
                // matched bank's label and regex are returned even if they are null.
                if (key.equals(b.getKey())) {
                    result = new Pair<>(b.getLabel(), b.getRegex());
                    break;
                }
            }
        }

        return result;
    }

    public ArrayList<ExtraBottom> getBottomItems() {
        // The cast works only when the stored list is an ArrayList; otherwise it throws
        // ClassCastException. The stored list itself is returned, but the empty list made for null
        // is new on each call and never kept, so adding to it changes nothing here.
        if (mExtraBottomNav != null)
            return (ArrayList<ExtraBottom>) mExtraBottomNav;
        return new ArrayList<>();
    }

    public String getCSEmail() {
        return mCSEmail;
    }

    public String getCallingCode() {
        return mCallingCode == null ? "" : mCallingCode;
    }

    public String getCode() {
        // Only null triggers the fallback: an mCountryCode of "" is returned as "", null with
        // mCountryElementCode "x" gives "x", and both null give "".
        return mCountryCode == null ? mCountryElementCode == null ? "" : mCountryElementCode : mCountryCode;
    }

    public String getCountryDomain() {
        return mCountryDomain;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public String getCurrencyCode() {
        // Returns the "currency_symbol" value, the same field that setCurrencyCode writes.
        return mCurrencySymbol == null ? "" : mCurrencySymbol;
    }

    public String getExchangeRate() {
        return mExchangeRate;
    }

    /**
     * Unlike getBottomItems, returns null when the JSON had no "bottom_navigation".
     */
    public List<ExtraBottom> getExtraBottomNav() {
        return mExtraBottomNav;
    }

    public String getFeedbackEmail() {
        // Both null and an empty string fall back to the "feedback_email" preference, and that
        // result is passed through unchecked.
        return mFeedbackEmail == null || mFeedbackEmail.isEmpty() ? PreferenceStore.getString("feedback_email") : mFeedbackEmail;
    }

    public String getFlagBase64() {
        return mFlagBase64;
    }

    public String getFlagUrl() {
        return mFlagUrl == null ? "" : mFlagUrl;
    }

    public List<String> getPhoneNumberCountries() {
        return mPhoneNumberCountries;
    }

    public int getPhoneRegistrationSkippableMax() {
        return mPhoneRegistrationSkippableMax;
    }

    public String getReferralCampaignId() {
        return mReferralCampaignId;
    }

    public String getSignature() {
        return mSignature;
    }

    public List<BankSmsOtp> getSmsRegex() {
        return mBanks;
    }

    public SupportChat getSupportChatConfig() {
        return this.supportChatConfig;
    }

    public List<SupportedLanguage> getSupportedLanguages() {
        return mSupportedLanguages;
    }

    public CountryApi getWebsites() {
        return mWebsites;
    }

    public boolean isPhoneNumberRegistrationActive() {
        return mPhoneNumberRegistration;
    }

    public boolean isPhoneRegistrationSkippable() {
        return mPhoneRegistrationSkippable;
    }

    public boolean isWithVoucher() {
        return mWithVaucher;
    }

    public void setApi(CountryApi api) {
        mApi = api;
    }

    public void setCallingCode(String calling) {
        this.mCallingCode = calling;
    }

    public void setCountryDomain(String domain) {
        this.mCountryDomain = domain;
    }

    public void setCountryElementCode(String countryElementCode) {
        this.mCountryElementCode = countryElementCode;
    }

    public void setCountryName(String countryName) {
        this.mCountryName = countryName;
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencySymbol = currencyCode;
    }

    public void setExchangeRate(String exchangeRate) {
        this.mExchangeRate = exchangeRate;
    }

    public void setFlagBase64(String flagBase64) {
        this.mFlagBase64 = flagBase64;
    }

    public void setFlagUrl(String flag) {
        this.mFlagUrl = flag;
    }

    public void setPhoneNumberCountries(ArrayList<String> phoneNumberCountries) {
        mPhoneNumberCountries = phoneNumberCountries;
    }

    public void setPhoneNumberRegistration(boolean phoneRegistration) {
        this.mPhoneNumberRegistration = phoneRegistration;
    }

    public void setPhoneRegistrationSkippable(boolean skippable) {
        this.mPhoneRegistrationSkippable = skippable;
    }

    /**
     * Returns the value just assigned; passing 3 stores 3 and returns 3.
     */
    public int setPhoneRegistrationSkippableMax(int skippableMax) {
        return mPhoneRegistrationSkippableMax = skippableMax;
    }

    public void setReferralCampaignId(String referralCampaignId) {
        mReferralCampaignId = referralCampaignId;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public void setSupportedLanguages(List<SupportedLanguage> supportedLanguages) {
        mSupportedLanguages = supportedLanguages;
    }

    public void setWebsites(CountryApi websites) {
        this.mWebsites = websites;
    }

}
