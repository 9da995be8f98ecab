package app.core

/**
 * A host's listener for the medical chat's events.
 */
interface ChatEventListener
