package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one shared DataStore for this file name, and every flow and setter below goes
 * through it.
 */
private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "tvx_settings")

/** The settings DataStore, for the flows and setters kept outside [AppSettings]. */
internal fun Context.stores(): DataStore<Preferences> = settingsDataStore

/**
 * Préférences applicatives.
 *
 * App-wide preferences that aren't secrets. The picked playlist profile is persisted so it
 * survives process death.
 */
@Singleton
class AppSettings @Inject constructor(@ApplicationContext private val context: Context) : CategoryOrderStore {

    /**
     * These names are the keys on disk. Renaming one, including the "live_" prefix of the opacity
     * key, makes previously saved values read as their defaults.
     */
    object Keys {
        val SUPER_REPLAY = booleanPreferencesKey("superReplay")     // historique = direct 12 h
        val MINI_PLAYER = booleanPreferencesKey("miniPlayer")       // PiP automatique
        val LIVE_RATIO = floatPreferencesKey("liveAspectRatio")     // 0 = auto
        val SPORT_RATIO = floatPreferencesKey("sportAspectRatio")   // 0 = auto
        val THEME = intPreferencesKey("theme")                      // 0 clair / 1 sombre / 2 système

        // ── Overlay du zappeur live ──
        /** Panneau secondaire : sombre ou clair. */                          val LIVE_PANEL_DARK      = booleanPreferencesKey("live_panel_dark")
        /** Transparence du panneau. */                                       val OVERLAY_OPACITY      = floatPreferencesKey("live_overlay_opacity")
        /** Regrouper par qualité. */                                         val GROUP_QUALITY        = booleanPreferencesKey("group_quality_variants")
        /** Catégories masquées du zappeur live (id). */                      val HIDDEN_LIVE_CATEGORIES = stringSetPreferencesKey("hidden_live_categories")

        val ACTIVE_PROFILE = stringPreferencesKey("active_profile_id")
        val BUFFER_PRESET = stringPreferencesKey("buffer_preset")
        val LIVE_CATEGORY_ORDER = stringPreferencesKey("live_category_order")
        val PLAYER_RATIO = stringPreferencesKey("player_ratio")
        val PREF_AUDIO_LANG = stringPreferencesKey("pref_audio_lang")
        val PREF_SUBTITLE_LANG = stringPreferencesKey("pref_subtitle_lang")
        val PLAYER_ENGINE = stringPreferencesKey("player_engine")
        val UPDATE_LAST_CHECK = longPreferencesKey("update_last_check_ms")
        val UPDATE_CACHED = stringPreferencesKey("update_cached_manifest")
    }

    // 0 = Automatique, sinon la largeur/hauteur.
    /** Ratio pour les chaînes live, ou Automatique si 0. */                val liveAspectRatio: Flow<Float> = context.settingsDataStore.data.map { it[Keys.LIVE_RATIO] ?: 0f }
    /** Ratio pour les chaînes de sport, ou Automatique si 0. */
    val sportAspectRatio: Flow<Float> = context.settingsDataStore.data.map { it[Keys.SPORT_RATIO] ?: 0f }

    // Super replay and PiP are both on when the key has never been written.
    val superReplay: Flow<Boolean> = context.settingsDataStore.data.map { it[Keys.SUPER_REPLAY] ?: true }
    val miniPlayer: Flow<Boolean> = context.settingsDataStore.data.map { it[Keys.MINI_PLAYER] ?: true }      // PiP : défaut activé
    // Falls back to 2 (system) when no theme has been stored.
    val theme: Flow<Int> = context.settingsDataStore.data.map { it[Keys.THEME] ?: 2 }

    // Each setter is a single atomic edit. It suspends until the write is persisted, and the flows
    // reading that key then emit again.
    suspend fun setSuperReplay(v: Boolean) = context.settingsDataStore.edit { it[Keys.SUPER_REPLAY] = v }
    suspend fun setMiniPlayer(v: Boolean) = context.settingsDataStore.edit { it[Keys.MINI_PLAYER] = v }
    // 0 is stored as is and read back as automatic. A 16:9 ratio is stored as 16f / 9f ≈ 1.778.
    suspend fun setLiveRatio(v: Float) = context.settingsDataStore.edit { it[Keys.LIVE_RATIO] = v }
    suspend fun setSportRatio(v: Float) = context.settingsDataStore.edit { it[Keys.SPORT_RATIO] = v }
    suspend fun setTheme(v: Int) = context.settingsDataStore.edit { it[Keys.THEME] = v }

    // ── Overlay zappeur live ──
    val liveOverlayPanelDark: Flow<Boolean> = LivePanelDarkFlow(context.settingsDataStore.data)
    /** Défaut 0.7. */
    val liveOverlayOpacity: Flow<Float> = OverlayOpacityFlow(context.settingsDataStore.data)
    val liveOverlayGroupQuality: Flow<Boolean> = GroupQualityFlow(context.settingsDataStore.data)
    val hiddenLiveCategories: Flow<Set<String>> = HiddenLiveCategoriesFlow(context.settingsDataStore.data)

    suspend fun setLiveOverlayPanelDark(v: Boolean) = context.settingsDataStore.edit { it[Keys.LIVE_PANEL_DARK] = v }
    suspend fun setLiveOverlayOpacity(v: Float) = context.settingsDataStore.edit { it[Keys.OVERLAY_OPACITY] = v }
    suspend fun setLiveOverlayGroupQuality(v: Boolean) = context.settingsDataStore.edit { it[Keys.GROUP_QUALITY] = v }
    // Replaces the whole set. To hide one more id, pass the current set plus that id.
    suspend fun setHiddenLiveCategories(v: Set<String>) = context.settingsDataStore.edit { it[Keys.HIDDEN_LIVE_CATEGORIES] = v }

    /**
     * Reads 0L until a check time has been stored.
     */
    val updateLastCheckMs = context.settingsDataStore.data.map { it[Keys.UPDATE_LAST_CHECK] ?: 0L }
    /**
     * Null until a manifest has been cached.
     */
    val cachedUpdateManifestJson = context.settingsDataStore.data.map { it[Keys.UPDATE_CACHED] }
    /**
     * The fallback applies only while nothing is stored. setPlayerEngine writes the given name
     * unchecked.
     */
    val playerEngine = context.settingsDataStore.data.map { it[Keys.PLAYER_ENGINE] ?: DEFAULT_ENGINE } // PlayerEngine name, default NATIVE
    /**
     * Null when no profile is picked or after clearActiveProfileId.
     */
    val activeProfileId = context.settingsDataStore.data.map { it[Keys.ACTIVE_PROFILE] }
    val bufferPreset: Flow<String> = context.settingsDataStore.data.map { it[Keys.BUFFER_PRESET] ?: DEFAULT_BUFFER }
    val livePanelDark = context.settingsDataStore.data.map { it[Keys.LIVE_PANEL_DARK] ?: false }

    /** Alpha of the player overlay's dimming. */
    val overlayOpacity: Flow<Float> = context.settingsDataStore.data.map { it[Keys.OVERLAY_OPACITY] ?: DEFAULT_OVERLAY_OPACITY }

    /** Group quality variants (HD/FHD/4K → one entry) — on by default; off = raw list. */
    val groupQualityVariants: Flow<Boolean> = context.settingsDataStore.data.map { it[Keys.GROUP_QUALITY] ?: true }

    /** User live category order (category IDs). */
    val liveCategoryOrder: Flow<List<String>> = context.settingsDataStore.data.map { prefs ->
        prefs[Keys.LIVE_CATEGORY_ORDER]?.split("\n")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    /** Player video-ratio override (RatioController name); "FIT" (the default) = respect aspect. */
    val playerRatio = context.settingsDataStore.data.map { it[Keys.PLAYER_RATIO] ?: "FIT" }

    // Per-key user category order, namespaced by key in the same store.
    override fun categoryOrder(key: String): Flow<List<String>> = context.settingsDataStore.data.map { prefs ->
        prefs[categoryOrderKey(key)]?.split("\n")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    /** Preferred first audio / subtitle language (stable MediaLang id); null = none. */
    val preferredAudioLang: Flow<String?> = context.settingsDataStore.data.map { it[Keys.PREF_AUDIO_LANG] }
    /**
     * Null means no preferred subtitle language.
     */
    val preferredSubtitleLang = context.settingsDataStore.data.map { it[Keys.PREF_SUBTITLE_LANG] }

    suspend fun setUpdateLastCheckMs(value: Long) { context.settingsDataStore.edit { it[Keys.UPDATE_LAST_CHECK] = value } }
    /**
     * Null removes the key, so cachedUpdateManifestJson emits null again.
     */
    suspend fun setCachedUpdateManifestJson(json: String?) {
        context.settingsDataStore.edit {
            if (json == null) it.remove(Keys.UPDATE_CACHED) else it[Keys.UPDATE_CACHED] = json
        }
    }

    /**
     * Prefixing keeps each caller's order in its own entry: key "vod" maps to
     * "category_order_vod". This stays separate from the "live_category_order" entry.
     */
    internal fun categoryOrderKey(key: String): Preferences.Key<String> = stringPreferencesKey("category_order_$key")

    override suspend fun setCategoryOrder(key: String, ids: List<String>) {
        // Stored as one newline-joined string; readers split on "\n" and drop empty pieces. For
        // example, ["a","b"] is stored as "a\nb", and an empty list is stored as "" and reads back
        // empty.
        context.settingsDataStore.edit { it[categoryOrderKey(key)] = ids.joinToString("\n") }
    }

    /**
     * One entry per profile: profile "p1" maps to "active_endpoint_p1".
     */
    internal fun activeEndpointKey(profileId: String): Preferences.Key<String> =
        stringPreferencesKey("active_endpoint_$profileId")

    /**
     * Remembered working endpoint per profile; null when none is stored.
     * It can go stale, so callers clear it when every endpoint fails.
     */
    fun activeEndpoint(profileId: String): Flow<String?> =
        context.settingsDataStore.data.map { it[activeEndpointKey(profileId)] }

    suspend fun setActiveEndpoint(profileId: String, baseUrl: String) {
        context.settingsDataStore.edit { it[activeEndpointKey(profileId)] = baseUrl }
    }

    suspend fun clearActiveEndpoint(profileId: String) {
        // Removing the entry makes activeEndpoint(profileId) emit null again.
        context.settingsDataStore.edit { it.remove(activeEndpointKey(profileId)) }
    }

    suspend fun setPlayerEngine(name: String) { context.settingsDataStore.edit { it[Keys.PLAYER_ENGINE] = name } }
    suspend fun setActiveProfileId(id: String) { context.settingsDataStore.edit { it[Keys.ACTIVE_PROFILE] = id } }
    /**
     * Removes the key, so activeProfileId emits null instead of an empty id.
     */
    suspend fun clearActiveProfileId() { context.settingsDataStore.edit { it.remove(Keys.ACTIVE_PROFILE) } }
    suspend fun setBufferPreset(name: String) { context.settingsDataStore.edit { it[Keys.BUFFER_PRESET] = name } }
    suspend fun setLivePanelDark(dark: Boolean) { context.settingsDataStore.edit { it[Keys.LIVE_PANEL_DARK] = dark } }
    suspend fun setOverlayOpacity(value: Float) { context.settingsDataStore.edit { it[Keys.OVERLAY_OPACITY] = value } }
    suspend fun setGroupQualityVariants(on: Boolean) { context.settingsDataStore.edit { it[Keys.GROUP_QUALITY] = on } }

    /** Show/hide one live category in the category list. */
    suspend fun setLiveCategoryHidden(categoryId: String, hidden: Boolean) {
        context.settingsDataStore.edit {
            val current = it[Keys.HIDDEN_LIVE_CATEGORIES] ?: emptySet()
            // Read and write happen in one edit block, so concurrent toggles don't lose each
            // other. Adding an id already present, or removing an absent one, leaves the set
            // unchanged.
            it[Keys.HIDDEN_LIVE_CATEGORIES] = if (hidden) current + categoryId else current - categoryId
        }
    }

    /** Re-show all hidden live categories. */
    suspend fun clearHiddenLiveCategories() { context.settingsDataStore.edit { it.remove(Keys.HIDDEN_LIVE_CATEGORIES) } }

    /** Persist the user's live category order (list positions become the order). */
    suspend fun setLiveCategoryOrder(ids: List<String>) {
        // Uses the same newline encoding that liveCategoryOrder decodes.
        context.settingsDataStore.edit {
            it[Keys.LIVE_CATEGORY_ORDER] = ids.joinToString("\n")
        }
    }

    /** Set the player video-ratio override (RatioController name). */
    suspend fun setPlayerRatio(name: String) { context.settingsDataStore.edit { it[Keys.PLAYER_RATIO] = name } }
    /**
     * Null removes the key rather than storing a value, so preferredAudioLang emits null ("none").
     */
    suspend fun setPreferredAudioLang(lang: String?) {
        context.settingsDataStore.edit {
            if (lang == null) it.remove(Keys.PREF_AUDIO_LANG) else it[Keys.PREF_AUDIO_LANG] = lang
        }
    }
    /**
     * Same rule as the audio preference: null removes the key.
     */
    suspend fun setPreferredSubtitleLang(lang: String?) {
        context.settingsDataStore.edit {
            if (lang == null) it.remove(Keys.PREF_SUBTITLE_LANG) else it[Keys.PREF_SUBTITLE_LANG] = lang
        }
    }

    private companion object {
        const val DEFAULT_BUFFER = "DIRECT"

        const val DEFAULT_ENGINE = "NATIVE"

        const val DEFAULT_OVERLAY_OPACITY = 0.7f
    }

}
