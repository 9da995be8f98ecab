/*
 * Declares an empty interface that types can implement without adding members.
 */
package app.core

interface Marker
