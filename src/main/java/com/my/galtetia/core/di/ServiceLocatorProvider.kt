package com.my.galtetia.core.di

/**
 * Anything that hands out the SDK's [ServiceLocator].
 */
interface ServiceLocatorProvider {
    val serviceLocator: ServiceLocator?
}
