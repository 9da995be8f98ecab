/*
 * Dependencies implementation grouping an owner, a Pair3, an AdResponse and a BundleConfig in
 * final fields. The constructor takes config last.
 */
package app.core;

final
class DependencyBundle implements Dependencies {

	final BundleOwner owner;
	final BundleConfig config;
	final Pair3 pair;
	final AdResponse response;

	DependencyBundle(BundleOwner owner, Pair3 pair, AdResponse response, BundleConfig config) {

		this.owner = owner;
		this.pair = pair;
		this.response = response;
		this.config = config;
	}
}
