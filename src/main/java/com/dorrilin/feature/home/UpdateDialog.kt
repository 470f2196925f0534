/*
 * Shows a modal that offers the update named by the manifest's version name, with Later and
 * Install buttons. Later, Back and a tap outside all end in onDismiss, and Install calls
 * onInstall; the dialog never hides itself, so the caller decides when to stop showing it. When
 * the dialog opens, it tries to move focus to Install.
 */
package com.dorrilin.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxButton
import com.dorrilin.data.update.UpdateManifest

/** Update offer modal: names the version on offer; Install takes focus when it is shown. */
@Composable
fun UpdateDialog(
    manifest: UpdateManifest,
    onInstall: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = TvxTheme.colors
    // The requester is remembered so the instance attached to Install is the same one asked for
    // focus.
    val installFocus = remember { FocusRequester() }
    // Back press or a tap outside calls onDismiss, the same path as Later.
    Dialog(onDismissRequest = onDismiss) {
        // Width is capped at 420dp, so a long version message wraps instead of widening the
        // dialog.
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .background(colors.bg1, TvxRadius.lg)
                .padding(TvxSpacing.xl),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            Text(
                text = stringResource(R.string.update_title),
                style = MaterialTheme.typography.headlineSmall,
                color = colors.txtPrimary,
            )
            // The version name is put into the message through the string's format argument.
            Text(
                text = stringResource(R.string.update_message, manifest.versionName),
                style = MaterialTheme.typography.bodyMedium,
                color = colors.txtSecondary,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md)) {
                // Later comes first in the row; Install follows it and holds the requester.
                TvxButton(
                    text = stringResource(R.string.update_later),
                    onClick = onDismiss,
                )
                TvxButton(
                    text = stringResource(R.string.update_install),
                    onClick = onInstall,
                    focusRequester = installFocus,
                    leadingIconRes = R.drawable.ic_update,
                )
            }
        }
        // Focus the install button once the dialog appears: run inside the dialog's content, so the
        // button is attached by then.
        LaunchedEffect(Unit) { runCatching { installFocus.requestFocus() } }
    }
}
