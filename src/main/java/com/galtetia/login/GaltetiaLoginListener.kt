package com.galtetia.login

/** Hears the outcome of refreshing a sign-in: success, failure, or that the user was signed out. */
interface GaltetiaLoginListener<T> {
    fun onSuccess(response: T?)
    fun onResponse(response: T?)
    fun onFailure(throwable: Throwable)
    fun onLogout()
}
