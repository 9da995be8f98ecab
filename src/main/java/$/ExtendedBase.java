/*
 * Abstract subclass of AdLoaderBase that adds no members.
 */
package $;

public abstract class ExtendedBase extends AdLoaderBase {}
