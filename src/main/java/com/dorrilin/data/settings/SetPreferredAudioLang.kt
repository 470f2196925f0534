package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit

/** Persiste el idioma de AUDIO preferido (null → se elimina la preferencia). */
suspend fun Context.setPreferredAudioLang(lang: String?) = stores().edit {
    // A null argument deletes the key instead of storing an empty string.
    if (lang == null) {
        it.remove(AppSettings.Keys.PREF_AUDIO_LANG)
    } else {
        it[AppSettings.Keys.PREF_AUDIO_LANG] = lang
    }
}
