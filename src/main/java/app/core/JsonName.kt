package app.core

/**
 * The JSON key of a field of the medical chat's web entities; UrlBuilder's Gson reads it.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonName(val name: String)
