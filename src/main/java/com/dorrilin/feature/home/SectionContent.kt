/*
 * Chooses what the home screen's content pane draws for the selected section. Movies, series, kids
 * and favourites share the VOD shell, settings gets its own screen, live draws nothing, and any
 * other section falls to a placeholder, all receiving the same focus requester, back-to-rail
 * callback and modifier.
 */
package com.dorrilin.feature.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.dorrilin.feature.vod.VodShell

/**
 * Each callback reaches only some branches: onVodSectionChanged goes to the VOD shell alone, and
 * onManageProfiles to settings alone.
 */
@Composable
internal fun SectionContent(
    section: HomeSection,
    contentFocusRequester: FocusRequester,
    isActive: Boolean,
    onBackToRail: () -> Unit,
    onManageProfiles: () -> Unit,
    onVodSectionChanged: (HomeSection) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The else branch catches every section not named here.
    when (section) {
        // Live uses none of the parameters except modifier.
        HomeSection.LIVE -> {
            // Nothing to draw for live here: an empty box just fills the pane.
            Box(modifier.fillMaxSize())
        }

        // Movies, series, kids and favourites all go through the VOD shell; its section changes
        // are reported up.
        HomeSection.MOVIES,
        HomeSection.SERIES,
        HomeSection.KIDS,
        HomeSection.FAVORITES -> VodShell(
            initialSection = section,
            contentFocusRequester = contentFocusRequester,
            onBackToRail = onBackToRail,
            onVodSectionChanged = onVodSectionChanged,
            modifier = modifier,
        )

        // Settings and the placeholder are the only branches that receive isActive.
        HomeSection.SETTINGS -> SettingsScreen(
            contentFocusRequester = contentFocusRequester,
            isActive = isActive,
            onBackToRail = onBackToRail,
            onManageProfiles = onManageProfiles,
            modifier = modifier,
        )
        else -> SectionPlaceholder(
            section,
            contentFocusRequester,
            isActive,
            onBackToRail,
            null,
            modifier,
        )
    }
}
