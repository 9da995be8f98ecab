/*
 * Wraps a PressState in a class that implements PressAware.
 */
package app.core

class PressHolder(val press: PressState) : PressAware
