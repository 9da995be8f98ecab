package app.core

/**
 * The result of a sign-in exchange: the app's request result type (status, data, message, error,
 * code) under the name the sign-in layer uses.
 */
typealias LoginResult<T> = Resource<T>
