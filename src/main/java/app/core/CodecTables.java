/*
 * Holds five references given once by the package-private constructor: key and offset arrays, a
 * table array, a three-level int lookup and a fallback table.
 */
package app.core;

public
final class CodecTables {

	private final int[] keys;

	private final CodecTable[] tables;

	private final int[] offsets;

	private final int[][][] lookup;

	private final CodecTable fallback;

	CodecTables(
		int[] keys,
		CodecTable[] tables,
		int[] offsets,
		int[][][] lookup,
		CodecTable fallback) {

		this.keys     = keys;
		this.tables   = tables;
		this.lookup   = lookup;
		this.offsets  = offsets;
		this.fallback = fallback;
	}
}
