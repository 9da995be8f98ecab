package com.galtetia.one.model

import androidx.annotation.Keep

/**
 * The "errors" array of a backend response.
 */
@Keep
class MasterGaltetiaOneError : ArrayList<GaltetiaOneError>()
