/*
 * Declares one method that returns a Source.
 */
package app.core;

public abstract interface SourceProvider
{
    public abstract Source getSource();
}
