/*
 * Holds a named, timestamped event whose parameters live in its own HashMap, filled from the
 * constructor's map so later changes to that map do not reach the event. Equality and hash code
 * cover name, timestamp and parameters together, so renaming an event or changing its parameters
 * changes both.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * An event with a name, a timestamp and a map of parameters. The map is empty by default.
 */
public final class Event {
    private final long timestamp;
    private final Map params;
    private String name;

    public Event(String name, long timestamp, Map params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = new HashMap();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final Event clone() {
        // The constructor copies the new map again, so the clone's parameters can change
        // independently; the parameter values themselves are shared.
        return new Event(this.name, this.timestamp, new HashMap(this.params));
    }

    public final Object getParam(String str) {
        if (this.params.containsKey(str)) {
            return this.params.get(str);
        }
        return null;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns the live internal map, so edits made through it change this event, its equality and
     * its hash code.
     */
    public final Map getParams() {
        return this.params;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event event = (Event) obj;
        // A null name on this event makes this call throw NullPointerException.
        return this.timestamp == event.timestamp && this.name.equals(event.name) && this.params.equals(event.params);
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void putParam(String str, Object obj) {
        // Putting null removes the key, so getParam returns null both for keys never set and for
        // keys cleared this way.
        if (obj == null) {
            this.params.remove(str);
        } else {
            this.params.put(str, obj);
        }
    }

    @Override
    public final int hashCode() {
        int hashCode = this.name.hashCode();
        long j = this.timestamp;
        // The timestamp is folded by XOR of its upper and lower 32 bits; for timestamp 5 that
        // gives 5, so the result is (nameHash * 31 + 5) * 31 + paramsHash.
        return (((hashCode * 31) + ((int) (j ^ (j >>> 32)))) * 31) + this.params.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{name='" + this.name + '\'' + ", timestamp=" + this.timestamp + ", params=" + this.params.toString() + '}';
    }
}
