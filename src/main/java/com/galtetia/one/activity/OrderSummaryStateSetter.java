/*
 * Stores the given order summary data directly in the activity's balanceViewModel field, replacing
 * any earlier value.
 */
package com.galtetia.one.activity;

import app.core.OrderSummaryData;

/**
 * OrderSummaryStateSetter assigns the OrderSummaryActivity#balanceViewModel field.
 */
public final class OrderSummaryStateSetter {
    public static void setSummary(OrderSummaryActivity activity, OrderSummaryData data) {

        activity.balanceViewModel = data;
    }
}
