package app.core

/**
 * Look and behaviour of the chat screens that a host may give.
 */
interface ChatConfig
