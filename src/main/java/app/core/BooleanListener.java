/*
 * Callback interface that receives a single boolean state through onChanged.
 */
package app.core;

public interface BooleanListener {
    public abstract void onChanged(boolean state);
}
