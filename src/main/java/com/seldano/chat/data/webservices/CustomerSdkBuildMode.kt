package com.seldano.chat.data.webservices

/**
 * Which medical chat environment the SDK talks to; each has its base URL setting.
 */
enum class CustomerSdkBuildMode {
    PROD,
    STAGING,
}
