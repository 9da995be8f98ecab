/*
 * Lists the ways an action can be triggered: unknown, by API call, by gesture or from a debug
 * menu.
 */
package app.core;

public enum TriggerSource {
    UNKNOWN,
    API,
    GESTURE,
    DEBUG_MENU
}
