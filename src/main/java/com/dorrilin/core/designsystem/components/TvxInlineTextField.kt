package com.dorrilin.core.designsystem.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.tv.tvxFocusVisual
import com.dorrilin.core.tv.tvxSoftFocus
import com.dorrilin.core.tv.tvxSubtleBorderFocus
import kotlinx.coroutines.delay

private const val MAX_DOTS = 24
/**
 * Both focus effects share these limits: 10 tries × 30 ms.
 */
private const val REFOCUS_RETRIES = 10
private const val REFOCUS_RETRY_MS = 30L
private const val LEADING_ICON_DP = 22
private const val EYE_ICON_DP = 24
/** Alvo de toque do olho. */
private const val EYE_TARGET_DP = 40

/**
 * Single-line text field for Android TV.
 *
 *  • Not editing — a focusable plain [Text] showing the value (or placeholder, or dots for
 *    passwords). OK / Enter on it starts editing.
 *  • Editing — a [BasicTextField] takes focus and shows the soft keyboard; Back or an IME
 *    action ends editing and focus returns to the non-editable cell.
 *
 * @param startEditing Initial editing state of the field.
 */
@Composable
fun TvxInlineTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    focusRequester: FocusRequester? = null,
    startEditing: Boolean = false,
    onNext: (() -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    bg2: Color = TvxTheme.colors.bg2,
    txtPrimary: Color = TvxTheme.colors.txtPrimary,
    txtSecondary: Color = TvxTheme.colors.txtSecondary,
    shadow: Shadow? = null,
    borderColor: Color = Color.Transparent,
    shape: RoundedCornerShape = TvxRadius.md,
    subtleFocus: Boolean = false,
    accent2: Color = TvxTheme.colors.accent2,
    placeholder: String? = null,
    leadingIcon: Int? = null,
) {
    // startEditing is read only on first composition. Later changes to the argument do not restart
    // or end editing.
    val editing = remember { mutableStateOf(startEditing) }
    // Password reveal, toggled by the eye.
    val passwordVisible = remember { mutableStateOf(false) }
    // Focus of the non-editable cell.
    val active = remember { mutableStateOf(false) }
    // Focus of the eye toggle.
    val focusedEye = remember { mutableStateOf(false) }
    // Set when editing ends through Back, a finishing IME action or a Next with no onNext, so focus
    // returns to the cell.
    val selfRefocus = remember { mutableStateOf(false) }
    //  • cellRequester = the non-editable cell the user walks to and presses OK on.
    //  • editRequester = the text field used while editing.
    val cellRequester = focusRequester ?: remember { FocusRequester() }
    val editRequester = remember { FocusRequester() }

    val keyboardController = LocalSoftwareKeyboardController.current
    // Brings the row into view while editing.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    // Focus requests can fail while the target is not yet attached, so they are retried briefly.
    LaunchedEffect(editing.value) {
        // The effect also runs on first composition. When startEditing is false, this branch hides
        // the keyboard without refocusing, because selfRefocus starts false.
        if (!editing.value) {
            keyboardController?.hide()
            if (selfRefocus.value) {
                // Cleared before the retries so that a later end of editing, such as through Next,
                // does not also pull focus back to the cell.
                selfRefocus.value = false
                repeat(REFOCUS_RETRIES) {
                    // requestFocus throws while cellRequester is not yet attached, so each failure
                    // waits and tries again: at most 10 tries, 30 ms apart, about 300 ms in all. The
                    // effect returns on the first success.
                    if (runCatching { cellRequester.requestFocus() }.isSuccess) return@LaunchedEffect
                    delay(REFOCUS_RETRY_MS)
                }
            }
            return@LaunchedEffect
        }
        var focused = false
        repeat(REFOCUS_RETRIES) {
            // repeat cannot break, so once focus is taken the remaining iterations do nothing. A
            // failure waits even after the last try, so the worst case is 10 tries and 10 waits.
            if (!focused) {
                focused = runCatching { editRequester.requestFocus() }.isSuccess
                if (!focused) delay(REFOCUS_RETRY_MS)
            }
        }
        // Reached whether or not focus was taken, so the keyboard is shown even after all 10 tries
        // fail.
        keyboardController?.show()
        // Wrapped in runCatching so a failed scroll still leaves the field in editing mode.
        runCatching { bringIntoViewRequester.bringIntoView() }
    }

    // Highlighted while the cell or the eye has focus, or while editing.
    val highlighted = active.value || editing.value || focusedEye.value

    // With subtleFocus, the focus border replaces the fixed 1 dp border. Otherwise the 1 dp border
    // is always drawn and the focus visual is layered on top.
    val borderMod = if (subtleFocus) {
        Modifier.tvxSubtleBorderFocus(highlighted, borderColor, accent2, shape)
    } else {
        Modifier.border(1.dp, borderColor, shape).tvxFocusVisual(highlighted, shape, false)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // An empty label takes no row, so spacedBy adds no gap above the field.
        if (label.isNotEmpty()) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyMedium.copy(shadow = shadow),
                color = txtSecondary,
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .bringIntoViewRequester(bringIntoViewRequester)
                .background(bg2, shape)
                .then(borderMod)
                .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
            // Leading icon, tinted primary while highlighted, secondary otherwise.
            if (leadingIcon != null) {
                Icon(
                    painter = painterResource(leadingIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = TvxSpacing.md)
                        .size(LEADING_ICON_DP.dp),
                    tint = if (highlighted) txtPrimary else txtSecondary,
                )
            }
            if (editing.value) {
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(editRequester),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = txtPrimary),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = keyboardType,
                        imeAction = imeAction,
                        autoCorrectEnabled = false,
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = { goNext(onNext, editing, selfRefocus) },
                        onDone = { finish(onDone, editing, selfRefocus) },
                        onGo = { finish(onDone, editing, selfRefocus) },
                        onSend = { finish(onDone, editing, selfRefocus) },
                        onSearch = { finish(onDone, editing, selfRefocus) },
                    ),
                    singleLine = true,
                    visualTransformation = if (isPassword && !passwordVisible.value) {
                        PasswordVisualTransformation()
                    } else {
                        VisualTransformation.None
                    },
                    cursorBrush = SolidColor(txtPrimary),
                    decorationBox = { innerTextField ->
                        Box {
                            // The placeholder is drawn under the inner text field only while the
                            // value is empty. An empty placeholder string shows nothing.
                            if (value.isEmpty() && !placeholder.isNullOrEmpty()) {
                                Text(placeholder, color = txtSecondary)
                            }
                            innerTextField()
                        }
                    },
                )

                // Back ends editing and returns focus to the cell.
                BackHandler(enabled = true) {
                    // Set in the same handler as editing, so the effect launched for editing =
                    // false sees it and refocuses cellRequester.
                    selfRefocus.value = true
                    editing.value = false
                }

                // Password reveal toggle, only while editing a password field.
                if (isPassword) {
                    // The eye's focus feeds focusedEye, which keeps the row highlighted while
                    // focus moves from the text field to the eye.
                    EyeToggle(
                        visible = passwordVisible.value,
                        focused = focusedEye.value,
                        onFocusChanged = { focusedEye.value = it },
                        onToggle = { passwordVisible.value = !passwordVisible.value },
                    )
                }
            } else {
                // Non-editable cell: a plain Text showing the value.
                val shown = when {
                    // An empty value shows the placeholder. An empty placeholder, or none, becomes
                    // a single space through ifEmpty below. A password shows one dot per
                    // character, capped at MAX_DOTS, so a 30-character password shows 24 dots.
                    value.isEmpty() -> placeholder ?: " "
                    isPassword -> "•".repeat(value.length.coerceAtMost(MAX_DOTS))
                    else -> value
                }.ifEmpty { " " }
                // Placeholder in secondary colour, a real value in primary.
                val textColor = if (value.isEmpty() && !placeholder.isNullOrEmpty()) txtSecondary else txtPrimary
                // focusRequester comes before focusable so that cellRequester targets this cell.
                // onFocusChanged drives active, which feeds the highlight.
                Text(
                    text = shown,
                    color = textColor,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(cellRequester)
                        .onFocusChanged { active.value = it.isFocused }
                        .focusable()
                        // DPAD center / Enter key-up starts editing.
                        .onKeyEvent { event ->
                            if ((event.key == Key.DirectionCenter || event.key == Key.Enter) &&
                                event.type == KeyEventType.KeyUp
                            ) {
                                // Returning true consumes the key-up, so it goes no further once
                                // editing starts.
                                editing.value = true
                                true
                            } else {
                                false
                            }
                        },
                )
            }
            }
        }
    }

}

/** Password show/hide eye — focusable toggle; focused = soft focus wash + accent2 icon. */
@Composable
private fun EyeToggle(
    visible: Boolean,
    focused: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    onToggle: () -> Unit,
) {
    val colors = TvxTheme.colors
    // onFocusChanged sits before clickable, which makes the box focusable, so it reports the eye's
    // focus to the caller.
    Box(
        modifier = Modifier
            .size(EYE_TARGET_DP.dp)
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .tvxSoftFocus(focused, CircleShape, colors.accentField)
            .clickable(onClick = onToggle),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(
                if (visible) R.drawable.ic_visibility_off else R.drawable.ic_visibility,
            ),
            contentDescription = stringResource(
                if (visible) R.string.cd_hide_password else R.string.cd_show_password,
            ),
            modifier = Modifier.size(EYE_ICON_DP.dp),
            tint = if (focused) colors.accent2 else colors.onAccent,
        )
    }
}

/** Next → stop editing and advance; with no onNext the cell takes the focus back. */
private fun goNext(onNext: (() -> Unit)?, editing: MutableState<Boolean>, selfRefocus: MutableState<Boolean>) {
    // selfRefocus is set only when there is no onNext; otherwise the effect only hides the keyboard
    // and moving focus is left to onNext.
    selfRefocus.value = onNext == null
    editing.value = false
    onNext?.invoke()
}

/** Done/Go/Send/Search → stop editing, refocus the cell and invoke the caller's callback. */
private fun finish(
    onDone: (() -> Unit)?,
    editing: MutableState<Boolean>,
    selfRefocus: MutableState<Boolean>,
) {
    // Same order as the Back handler: the flag is set before editing ends, then the caller's
    // callback runs.
    selfRefocus.value = true
    editing.value = false
    onDone?.invoke()
}
