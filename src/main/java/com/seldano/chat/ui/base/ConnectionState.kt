package com.seldano.chat.ui.base

/**
 * Whether the chat's services are available, which decides if schedules are shown.
 */
data class ConnectionState(val availableServices: Boolean)
