/*
 * Holds the labels for four order-summary sections: cta, order details, additional details and
 * payment details. Each section is a small object with one nullable label string. Every setter is
 * private, so code outside this class can read these values but cannot assign them.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class HeadersOrderSummary {
    @SerializedName("cta")
    var actionButtonDetailHeader: ActionButtonDetailHeader? = null
        private set

    @SerializedName("order_additional_details")
    var orderAditionalDetailHeader: OrderAditionalDetailHeader? = null
        private set

    @SerializedName("order_details")
    var orderDetailHeader: OrderDetailHeader? = null
        private set

    @SerializedName("payment_details")
    var paymentsDetailHeader: PaymentsDetailHeader? = null
        private set

    /**
     * Declared inner, not nested, so each instance is tied to an enclosing HeadersOrderSummary;
     * the same holds for the other three section classes.
     */
    @Keep
    inner class PaymentsDetailHeader {

        @SerializedName("label")
        val label: String? = null
    }

    @Keep
    inner class OrderDetailHeader {
        @SerializedName("label")
        val label: String? = null
    }

    @Keep
    inner class OrderAditionalDetailHeader {
        @SerializedName("label")
        val label: String? = null
    }

    @Keep
    inner class ActionButtonDetailHeader {
        @SerializedName("label")
        val label: String? = null
    }
}
