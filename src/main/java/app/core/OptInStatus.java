package app.core;

import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonSerializable;
import com.urbanairship.json.JsonValue;

/**
 * This class holds the contact opt-in status for commercial and transactional types.
 */
public class OptInStatus implements JsonSerializable {

    /**
     * An absent date reads as -1 and an absent double_opt_in flag reads as false.
     */
    static OptInStatus fromJson(JsonValue value) {
        JsonMap jsonMap = value.optMap();
        long commercialOptedIn = jsonMap.opt("commercial_opted_in").getLong(-1L);
        long transactionalOptedIn = jsonMap.opt("transactional_opted_in").getLong(-1L);
        JsonMap properties = jsonMap.opt("properties").getMap();
        boolean isDoubleOptIn = jsonMap.opt("double_opt_in").getBoolean(false);
        // The constructor takes the transactional date first, the reverse of the read order above.
        // Swapping the arguments would exchange the two dates.
        return new OptInStatus(transactionalOptedIn, commercialOptedIn, properties, isDoubleOptIn);
    }

    private final long transactionalOptedIn;
    private final long commercialOptedIn;
    private final JsonMap properties;
    private final boolean doubleOptIn;

    private OptInStatus(long transactionalDate, long commercialDate, JsonMap properties, boolean doubleOptIn) {
        transactionalOptedIn = transactionalDate;
        commercialOptedIn = commercialDate;
        this.properties = properties;
        this.doubleOptIn = doubleOptIn;
    }

    /**
     * When the contact was opted-in for commercial messages.
     *
     * @return The commercial opted-in time, or -1 if absent.
     */
    long getCommercialOptedIn() {
        return commercialOptedIn;
    }

    /**
     * A collection of properties associated with the contact's registration.
     *
     * @return The properties.
     */
    JsonMap getProperties() {
        return properties;
    }

    /**
     * When the contact was opted-in for transactional messages.
     *
     * @return The transactional opted-in time, or -1 if absent.
     */
    long getTransactionalOptedIn() {
        return transactionalOptedIn;
    }

    /**
     * If the contact has double opted in.
     *
     * @return {@code true} if the contact has double opted in, otherwise {@code false}.
     */
    boolean isDoubleOptIn() {
        return doubleOptIn;
    }

    @Override
    public JsonValue toJsonValue() {
        // Uses the same keys that fromJson reads, so the output can be parsed back by fromJson.
        return JsonMap.newBuilder()
                .put("transactional_opted_in", transactionalOptedIn)
                .put("commercial_opted_in", commercialOptedIn)
                .put("properties", properties)
                .put("double_opt_in", doubleOptIn)
                .build()
                .toJsonValue();
    }
}
