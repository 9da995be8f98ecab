package com.galtetia.one.cards.utility

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import androidx.core.text.HtmlCompat
import app.core.SessionManager
import com.bumptech.glide.Glide
import com.galtetia.one.activity.WebviewActivity
import com.galtetia.one.ui.forms.FormPayload
import com.galtetia.one.ui.i18n.Dictionary
import com.google.gson.Gson
import kotlin.math.roundToInt

/**
 * What the card screens share: the empty form request that starts a card flow, per-user keys,
 * translated texts looked up by name, the terms links and small view helpers.
 */
object CardFormDefaults {

    /** An empty form request: no inputs and no step segments yet, so the backend starts at step 1. */
    @JvmStatic
    fun defaultFormPayload(): String = Gson().toJson(FormPayload())

    @JvmStatic
    fun defaultFormServiceRequest(): String = defaultFormPayload()

    @JvmStatic
    fun defaultJson(): String = defaultFormPayload()

    @JvmStatic
    fun getDefaultJson(): String = defaultFormPayload()

    @JvmStatic
    fun defaultPayload(): String = defaultFormPayload()

    @JvmStatic
    fun defaultRequest(): String = defaultFormPayload()

    @JvmStatic
    fun getFormPayload(): String = defaultFormPayload()

    /** Appended to preference keys that belong to the signed-in user. */
    @JvmStatic
    fun userKeySuffix(): String = SessionManager.currentUser()?.sub.orEmpty()

    @JvmStatic
    fun getUserSuffix(): String = userKeySuffix()

    /** The translated text of the string resource with this name; "" when there is none. */
    @JvmStatic
    fun getString(context: Context, name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else Dictionary.translate(id) ?: ""
    }

    @JvmStatic
    fun dpToPx(dp: Int, metrics: DisplayMetrics): Int = (dp * metrics.density).roundToInt()

    @JvmStatic
    fun formatHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /**
     * The text with its highlight made a link to a CMS page: the highlight takes the place of a
     * "%s" in the text, or follows it.
     */
    @JvmStatic
    fun buildLinkText(context: Context, text: String?, highlight: String?, pageKey: String, pageTitle: String?): SpannableString {
        val link = highlight.orEmpty()
        val template = text.orEmpty()
        val message = if (template.contains("%s")) template.replace("%s", link) else "$template $link".trim()
        val spannable = SpannableString(message)
        val start = message.lastIndexOf(link)
        if (link.isNotEmpty() && start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.startActivity(WebviewActivity.createBlockIntent(context, pageKey, pageTitle))
                }
            }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    @JvmStatic
    fun buildFooterText(context: Context, footerTemplate: String?, highlightText: String?, highlightUrl: String, highlightTitle: String?): SpannableString =
        buildLinkText(context, footerTemplate, highlightText, highlightUrl, highlightTitle)

    /** Shows the icon at the url; without one the icon and its spacer are hidden. */
    @JvmStatic
    fun loadIcon(icon: ImageView, url: String?, spacer: View) {
        if (url.isNullOrEmpty()) {
            icon.visibility = View.GONE
            spacer.visibility = View.GONE
        } else {
            Glide.with(icon).load(url).into(icon)
        }
    }

    /**
     * A chooser of the apps that handle a mail intent, leaving out apps whose package names
     * contain any of the excluded words.
     */
    @JvmStatic
    fun buildEmailChooser(packageManager: PackageManager, intent: Intent, excluded: List<String>, apps: List<ResolveInfo>): Intent {
        val targets = apps.map { it.activityInfo.packageName }
            .filter { name -> excluded.none { name.contains(it, ignoreCase = true) } }
            .distinct()
            .map { Intent(intent).setPackage(it) }
        if (targets.isEmpty()) {
            return Intent.createChooser(intent, null)
        }
        val chooser = Intent.createChooser(targets.first(), null)
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.drop(1).toTypedArray<Parcelable>())
        return chooser
    }
}

fun defaultFormServiceRequest(): String = CardFormDefaults.defaultFormPayload()

fun emptyRequestForm(): String = CardFormDefaults.defaultFormPayload()

fun dpToPx(dp: Int, metrics: DisplayMetrics): Int = CardFormDefaults.dpToPx(dp, metrics)

/** The translated text of the string resource with this name; "" when there is none. */
fun Context.localizedText(name: String): String = CardFormDefaults.getString(this, name)

fun buildLinkText(context: Context, text: String?, highlight: String?, pageKey: String, pageTitle: String?): SpannableString =
    CardFormDefaults.buildLinkText(context, text, highlight, pageKey, pageTitle)

fun termsLink(context: Context, text: String?, highlight: String?, pageKey: String, pageTitle: String?): SpannableString =
    CardFormDefaults.buildLinkText(context, text, highlight, pageKey, pageTitle)
