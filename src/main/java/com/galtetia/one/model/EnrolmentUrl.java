/*
 * Wraps a single agreement enrolment URL that Gson reads from agreement_enrollment_url; the setter
 * lets code replace it after parsing.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EnrolmentUrl {
    @SerializedName("agreement_enrollment_url")
    String mAgreementEnrollmentUrl;

    public String getAgreementEnrollmentUrl() {
        return mAgreementEnrollmentUrl;
    }

    public void setAgreementEnrollmentUrl(String url) {
        mAgreementEnrollmentUrl = url;
    }
}
