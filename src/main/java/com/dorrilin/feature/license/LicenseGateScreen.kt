package com.dorrilin.feature.license

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxButton
import com.dorrilin.core.designsystem.components.TvxCredentialField
import com.dorrilin.domain.license.Entitlement
import com.dorrilin.domain.repository.ActivationFailure
import kotlinx.coroutines.delay

private const val LICENSE_PREFIX = "TVX-"
/**
 * The prefix is matched without its hyphen because hyphens are already stripped when it is
 * compared; its length must stay equal to the drop(3) in formatLicenseKey.
 */
private const val LICENSE_PREFIX_ALNUM = "TVX"
private const val LICENSE_BODY_LEN = 16
private const val LICENSE_GROUP = 4

private const val GATE_COL_W_DP = 540
private const val GATE_LOGO_H_DP = 52
private const val GATE_BTN_H_DP = 56

// While offline, the gate retries in the background a fixed number of times.
private const val GATE_AUTO_RETRY_MAX = 6
private const val GATE_AUTO_RETRY_MS = 4000L

/**
 * Full-screen gate shown when the device has no usable entitlement.
 *
 * - Offline ([Entitlement.NeedsOnline]): offers starting the trial, with the
 *   license-key entry behind a quiet text link.
 * - Otherwise: shows the license-key entry straight away.
 */
@Composable
fun LicenseGateScreen(viewModel: LicenseViewModel = hiltViewModel()) {
    val t = TvxTheme.colors
    val entitlement by viewModel.entitlement.collectAsStateWithLifecycle()
    // Any entitlement other than NeedsOnline takes the expired path, with key entry only.
    val offline = entitlement is Entitlement.NeedsOnline

    // While the entitlement cannot be verified online, periodically retry so the
    // gate can open on its own once connectivity returns.
    LaunchedEffect(offline) {
        // The effect is keyed on offline, so it is cancelled as soon as the entitlement leaves
        // NeedsOnline. The first retry runs at once and the others follow at 4 s intervals, giving
        // 6 tries over about 24 s. Going offline again starts a fresh count.
        if (offline) {
            repeat(GATE_AUTO_RETRY_MAX) {
                viewModel.retry()
                delay(GATE_AUTO_RETRY_MS)
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().background(t.bg0),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(GATE_COL_W_DP.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            Image(
                painter = painterResource(R.drawable.tvx_logo_white),
                contentDescription = "TVX",
                modifier = Modifier.height(GATE_LOGO_H_DP.dp),
            )
            Text(
                text = stringResource(if (offline) R.string.gate_title_offline else R.string.gate_title_expired),
                color = t.txtPrimary,
                style = MaterialTheme.typography.headlineLarge,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(if (offline) R.string.gate_msg_offline else R.string.gate_msg_expired),
                color = t.txtSecondary,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
            if (offline) {
                // Trial is the primary first action; key entry is a quiet fallback.
                TrialStartEntry(model = viewModel)
            } else {
                // Key path already mounted: focus the field straight away.
                LicenseEntry(viewModel = viewModel, autoFocus = true)
            }
        }
    }
}

/**
 * Offline first action: a "Start free trial" button that calls
 * [LicenseViewModel.retry]. Below it, a quiet text link reveals the license-key
 * entry. The trial button is focused as soon as the screen appears.
 */
@Composable
private fun TrialStartEntry(model: LicenseViewModel) {
    var showKeyEntry by remember { mutableStateOf(false) }
    val initialFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        // requestFocus throws if the requester is not yet attached to a node; that failure is
        // swallowed, so the screen just opens without initial focus.
        runCatching { initialFocus.requestFocus() }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
    ) {
        TvxButton(
            text = stringResource(R.string.gate_start_trial),
            onClick = { model.retry() },
            modifier = Modifier.fillMaxWidth().heightIn(min = GATE_BTN_H_DP.dp),
            focusRequester = initialFocus,
        )
        if (showKeyEntry) {
            // Once the link is replaced its focus is lost, so the new entry takes focus itself
            // rather than leaving the D-pad with no focused item.
            LicenseEntry(viewModel = model, autoFocus = true)
        } else {
            GateTextLink(stringResource(R.string.gate_have_key)) { showKeyEntry = true }
        }
    }
}

// Quiet secondary action that is still D-pad focusable; it brightens on focus
// and fires on center/enter key release.
@Composable
private fun GateTextLink(text: String, onClick: () -> Unit) {
    val t = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    Text(
        text = text,
        color = if (focused) t.txtPrimary else t.txtMuted,
        style = MaterialTheme.typography.bodyMedium,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { e ->
                val key = e.key == Key.DirectionCenter || e.key == Key.Enter
                // Only the key release fires the action, so one press acts once. Every other event
                // returns false and passes on.
                if (key && e.type == KeyEventType.KeyUp) {
                    onClick(); true
                } else {
                    false
                }
            }
            .focusable()
            .padding(TvxSpacing.sm),
    )
}

/**
 * License-key entry. [onActivated] fires once activation succeeds.
 * [autoFocus] pulls focus to the key field so D-pad users can type immediately.
 */
@Composable
fun LicenseEntry(
    viewModel: LicenseViewModel,
    modifier: Modifier = Modifier,
    autoFocus: Boolean = false,
    onActivated: () -> Unit = {},
) {
    val t = TvxTheme.colors
    val activation by viewModel.activation.collectAsStateWithLifecycle()
    var raw by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val working = activation is ActivationUiState.Working

    // Keyed on the state value, so onActivated runs when activation changes to Success, not on
    // every recomposition.
    LaunchedEffect(activation) {
        if (activation is ActivationUiState.Success) onActivated()
    }

    // Focus the key field once when requested.
    LaunchedEffect(autoFocus) {
        if (autoFocus) runCatching { focusRequester.requestFocus() }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
    ) {
        // Key field, normalised to TVX-XXXX-… as the user types.
        TvxCredentialField(
            value = raw,
            onValueChange = {
                raw = formatLicenseKey(it)
                if (activation is ActivationUiState.Error) viewModel.resetActivation()
            },
            label = "",
            modifier = Modifier.fillMaxWidth(),
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            focusRequester = focusRequester,
            onDone = { viewModel.activate(raw) },
            containerColor = t.bg2,
            focusBorderColor = t.border,
            shape = TvxRadius.pill,
            monospace = true,
            placeholder = stringResource(R.string.gate_key_placeholder),
        )

        (activation as? ActivationUiState.Error)?.let {
            Text(
                text = stringResource(licenseFailureRes(it.reason)),
                color = t.danger,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        }

        TvxButton(
            text = stringResource(if (working) R.string.gate_activating else R.string.gate_activate),
            onClick = { viewModel.activate(raw) },
            modifier = Modifier.fillMaxWidth().heightIn(min = GATE_BTN_H_DP.dp),
            true,
        )
    }
}

/** Formats free text into `TVX-XXXX-XXXX-XXXX-XXXX` as the user types. */
fun formatLicenseKey(raw: String): String {
    // Case is folded and every non-alphanumeric character, hyphens included, is dropped, so pasted
    // or hand-typed keys in any spacing come out in one form. For example, "tvx-abcd efgh1"
    // becomes "TVXABCDEFGH1", then the body "ABCDEFGH1", then "TVX-ABCD-EFGH-1".
    val stripped = raw.uppercase().filter { it.isLetterOrDigit() }
    // Tolerate the user retyping the prefix: keep only the body after "TVX".
    val body = (if (stripped.startsWith(LICENSE_PREFIX_ALNUM)) stripped.drop(3) else stripped)
        .take(LICENSE_BODY_LEN)
    // An empty body yields "" rather than a bare "TVX-", so clearing the field really empties it
    // and the placeholder shows again.
    if (body.isEmpty()) return ""
    // The body is capped at 16 characters, so there are at most four groups and the result is
    // never longer than 23 characters. A short last group is kept as typed.
    val grouped = body.chunked(LICENSE_GROUP).joinToString("-")
    return LICENSE_PREFIX + grouped
}

/**
 * The when is exhaustive over the enum, so adding a failure type fails compilation until it is
 * given a message.
 */
fun licenseFailureRes(reason: ActivationFailure): Int = when (reason) {
    ActivationFailure.INVALID_KEY -> R.string.gate_error_invalid
    ActivationFailure.BOUND_OTHER_DEVICE -> R.string.gate_error_bound
    ActivationFailure.REVOKED -> R.string.gate_error_revoked
    ActivationFailure.EXPIRED -> R.string.gate_error_expired
    ActivationFailure.NETWORK -> R.string.gate_error_network
    ActivationFailure.UNKNOWN -> R.string.gate_error_unknown
}
