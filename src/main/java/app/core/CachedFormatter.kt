/*
 * Builds formatters on a normalized format and reuses them through a companion map keyed by that
 * format. Formatting prepares the source, runs the BaseFormatter logic, then finishes the result.
 */
package app.core

import java.util.HashMap

/**
 * Formatter built from a normalized format. The [Factory] keeps one instance per normalized format.
 */
class CachedFormatter(
  format: String,
  customNotations: List<CustomNotation>,
) : BaseFormatter(FormatNormalizer.normalize(format), customNotations) {
  companion object Factory {
    private val cache: MutableMap<String, CachedFormatter> = HashMap()

    fun create(
      format: String,
      customNotations: List<CustomNotation>,
    ): CachedFormatter {
      // On a hit, the cached instance is returned even if customNotations differ from the list it
      // was built with.
      var formatter = cache[FormatNormalizer.normalize(format)]
      if (formatter == null) {
        formatter = CachedFormatter(format, customNotations)
        cache[FormatNormalizer.normalize(format)] = formatter
      }
      return formatter
    }
  }

  override fun format(text: Source): Rendered {
    return super.format(text.prepared()).finish()
  }

  override fun parser(text: Source): Parser {
    return SourceParser(text)
  }
}
