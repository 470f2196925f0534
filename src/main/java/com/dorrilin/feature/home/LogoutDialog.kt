/*
 * Shows a modal asking the user to confirm logging out, with a title, a message naming the
 * profile, and Cancel and confirm buttons in a row. Cancel and the dialog's own dismiss request
 * (back press or outside tap) both call onDismiss, while only the confirm button calls onConfirm.
 * A remembered FocusRequester links the confirm button to an effect inside the dialog content.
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

/** Logout confirmation modal; the confirm button takes focus when it is shown. */
@Composable
fun LogoutDialog(
    profileName: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = TvxTheme.colors
    // remember keeps one FocusRequester across recompositions, so the requester attached to the
    // button is the one the effect later asks for focus.
    val confirmFocus = remember { FocusRequester() }
    Dialog(onDismissRequest = onDismiss) {
        // widthIn only caps the width at 420dp, so the panel can still shrink to fit narrower
        // content.
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .background(colors.bg1, TvxRadius.lg)
                .padding(TvxSpacing.xl),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            Text(
                text = stringResource(R.string.logout_title),
                style = MaterialTheme.typography.headlineSmall,
                color = colors.txtPrimary,
            )
            // A null profileName becomes an empty string through orEmpty, so the format argument
            // is never null.
            Text(
                text = stringResource(R.string.logout_message, profileName.orEmpty()),
                style = MaterialTheme.typography.bodyMedium,
                color = colors.txtSecondary,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md)) {
                // Cancel reuses onDismiss, so it closes the dialog exactly as the dialog's own
                // dismiss request does.
                TvxButton(
                    text = stringResource(R.string.action_cancel),
                    onClick = onDismiss,
                )
                // The confirm label reuses the title string.
                TvxButton(
                    text = stringResource(R.string.logout_title),
                    onClick = onConfirm,
                    modifier = Modifier,
                    focusRequester = confirmFocus,
                )
            }
        }
        // Focus the confirm button once the dialog appears: run inside the dialog's content, so the
        // button is attached by then.
        LaunchedEffect(Unit) { runCatching { confirmFocus.requestFocus() } }
    }
}
