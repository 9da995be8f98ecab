/*
 * One-method interface whose perform takes no arguments and returns nothing.
 */
package app.core;

public interface Lifecycle {

    void perform();
}
