/*
 * Converts a Compose AnnotatedString into an Android SpannableString that platform text views can
 * display. toSpannable copies the plain text, then calls applySpanStyle for each SpanStyle range.
 * That call maps colour, size, weight and style, family, decorations, horizontal scale, locale and
 * background onto platform spans over the same start and end. Afterwards each TTS annotation
 * across the text becomes its own span.
 */
package app.core

import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.util.fastForEach

private fun SpannableString.applySpanStyle(
    spanStyle: SpanStyle,
    start: Int,
    end: Int,
    density: Density,
    resolveTypeface: FontFamily.Resolver
) {
    setColor(spanStyle.color, start, end)
    setFontSize(spanStyle.fontSize, density, start, end)
    // A StyleSpan is added only when weight or style is set, and the missing half defaults to
    // Normal. For example, a style with only FontStyle.Italic yields an italic, normal-weight
    // span.
    if (spanStyle.fontWeight != null || spanStyle.fontStyle != null) {
        val fontWeight = spanStyle.fontWeight ?: FontWeight.Normal
        val fontStyle = spanStyle.fontStyle ?: FontStyle.Normal
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either edge.
        setSpan(StyleSpan(getAndroidTypefaceStyle(fontWeight, fontStyle)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    val fontFamily = spanStyle.fontFamily
    if (fontFamily != null) {
        // Generic families such as serif or monospace go to TypefaceSpan by name. Other families
        // need a resolved Typeface, which is only built on API 28 and above; below that they get
        // no family span.
        if (fontFamily is GenericFontFamily) {
            setSpan(TypefaceSpan(fontFamily.name), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (Build.VERSION.SDK_INT >= 28) {
            // A missing synthesis setting is treated as FontSynthesis.All, and the resolved value
            // is cast to a platform Typeface.
            val platformType = resolveTypeface.resolve(
                fontFamily = fontFamily,
                fontSynthesis = spanStyle.fontSynthesis ?: FontSynthesis.All
            ).value as Typeface
            setSpan(TypefaceSpanFactory.create(platformType), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    val textDecoration = spanStyle.textDecoration
    if (textDecoration != null) {
        // Underline and line-through are checked separately, so a combined decoration gets both
        // spans.
        if (textDecoration.contains(TextDecoration.Underline)) {
            setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (textDecoration.contains(TextDecoration.LineThrough)) {
            setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    val textGeometricTransform = spanStyle.textGeometricTransform
    if (textGeometricTransform != null) {
        setSpan(ScaleXSpan(textGeometricTransform.scaleX), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setLocaleList(spanStyle.localeList, start, end)
    setBackground(spanStyle.background, start, end)
}

fun AnnotatedString.toSpannable(density: Density, resolveTypeface: FontFamily.Resolver): SpannableString {
    val spannableString = SpannableString(text)
    spanStyles.fastForEach { (item, start, end) ->
        // the font family is dropped before the style is applied
        spannableString.applySpanStyle(item.copy(fontFamily = null), start, end, density, resolveTypeface)
    }
    // Annotations are queried over the whole text, from 0 to length.
    getTtsAnnotations(0, length).fastForEach { (ttsAnnotation, start, end) ->
        spannableString.setSpan(ttsAnnotation.toSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannableString
}
