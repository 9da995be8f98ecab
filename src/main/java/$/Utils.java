/*
 * A final class with no members or constructors of its own.
 */
package $;

public final class Utils {
}
