package com.galtetia.one.utility.model;

import androidx.annotation.Keep;

/**
 * The "data_collection" part of the user statistics.
 */
@Keep
public class DataCollectionAggregator {
}
