package app.core

/**
 * What MyGaltetia.init runs once the configuration is read; an Activity's own finish() serves.
 */
fun interface ConfigActivity : ConfigurationCallback
