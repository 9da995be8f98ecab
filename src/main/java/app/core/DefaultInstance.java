/*
 * Stateless Marker6 implementation; the private constructor leaves callers using INSTANCE.
 */
package app.core;

public final
class DefaultInstance
implements Marker6 {

	public static final DefaultInstance INSTANCE = new DefaultInstance();

	private
	DefaultInstance() {}
}
