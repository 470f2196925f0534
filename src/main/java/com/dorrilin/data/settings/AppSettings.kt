package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one shared DataStore for this file name, and every flow and setter below goes
 * through it.
 */
private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "tvx_settings")

/** Préférences applicatives. */
class AppSettings(private val context: Context) {

    object Keys {
        val SUPER_REPLAY = booleanPreferencesKey("superReplay")     // historique = direct 12 h
        val MINI_PLAYER = booleanPreferencesKey("miniPlayer")       // PiP automatique
        val LIVE_RATIO = floatPreferencesKey("liveAspectRatio")     // 0 = auto
        val SPORT_RATIO = floatPreferencesKey("sportAspectRatio")   // 0 = auto
        val THEME = intPreferencesKey("theme")                      // 0 clair / 1 sombre / 2 système

        // ── Overlay du zappeur live ──
        /** Panneau secondaire : sombre ou clair. */                          val LIVE_PANEL_DARK      = booleanPreferencesKey("liveOverlayPanelDark")
        /** Transparence du panneau. */                                       val OVERLAY_OPACITY      = floatPreferencesKey("liveOverlayOpacity")
        /** Regrouper par qualité. */                                         val GROUP_QUALITY        = booleanPreferencesKey("liveOverlayGroupQuality")
        /** Catégories masquées du zappeur live (id). */                      val HIDDEN_LIVE_CATEGORIES = stringSetPreferencesKey("hiddenLiveCategories")
    }

    // 0 = Automatique, sinon la largeur/hauteur.
    /** Ratio pour les chaînes live, ou Automatique si 0. */                val liveAspectRatio: Flow<Float> = context.settingsDataStore.data.map { it[Keys.LIVE_RATIO] ?: 0f }
    /** Ratio pour les chaînes de sport, ou Automatique si 0. */
    val sportAspectRatio: Flow<Float> = context.settingsDataStore.data.map { it[Keys.SPORT_RATIO] ?: 0f }

    // Super replay and PiP are both on when the key has never been written.
    val superReplay: Flow<Boolean> = context.settingsDataStore.data.map { it[Keys.SUPER_REPLAY] ?: true }
    val miniPlayer: Flow<Boolean> = context.settingsDataStore.data.map { it[Keys.MINI_PLAYER] ?: true }      // PiP : défaut activé
    // Falls back to 3 when no theme has been stored.
    val theme: Flow<Int> = context.settingsDataStore.data.map { it[Keys.THEME] ?: 3 }

    // Each setter is a single atomic edit. It suspends until the write is persisted, and the flows
    // reading that key then emit again.
    suspend fun setSuperReplay(v: Boolean) = context.settingsDataStore.edit { it[Keys.SUPER_REPLAY] = v }
    suspend fun setMiniPlayer(v: Boolean) = context.settingsDataStore.edit { it[Keys.MINI_PLAYER] = v }
    // 0 is stored as is and read back as automatic. A 16:9 ratio is stored as 16f / 9f ≈ 1.778.
    suspend fun setLiveRatio(v: Float) = context.settingsDataStore.edit { it[Keys.LIVE_RATIO] = v }
    suspend fun setSportRatio(v: Float) = context.settingsDataStore.edit { it[Keys.SPORT_RATIO] = v }
    suspend fun setTheme(v: Int) = context.settingsDataStore.edit { it[Keys.THEME] = v }

    // ── Overlay zappeur live ──
    val liveOverlayPanelDark: Flow<Boolean> = AppSettingsSpecialMap6(context.settingsDataStore.data)
    /** Défaut 0.7. */
    val liveOverlayOpacity: Flow<Float> = AppSettingsSpecialMap7(context.settingsDataStore.data)
    val liveOverlayGroupQuality: Flow<Boolean> = AppSettingsSpecialMap8(context.settingsDataStore.data)
    val hiddenLiveCategories: Flow<Set<String>> = AppSettingsSpecialMap9(context.settingsDataStore.data)

    suspend fun setLiveOverlayPanelDark(v: Boolean) = context.settingsDataStore.edit { it[Keys.LIVE_PANEL_DARK] = v }
    suspend fun setLiveOverlayOpacity(v: Float) = context.settingsDataStore.edit { it[Keys.OVERLAY_OPACITY] = v }
    suspend fun setLiveOverlayGroupQuality(v: Boolean) = context.settingsDataStore.edit { it[Keys.GROUP_QUALITY] = v }
    // Replaces the whole set. To hide one more id, pass the current set plus that id.
    suspend fun setHiddenLiveCategories(v: Set<String>) = context.settingsDataStore.edit { it[Keys.HIDDEN_LIVE_CATEGORIES] = v }
}
