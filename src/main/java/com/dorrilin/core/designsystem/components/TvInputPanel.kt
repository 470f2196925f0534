/*
 * Full-screen TV text entry composable that keeps its own copy of the edited text and hands it out
 * only through the onConfirm and onCancel callbacks. When it first appears it moves focus to the
 * field and opens the software keyboard. Every IME action and the validate button read the same
 * text state at call time, so they all confirm the same value. For password input, a toggle
 * changes only how the text is drawn, and focus flags from the field and the toggle together drive
 * one highlight around the input box.
 */
package com.dorrilin.core.designsystem.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.tv.tvxFocusVisual

/**
 * Full-screen text entry panel: shows [label], a single-line field prefilled with [initialValue],
 * an optional password visibility toggle and a validate button.
 *
 * On entry the field is focused and the software keyboard is shown. Any IME action or the validate
 * button passes the current text to [onConfirm]; Back calls [onCancel].
 */
@Suppress("LongParameterList")
@Composable
fun TvInputPanel(
    label: String,
    initialValue: String,
    onConfirm: (String) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Done,
) {
    val colors = TvxTheme.colors
    // The remember call has no key, so initialValue seeds the text only once; if initialValue
    // changes on a later recomposition, the edited text is not replaced.
    var text by remember { mutableStateOf(initialValue) }
    var isPasswordVisible by remember {
        mutableStateOf(false)
    }
    // This flag and isToggleFocused are kept apart because each one is updated by its own
    // onFocusChanged; the input box combines them so it stays highlighted when focus moves from
    // the field to the eye toggle.
    var isFieldFocused by remember {
        mutableStateOf(false)
    }
    var isToggleFocused by remember {
        mutableStateOf(false)
    }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // While this composable is in composition, the system Back press is taken here and goes only
    // to onCancel.
    BackHandler { onCancel() }
    // Keyed on Unit, so it runs once when the panel enters composition. runCatching stops an
    // exception from requestFocus, for example when the requester is not attached yet, from ending
    // the effect before the keyboard request runs.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
        keyboardController?.show()
    }

    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(colors.bg0)
                .padding(TvxSpacing.xxl),
    ) {
        Column(
            modifier = Modifier.align(Alignment.TopStart).fillMaxWidth().widthIn(max = 900.dp),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            Text(
                text = label,
                color = colors.txtPrimary,
                style = MaterialTheme.typography.headlineSmall,
            )
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(colors.bg2, TvxRadius.md)
                        .tvxFocusVisual(focused = isFieldFocused || isToggleFocused, shape = TvxRadius.md, false)
                        .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Keyed only on onConfirm, yet the lambdas still confirm the latest text: text
                    // is a delegated state property, so each call reads the current value rather
                    // than the value at the time of remembering.
                    val keyboardActions =
                        remember(onConfirm) {
                            // Done, Go, Next, Search and Send all confirm, so whichever of these
                            // imeAction the caller picks, pressing it submits the text.
                            KeyboardActions(
                                onDone = { onConfirm(text) },
                                onGo = { onConfirm(text) },
                                onNext = { onConfirm(text) },
                                onSearch = { onConfirm(text) },
                                onSend = { onConfirm(text) },
                            )
                        }
                    // This field carries focusRequester, so it is the target of the initial focus
                    // request in the launch effect.
                    BasicTextField(
                        value = text,
                        onValueChange = { text = it },
                        modifier =
                            Modifier
                                .weight(1f)
                                .focusRequester(focusRequester)
                                .onFocusChanged { isFieldFocused = it.isFocused },
                        textStyle =
                            MaterialTheme.typography.bodyLarge.copy(
                                color = colors.txtPrimary,
                            ),
                        keyboardOptions =
                            KeyboardOptions(
                                keyboardType = keyboardType,
                                imeAction = imeAction,
                            ),
                        keyboardActions = keyboardActions,
                        singleLine = true,
                        visualTransformation =
                            if (isPassword && !isPasswordVisible) {
                                PasswordVisualTransformation()
                            } else {
                                VisualTransformation.None
                            },
                        cursorBrush = SolidColor(colors.accent),
                    )
                    if (isPassword) {
                        // onFocusChanged comes before clickable so that it observes the focus
                        // target that clickable adds. That focusability is also what lets D-pad
                        // users reach the toggle.
                        Box(
                            modifier =
                                Modifier
                                    .size(EYE_TARGET_DP.dp)
                                    .clip(TvxRadius.sm)
                                    .onFocusChanged { isToggleFocused = it.isFocused }
                                    .tvxFocusVisual(focused = isToggleFocused, shape = TvxRadius.sm, false)
                                    .clickable {
                                        // Flipping this flag recomposes the field's
                                        // visualTransformation and the icon below in one pass.
                                        isPasswordVisible = !isPasswordVisible
                                    },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The icon and its description name the action a click will take:
                            // while the text is visible they offer hide, otherwise show. The tint
                            // switches to accent2 only while the toggle has focus.
                            Icon(
                                painter =
                                    painterResource(
                                        if (isPasswordVisible) {
                                            R.drawable.ic_visibility_off
                                        } else {
                                            R.drawable.ic_visibility
                                        },
                                    ),
                                contentDescription =
                                    stringResource(
                                        if (isPasswordVisible) {
                                            R.string.cd_hide_password
                                        } else {
                                            R.string.cd_show_password
                                        },
                                    ),
                                modifier = Modifier.size(EYE_ICON_DP.dp),
                                tint = if (isToggleFocused) colors.accent2 else colors.txtSecondary,
                            )
                        }
                    }
                }
            }
            Text(
                text = stringResource(R.string.input_panel_hint),
                color = colors.txtMuted,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Confirms with the same live text as the IME actions, for users who leave the
            // keyboard to press the button with the D-pad.
            TvxButton(
                text = stringResource(R.string.action_validate),
                onClick = { onConfirm(text) },
            )
        }
    }
}

/**
 * Size of the focusable toggle box. With the 24 dp icon centred in it, there are (40 − 24) / 2 = 8
 * dp of margin on each side.
 */
private const val EYE_TARGET_DP = 40
private const val EYE_ICON_DP = 24
