/*
 * Declares no members, so implementing it only adds this type to a class.
 */
package app.core;

public abstract interface Marker2 {}
