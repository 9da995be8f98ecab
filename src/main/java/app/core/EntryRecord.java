/*
 * Mutable holder for a key, a timestamp and a package-private position.
 */
package app.core;

public class EntryRecord {
    public String key;
	public long timestamp;
    int position;
}
