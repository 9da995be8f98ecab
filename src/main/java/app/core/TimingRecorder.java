/*
 * Records durations keyed by name. The first toggle of a key stores the event's current time; the
 * next toggle removes that start and appends the elapsed time as a string value. getPairs flattens
 * the recorded values into name and value pairs, numbering keys that have more than one value.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TimingRecorder
{
    private final MeasurementEvent event;
    /**
     * Maps each key to its list of recorded strings; a list is created only when its first value
     * is added, so getPairs never meets an empty list.
     */
    private final Map values;
    private final Map startTimes;
    
    public TimingRecorder(final MeasurementEvent event) {
        this.event = event;
        this.values = new HashMap();
        this.startTimes = new HashMap();
    }
    
    private final void addValue(final String key, final String value) {
        if (!this.values.containsKey(key)) {
            this.values.put(key, new ArrayList());
        }
        ((List)this.values.get(key)).add(value);
    }
    
    public final List getPairs() {
        final ArrayList<StringPair3> list = new ArrayList<StringPair3>();
        for (final Map.Entry entry : (Set<Map.Entry>)this.values.entrySet()) {
            // Keys with several values get suffixes counting from 1: key load with values 5 and 9
            // yields load.1=5 and load.2=9, while a single value keeps the bare key.
            if (((List)entry.getValue()).size() > 1) {
                int n = 0;
                for (final String s : (List<String>)entry.getValue()) {
                    list.add(new StringPair3(entry.getKey() + "." + ++n, s));
                }
            }
            else {
                list.add(new StringPair3((String)entry.getKey(), (String)((List)entry.getValue()).get(0)));
            }
        }
        return list;
    }
    
    public final void toggle(final String s) {
        if (this.startTimes.containsKey(s)) {
            this.addValue(s, "" + (this.event.getTime() - (long)this.startTimes.remove(s)));
            return;
        }
        this.startTimes.put(s, this.event.getTime());
    }
    
    public final void toggleWithPrefix(final String key, final String s) {
        if (this.startTimes.containsKey(key)) {
            // Same start and stop pairing as toggle, but the stored value is the given prefix
            // followed by the elapsed time, e.g. prefix t and 40 elapsed gives t40.
            this.addValue(key, s + (this.event.getTime() - (long)this.startTimes.remove(key)));
            return;
        }
        this.startTimes.put(key, this.event.getTime());
    }
}
