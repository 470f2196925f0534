/*
 * Draws a full-screen error panel with a title, a message and a row of up to four TV buttons, and
 * hands each button press to the caller's callback without keeping any state of its own. One
 * FocusRequester is created here and attached to whichever button comes first. Focus is requested
 * once when the overlay enters composition, so the D-pad starts on a button.
 */
package com.dorrilin.feature.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxButton

/**
 * Fixed background colour, independent of the theme colours used for the text.
 */
private val UNREACHABLE_BG = Color(0xFF101014)

/**
 * Full-screen overlay shown when the server can't be reached.
 *
 * When [serverName] is null the body falls back to a generic message
 * instead of naming the server.
 */
@Composable
fun ServerUnreachableOverlay(
    serverName: String?,
    /** Whether the back key dismisses the overlay. */
    backEnabled: Boolean,
    showTryBackup: Boolean,
    onTryBackup: () -> Unit,
    onRetry: () -> Unit,
    onEditServer: () -> Unit,
    onManageProfiles: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = TvxTheme.colors
    // remember keeps the same requester across recompositions, so the LaunchedEffect below and the
    // button it is attached to refer to the same object.
    val firstFocus = remember { FocusRequester() }
    // Keyed on Unit, this runs only once per entry into composition; a later change to
    // showTryBackup moves the requester but does not request focus again. runCatching swallows the
    // exception requestFocus throws if the requester is not yet attached.
    LaunchedEffect(Unit) { runCatching { firstFocus.requestFocus() } }
    // When backEnabled is false this handler is inactive, and back presses go to any other
    // registered handler.
    BackHandler(enabled = backEnabled, onBack = { onDismiss() })
    // focusGroup groups the buttons as one focus unit, so directional navigation moves among them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(UNREACHABLE_BG)
            .focusGroup(),
        contentAlignment = Alignment.Center,
    ) {
        // The column takes 70% of the screen width, and its children are centred and separated by
        // the large spacing step.
        Column(
            modifier = Modifier.fillMaxWidth(0.7f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            Text(
                text = stringResource(R.string.server_unreachable_title),
                style = MaterialTheme.typography.headlineMedium,
                color = colors.danger,
                textAlign = TextAlign.Center,
            )
            // With serverName "Home", the named resource is formatted with "Home" as its single
            // argument.
            Text(
                text = if (serverName != null) {
                    stringResource(R.string.server_unreachable_message_named, serverName)
                } else {
                    stringResource(R.string.server_unreachable_message)
                },
                style = MaterialTheme.typography.bodyLarge,
                color = colors.txtSecondary,
                textAlign = TextAlign.Center,
                modifier = Modifier.width(680.dp),
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(
                    TvxSpacing.md,
                    Alignment.CenterHorizontally,
                ),
                modifier = Modifier.padding(top = TvxSpacing.sm),
            ) {
                // When this is true, Try backup is the first button and holds the focus requester;
                // otherwise Retry comes first and holds it.
                if (showTryBackup) {
                    TvxButton(
                        text = stringResource(R.string.action_try_backup),
                        onClick = onTryBackup,
                        leadingIconRes = R.drawable.ic_refresh,
                        focusRequester = firstFocus,
                    )
                }
                // Retry takes initial focus only when there is no backup button.
                TvxButton(
                    text = stringResource(R.string.action_retry),
                    onClick = onRetry,
                    leadingIconRes = R.drawable.ic_refresh,
                    focusRequester = firstFocus.takeIf { !showTryBackup },
                )
                // Edit server and Switch profile never receive initial focus.
                TvxButton(
                    text = stringResource(R.string.action_edit_server),
                    onClick = onEditServer,
                    leadingIconRes = R.drawable.ic_settings,
                )
                TvxButton(
                    text = stringResource(R.string.action_switch_profile),
                    onClick = onManageProfiles,
                    leadingIconRes = R.drawable.ic_account,
                )
            }
        }
    }
}

/**
 * Private wrapper that delegates to the Compose resource lookup.
 */
@Composable
private fun stringResource(id: Int): String =
    androidx.compose.ui.res.stringResource(id)

/**
 * Overload taking one string format argument, used only for the server-name message.
 */
@Composable
private fun stringResource(id: Int, arg: String): String =
    androidx.compose.ui.res.stringResource(id, arg)
