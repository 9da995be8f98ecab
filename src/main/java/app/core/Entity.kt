package app.core

/**
 * A record of the medical chat service.
 */
interface Entity
