/*
 * Holds per-node traversal state for a Graph: caller-supplied flags, plus seen and done arrays
 * sized to graph.size that start all false.
 */
package app.core;

final class FlagState {
	public final Graph graph;
	public final boolean[] done;
	public final boolean[] flags;
	public final boolean[] seen;

	public FlagState(Graph graph, boolean[] flags) {
		this.graph = graph;
		this.flags = flags;
		int i = graph.size;
		this.seen = new boolean[i];
		this.done = new boolean[i];
	}
}
