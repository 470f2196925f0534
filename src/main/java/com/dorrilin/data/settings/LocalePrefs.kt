/*
 * Stores the chosen app language in private SharedPreferences and applies it by wrapping a base
 * Context in one with that locale; findActivity walks Context wrappers to reach the hosting
 * Activity.
 */
package com.dorrilin.data.settings

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

/** Langue de l'app, stockée dans SharedPreferences ("tvx_locale", "language"). */
object LocalePrefs {
    private const val PREFS = "tvx_locale"
    private const val KEY = "language"

    /** Codes ISO 639-1 supportés. */
    val SUPPORTED = listOf("fr", "en", "ar")

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun get(context: Context): String? = prefs(context).getString(KEY, null)

    fun set(context: Context, lang: String) {
        prefs(context).edit().putString(KEY, lang).apply()
    }

    /** Enveloppe le contexte de base avec la locale stockée. */
    fun wrap(base: Context): Context {
        // With nothing stored, the base context is returned unchanged and keeps the system locale.
        val lang = get(base) ?: return base
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        // Layout direction follows the locale, so "ar" gives right-to-left layouts.
        config.setLayoutDirection(locale)
        return base.createConfigurationContext(config)
    }
}

/** Retrouve l'Activity hôte d'un Context. */
fun Context.findActivity(): Activity? {
    var ctx = this
    // Unwraps one ContextWrapper per step until an Activity appears; reaching a context that is
    // not a wrapper ends the search with null.
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
