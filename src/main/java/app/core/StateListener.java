/*
 * Callback interface for a change in an enabled flag and for a change in an integer status.
 */
package app.core;

public interface StateListener
{
    void onEnabledChanged(final boolean enabled);
    
    void onStatusChanged(final int status);
}
