/*
 * Builds the settings section as two equal columns: a scrolling column of controls on the left and
 * the Live TV category list on the right. Each control reads a state collected from HomeViewModel
 * and, when used, calls a view-model method; the screen keeps no setting values of its own, only
 * per-row focus flags for the highlight. Entering the section first asks the view model to load
 * the categories, and Back is handed to the caller only while the screen is active. The category
 * list builds its keys, content types and row bodies through small helper objects, made from a
 * snapshot of the current list and the hidden set.
 */
package com.dorrilin.feature.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxButton
import com.dorrilin.core.designsystem.components.TvxModeTabs
import com.dorrilin.core.designsystem.components.TvxSwitch
import com.dorrilin.core.tv.tvxSoftFocus
import com.dorrilin.data.update.UpdateState
import com.dorrilin.player.PlayerEngine
import kotlin.math.abs

/** Panel opacity steps offered by the settings screen, from see-through to opaque. */
private val OPACITY_STEPS = listOf(0.4f, 0.55f, 0.7f, 0.85f, 1f)

/**
 * Edge length in dp of the eye icon in each category row.
 */
private const val CATEGORY_ICON_DP = 20

/**
 * Settings section: the Live TV panel look (blue or dark, opacity), quality-variant grouping, the
 * player engine, the hidden Live TV categories, manual list sync, the update check and the way to
 * the profile manager. Every value is read from [HomeViewModel], which reads it from AppSettings,
 * and written back through its setters.
 */
@Composable
fun SettingsScreen(
    contentFocusRequester: FocusRequester,
    isActive: Boolean,
    onBackToRail: () -> Unit,
    onManageProfiles: () -> Unit,
    modifier: Modifier = Modifier,
    model: HomeViewModel = hiltViewModel(),
) {
    val colors = TvxTheme.colors
    // Each collected state recomposes the screen when its flow emits, and collection pauses while
    // the lifecycle is below STARTED, so values read here can lag until the screen is visible
    // again.
    val panelDark by model.livePanelDark.collectAsStateWithLifecycle()
    val opacity by model.overlayOpacity.collectAsStateWithLifecycle()
    val groupQuality by model.groupQualityVariants.collectAsStateWithLifecycle()
    val engine by model.playerEngine.collectAsStateWithLifecycle()
    val categories by model.liveCategories.collectAsStateWithLifecycle()
    val hidden by model.hiddenCategoryIds.collectAsStateWithLifecycle()
    val sync by model.sync.collectAsStateWithLifecycle()
    val update by model.updateState.collectAsStateWithLifecycle()

    // The category list is filled from the server on first entry if the catalog is still empty.
    LaunchedEffect(Unit) { model.ensureCategoriesLoaded() }
    // Back returns to the dock only while the content holds focus.
    BackHandler(enabled = isActive, onBack = onBackToRail)

    // Both columns take weight 1f, so they split the width left over after the padding and the xxl
    // gap between them.
    Row(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = TvxSpacing.xxl, vertical = TvxSpacing.xl),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xxl),
    ) {
        // Only the left column scrolls as a whole, because its controls can be taller than the
        // screen; the right column leaves scrolling to its LazyColumn.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            Text(
                text = stringResource(R.string.section_settings),
                style = MaterialTheme.typography.headlineMedium,
                color = colors.txtPrimary,
            )

            // Panel look tabs: index 0 is blue and 1 is dark, so selecting 1 stores dark as true
            // and any other index stores false.
            SettingLabel(stringResource(R.string.settings_live_panel))
            // The first tab carries the content requester, so entering the section lands here.
            TvxModeTabs(
                options = listOf(stringResource(R.string.settings_panel_blue), stringResource(R.string.settings_panel_dark)),
                selectedIndex = if (panelDark) 1 else 0,
                onSelect = { model.setLivePanelDark(it == 1) },
                requester = contentFocusRequester,
            )
            // The label shows the stored value times 100, cut to an Int rather than rounded. Below
            // it the nearest step is marked: a stored 0.6 lies 0.2, 0.05, 0.1, 0.25 and 0.4 from
            // the steps, so 55% is marked, and on a tie minByOrNull keeps the lower index. The -1
            // fallback only happens if OPACITY_STEPS were empty. Choosing a tab stores that exact
            // step value.
            SettingLabel(stringResource(R.string.settings_panel_opacity, (opacity * 100).toInt()))
            // The step nearest to the stored value is shown as selected. The five steps may run past
            // the column into the gap beside it, so that no label is squeezed onto several lines.
            TvxModeTabs(
                options = OPACITY_STEPS.map { "${(it * 100).toInt()}%" },
                selectedIndex = OPACITY_STEPS.indices.minByOrNull { abs(OPACITY_STEPS[it] - opacity) } ?: -1,
                onSelect = { model.setOverlayOpacity(OPACITY_STEPS[it]) },
                modifier = Modifier.wrapContentWidth(Alignment.Start, unbounded = true),
            )

            // The toggle writes the inverse of the collected value; the switch in the row only
            // shows that value.
            SettingSwitchRow(
                label = stringResource(R.string.settings_group_quality),
                hint = stringResource(R.string.settings_group_quality_hint),
                checked = groupQuality,
                onToggle = { model.setGroupQualityVariants(!groupQuality) },
            )

            // Tabs follow PlayerEngine.entries order, so the engine's ordinal is its tab index and
            // a selected index maps back through entries. Any engine other than VLC gets the
            // native label.
            SettingLabel(stringResource(R.string.settings_player_engine))
            TvxModeTabs(
                options = PlayerEngine.entries.map {
                    stringResource(if (it == PlayerEngine.VLC) R.string.settings_engine_vlc else R.string.settings_engine_native)
                },
                selectedIndex = engine.ordinal,
                onSelect = { model.setPlayerEngine(PlayerEngine.entries[it]) },
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The result of a sync is not returned here; it comes back through the collected
                // sync status shown next to the button.
                TvxButton(
                    text = stringResource(R.string.settings_sync_lists),
                    onClick = model::syncLists,
                    leadingIconRes = R.drawable.ic_refresh,
                )
                // IDLE adds nothing, so the row holds just the button until a sync has started.
                when (sync) {
                    SyncStatus.SYNCING -> SettingHint(stringResource(R.string.settings_syncing))
                    SyncStatus.SUCCESS -> SettingHint(stringResource(R.string.settings_sync_done))
                    SyncStatus.ERROR -> SettingHint(stringResource(R.string.settings_sync_failed))
                    SyncStatus.IDLE -> Unit
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The check's outcome arrives through the collected update state, and the matching
                // hint is shown beside the button.
                TvxButton(
                    text = stringResource(R.string.settings_check_update),
                    onClick = { model.checkForUpdate(true) },
                    leadingIconRes = R.drawable.ic_update,
                )
                // A local copy, so the Available branch can read the manifest.
                val u = update
                // Any UpdateState not listed here falls to else and shows no hint.
                when (u) {
                    UpdateState.Checking -> SettingHint(stringResource(R.string.settings_update_checking))
                    UpdateState.UpToDate -> SettingHint(stringResource(R.string.settings_up_to_date))
                    UpdateState.Error -> SettingHint(stringResource(R.string.settings_update_failed))
                    is UpdateState.Available -> SettingHint(stringResource(R.string.settings_update_available, u.manifest.versionName))
                    else -> Unit
                }
            }

            // Opening the profile manager is left entirely to the caller's callback.
            TvxButton(
                text = stringResource(R.string.settings_manage_profiles),
                onClick = onManageProfiles,
                leadingIconRes = R.drawable.ic_account,
            )
        }

        // Right column: a fixed "show all" row above a lazy list of the categories.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        ) {
            SettingLabel(stringResource(R.string.settings_hidden_categories))
            // The eye of the "show all" row is open only while no category is hidden. It is always
            // emphasized, has no focus requester, and clicking it calls showAllCategories.
            CategoryRow(
                stringResource(R.string.settings_show_all_categories),
                hidden.isEmpty(),
                true,
                null,
                model::showAllCategories,
            )
            // A snapshot of the list for the item helpers, which index into it.
            val items = categories
            // The list is sized from the snapshot's count, and each key is the category's id, so a
            // row keeps its remembered focus flag when categories are added, removed or reordered.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
            ) {
                items(
                    count = items.size,
                    key = CategoryItemKey({ _, c -> c.id }, items),
                    contentType = CategoryItemContentType(items),
                ) { i ->
                    with(CategoryItemContent(items, hidden, model::toggleCategoryHidden)) { Item(i) }
                }
            }
        }
    }
}

/**
 * One Live TV category in the settings list: its name and an eye that is open while the category
 * is [visible]. [emphasized] draws the name in the accent colour (the "show all" row);
 * [focusRequester], if given, is attached to the row. Activating it calls [onClick].
 */
@Composable
fun CategoryRow(
    name: String,
    visible: Boolean,
    emphasized: Boolean,
    focusRequester: FocusRequester?,
    onClick: () -> Unit,
) {
    // The row highlight follows the focused flag, which onFocusChanged keeps up to date and
    // tvxSoftFocus draws.
    val colors = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    // focusRequester and onFocusChanged are placed before clickable so they reach the focus node
    // that clickable adds; if they came after it, they would have no focus target below them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .tvxSoftFocus(focused, TvxRadius.md)
            .padding(horizontal = TvxSpacing.md, vertical = TvxSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon switches between an open and a crossed-out eye, and a hidden category is also
        // drawn in the muted colour.
        Icon(
            painter = painterResource(if (visible) R.drawable.ic_visibility else R.drawable.ic_visibility_off),
            contentDescription = null,
            modifier = Modifier.size(CATEGORY_ICON_DP.dp),
            tint = if (visible) colors.txtPrimary else colors.txtMuted,
        )
        Text(
            text = name,
            style = MaterialTheme.typography.bodyLarge,
            color = when {
                // emphasized is checked before visible, so the "show all" row keeps the accent
                // colour even while categories are hidden.
                emphasized -> colors.accent2
                visible -> colors.txtPrimary
                else -> colors.txtMuted
            },
            maxLines = 1,
        )
    }
}

/** A focusable row with a label, an optional hint and a [TvxSwitch] at its end. */
@Composable
private fun SettingSwitchRow(
    label: String,
    hint: String?,
    checked: Boolean,
    onToggle: () -> Unit,
) {
    // Same focus handling as CategoryRow: focus updates the flag, and the flag drives the soft
    // highlight.
    val colors = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    // The whole row is clickable, so pressing OK anywhere on it calls onToggle.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onToggle)
            .tvxSoftFocus(focused, TvxRadius.md)
            .padding(horizontal = TvxSpacing.md, vertical = TvxSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs)) {
            Text(label, style = MaterialTheme.typography.bodyLarge, color = colors.txtPrimary)
            // With a null hint the column holds only the label.
            if (hint != null) Text(hint, style = MaterialTheme.typography.bodySmall, color = colors.txtSecondary)
        }
        Spacer(Modifier.size(TvxSpacing.md))
        // The switch gets only the checked state; the row's clickable does the toggling.
        TvxSwitch(checked)
    }
}

/**
 * Heading above a group of settings, in the secondary text colour.
 */
@Composable
private fun SettingLabel(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, color = TvxTheme.colors.txtSecondary)
}

/**
 * Status text shown next to the sync and update buttons.
 */
@Composable
private fun SettingHint(text: String) {
    Text(text, style = MaterialTheme.typography.bodyMedium, color = TvxTheme.colors.txtSecondary)
}
