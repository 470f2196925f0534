package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit

/** Persiste el idioma de SUBTÍTULOS preferido (null → se elimina la preferencia). */
suspend fun Context.setPreferredSubtitleLang(lang: String?) = stores().edit {
    // Null clears the subtitle preference, so the key becomes absent rather than blank.
    if (lang == null) {
        it.remove(AppSettings.Keys.PREF_SUBTITLE_LANG)
    } else {
        it[AppSettings.Keys.PREF_SUBTITLE_LANG] = lang
    }
}
