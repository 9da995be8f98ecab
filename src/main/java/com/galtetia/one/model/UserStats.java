/*
 * Holds a user's count of successful orders, the time since data collection and a data collection
 * aggregate, all read by Gson.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galtetia.one.utility.model.DataCollectionAggregator;

@Keep
public class UserStats {
    @SerializedName(value = "total_success_orders")
    protected int mTotalSuccessOrders;

    public int getTotalSuccessOrders() {
        return mTotalSuccessOrders;
    }

    @SerializedName(value = "timepassed_since_data_collection")
    protected String mTimePassedSinceDataLoanCollection;

    /**
     * Parses the string as a long and returns 0 when it is null or not a whole number, because
     * Long.valueOf throws NumberFormatException in both cases. For example, 3600 gives 3600 and
     * 12.5 gives 0.
     */
    public long getTimepassedSinceDataLoanCollection() {
        long timepassedSinceDataLoanCollection;
        try {
            timepassedSinceDataLoanCollection = Long.valueOf(mTimePassedSinceDataLoanCollection);
        } catch (NumberFormatException e) {
            timepassedSinceDataLoanCollection = 0;
        }
        return timepassedSinceDataLoanCollection;
    }

    @SerializedName(value = "data_collection")
    protected DataCollectionAggregator mDataCollectionAggregator;

    public DataCollectionAggregator getDataCollection() {
        return mDataCollectionAggregator;
    }
}
