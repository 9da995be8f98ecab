/*
 * Package-private, empty implementation of Tagged with only a public no-argument constructor.
 */
package app.core;

final class TaggedImpl implements Tagged {
    public TaggedImpl() {
    }
}
