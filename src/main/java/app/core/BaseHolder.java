/*
 * Declares an abstract AbstractHolder subtype with no members of its own.
 */
package app.core;

public abstract class BaseHolder extends AbstractHolder
{
}
