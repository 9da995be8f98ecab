/*
 * Walks a string one UTF-16 unit at a time, starting at index 0; each unit comes back as 0..65535,
 * and nextChar needs a true hasMore first or charAt throws.
 */
package com.dalsalio.TrustDefender.codec;

public final class CharReader {
	private final String source;
	private final int length;
	private int position;

	public int nextChar() {
		final char current = source.charAt(position);
		++position;
		return (current & 0xffff);
	}

	public boolean hasMore() {
		return position < length;
	}

	public CharReader(String source) {
		this.source = source;
		this.length = source.length();
	}
}
