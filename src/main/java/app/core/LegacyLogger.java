/*
 * Declares a deprecated logging contract with a level query and debug and error methods.
 */
package app.core;

@Deprecated
public interface LegacyLogger {

    @Deprecated
    int getLevel();

    @Deprecated
    void debug(String tag);

    @Deprecated
    void error(String tag);
}
