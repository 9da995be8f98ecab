package app.core

/**
 * Interaction event that wraps a single StartEvent value.
 */
class StartPoint(val start: StartEvent) : InteractionEvent
