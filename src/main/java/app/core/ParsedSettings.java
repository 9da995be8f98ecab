/*
 * Holds three Long settings under integer keys 0, 1 and 2 for label, start delay and end delay,
 * read from the parsed map and written back by toMap under the same keys.
 */
package app.core;

import java.util.HashMap;

public final class ParsedSettings extends BaseSettings {
    public Long label;
    public Long startDelay;
    public Long endDelay;

    public ParsedSettings(String data) {
        HashMap map = BaseSettings.parse(data);
        // If parsing yields no map, all three fields stay null.
        if (map != null) {
            this.label = (Long) map.get(0);
            this.startDelay = (Long) map.get(1);
            this.endDelay = (Long) map.get(2);
        }
    }

    @Override
    protected final HashMap toMap() {
        HashMap map = new HashMap();
        map.put(0, this.label);
        map.put(1, this.startDelay);
        map.put(2, this.endDelay);
        return map;
    }
}
