/*
 * A class with no state or behavior beyond a public no-argument constructor.
 */
package app.core;

public final class EmptyPlaceholder
{
    public EmptyPlaceholder()
    {
    }
}
