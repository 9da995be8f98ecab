package com.galtetia.one.controller

/** Told when a screen is finishing, so its owner can act on the way out. */
fun interface FinishListener {
    fun onFinish()
}
