/*
 * A TV credential input that shows a focusable, read-only row until a confirm key is pressed and
 * released on it, then swaps in an editable text field and opens the soft keyboard. Two effects
 * drive the switch: one moves focus between the row (parentRequester) and the text field
 * (editRequester) and shows or hides the keyboard, the other ends edit mode when the keyboard has
 * appeared and then been dismissed. Keyboard actions, Back and keyboard dismissal each clear
 * isEditMode, and most of them also set requestRefocusAfterIme so focus returns to the row.
 * Password fields mask their text and add an eye toggle that shares the isPasswordVisible state.
 */
package com.dorrilin.core.designsystem.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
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
import com.dorrilin.core.tv.tvxSubtleBorderFocus
import kotlinx.coroutines.delay

/**
 * Caps the mask dots shown in read-only mode, so a 40-character password shows 24 dots and its
 * full length is not shown.
 */
private const val MAX_DOTS = 24
/**
 * Each focus request gets at most 10 attempts with a 30 ms wait after each failure, so focusing
 * waits about 300 ms at most.
 */
private const val REFOCUS_RETRIES = 10
private const val REFOCUS_RETRY_MS = 30L
/**
 * The icon is the same size as its focus and click box, so it fills the box.
 */
private const val EYE_ICON_DP = 24
private const val EYE_TARGET_DP = 24

/**
 * A focusRequester passed by the caller is attached to the read-only row and used as the refocus
 * target after editing. Without one, an internal requester is used. The value is hoisted: the
 * field only shows new text if the caller feeds onValueChange back into value.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TvxCredentialField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    focusRequester: FocusRequester? = null,
    onNext: (() -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    containerColor: Color = TvxTheme.colors.bg2,
    textColor: Color = TvxTheme.colors.txtPrimary,
    labelColor: Color = TvxTheme.colors.txtSecondary,
    focusBorderColor: Color = Color.Transparent,
    shape: RoundedCornerShape = TvxRadius.md,
    useFocusScale: Boolean = false,
    focusAccentColor: Color = TvxTheme.colors.accent2,
    placeholder: String? = null,
    isCompact: Boolean = false,
    monospace: Boolean = false,
) {
    // Only the confirm-key handler sets this to true. Keyboard actions, Back and keyboard
    // dismissal set it to false.
    var isEditMode by remember { mutableStateOf(false) }
    // Kept as a MutableState object so both EyeToggle branches read and flip the same value, and
    // the visibility chosen in one mode carries over to the other.
    val isPasswordVisible = remember { mutableStateOf(false) }
    var isItemFocused by remember { mutableStateOf(false) }
    // Set by a confirm KeyDown on the row and cleared when the row loses focus. A KeyUp whose
    // press landed elsewhere therefore does not start editing.
    var okArmed by remember { mutableStateOf(false) }
    var isEyeFocused by remember { mutableStateOf(false) }
    // Tells the isEditMode effect whether to pull focus back to the row when editing ends. It is
    // reset there after being read.
    var requestRefocusAfterIme by remember { mutableStateOf(false) }
    // Stops the keyboard-visibility effect from ending edit mode at once, before the keyboard has
    // had a chance to appear.
    var imeWasVisibleThisSession by remember { mutableStateOf(false) }
    val parentRequester = focusRequester ?: remember { FocusRequester() }
    val editRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Moves focus into the text field while editing, and back to the field row afterwards.
    LaunchedEffect(isEditMode) {
        if (!isEditMode) {
            // Runs whenever edit mode ends, including the first composition, so any keyboard still
            // open is dismissed.
            keyboardController?.hide()
            // Only Done-style actions, Back, a dismissed keyboard and a Next with no callback set
            // this flag. A given onNext leaves focus to the caller's callback.
            if (requestRefocusAfterIme) {
                requestRefocusAfterIme = false
                repeat(REFOCUS_RETRIES) {
                    // requestFocus is wrapped because it can throw while the row's requester is
                    // not yet attached, for example in the frame right after switching modes. The
                    // first success ends the effect.
                    if (runCatching { parentRequester.requestFocus() }.isSuccess) return@LaunchedEffect
                    delay(REFOCUS_RETRY_MS)
                }
            }
        } else {
            // A flag is used instead of returning early so the keyboard is still shown after the
            // loop, even if every focus attempt failed.
            var requested = false
            repeat(REFOCUS_RETRIES) {
                if (!requested) {
                    requested = runCatching { editRequester.requestFocus() }.isSuccess
                    if (!requested) delay(REFOCUS_RETRY_MS)
                }
            }
            keyboardController?.show()
        }
    }

    // Leaves edit mode once the keyboard has been shown and is hidden again.
    val isImeVisible = WindowInsets.isImeVisible
    // Keyed on both values. Trace: entering edit mode with the keyboard hidden does nothing, the
    // keyboard appearing sets the session flag, and dismissing it then sets the refocus flag and
    // leaves edit mode. That rerun with edit mode off clears the session flag.
    LaunchedEffect(isEditMode, isImeVisible) {
        if (!isEditMode) {
            imeWasVisibleThisSession = false
        } else if (isImeVisible) {
            imeWasVisibleThisSession = true
        } else if (imeWasVisibleThisSession) {
            requestRefocusAfterIme = true
            isEditMode = false
        }
    }

    // The focus look combines row, edit-mode and eye focus, so the border stays highlighted while
    // focus sits inside the text field or on the eye.
    val focusModifier =
        if (useFocusScale) {
            Modifier.tvxSubtleBorderFocus(
                focused = isItemFocused || isEditMode || isEyeFocused,
                restColor = focusBorderColor,
                focusColor = focusAccentColor,
                shape = shape,
            )
        } else {
            // focusBorderColor defaults to transparent, so this 1 dp border is invisible unless
            // the caller sets a colour.
            Modifier.border(1.dp, focusBorderColor, shape).tvxFocusVisual(
                focused = isItemFocused || isEditMode || isEyeFocused,
                shape = shape,
                false,
            )
        }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(if (isCompact) TvxSpacing.xs else TvxSpacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // An empty label is not drawn, so it takes no spacing slot in the column.
        if (label.isNotEmpty()) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyMedium,
                color = labelColor,
            )
        }
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(containerColor, shape)
                    .then(focusModifier)
                    .padding(
                        horizontal = TvxSpacing.lg,
                        vertical = if (isCompact) TvxSpacing.sm else TvxSpacing.md,
                    ),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (isEditMode) {
                    val keyboardOptions =
                        KeyboardOptions(
                            keyboardType = keyboardType,
                            imeAction = imeAction,
                            autoCorrectEnabled = false,
                        )
                    // When onNext is given, no refocus is requested, so the caller's callback
                    // decides where focus goes. Search, Go and Send all behave like Done and call
                    // onDone.
                    val keyboardActions =
                        KeyboardActions(
                            onNext = {
                                requestRefocusAfterIme = onNext == null
                                isEditMode = false
                                onNext?.invoke()
                            },
                            onDone = {
                                requestRefocusAfterIme = true
                                isEditMode = false
                                onDone?.invoke()
                            },
                            onSearch = {
                                requestRefocusAfterIme = true
                                isEditMode = false
                                onDone?.invoke()
                            },
                            onGo = {
                                requestRefocusAfterIme = true
                                isEditMode = false
                                onDone?.invoke()
                            },
                            onSend = {
                                requestRefocusAfterIme = true
                                isEditMode = false
                                onDone?.invoke()
                            },
                        )
                    BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        textStyle =
                            MaterialTheme.typography.bodyLarge.copy(
                                color = textColor,
                                fontFamily = if (monospace) FontFamily.Monospace else null,
                            ),
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                        visualTransformation =
                            if (isPassword && !isPasswordVisible.value) {
                                // Masks every character while editing, without the MAX_DOTS cap
                                // used in read-only mode.
                                PasswordVisualTransformation()
                            } else {
                                VisualTransformation.None
                            },
                        singleLine = true,
                        cursorBrush = SolidColor(textColor),
                        modifier =
                            Modifier
                                .weight(1f)
                                .focusRequester(editRequester),
                        decorationBox = { inner ->
                            if (value.isEmpty() && !placeholder.isNullOrEmpty()) {
                                Text(
                                    text = placeholder,
                                    style = MaterialTheme.typography.bodyLarge,
                                    color = labelColor,
                                )
                            } else {
                                inner()
                            }
                        },
                    )
                    // Composed only in edit mode, so it intercepts Back just while editing,
                    // leaving edit mode instead of letting Back navigate away.
                    BackHandler(enabled = true) {
                        requestRefocusAfterIme = true
                        isEditMode = false
                    }
                    // In edit mode, toggling switches the visual transformation of the live field
                    // at once.
                    if (isPassword) {
                        EyeToggle(
                            isVisible = isPasswordVisible.value,
                            isFocused = isEyeFocused,
                            onFocusChange = { isEyeFocused = it },
                            onToggle = { isPasswordVisible.value = !isPasswordVisible.value },
                        )
                    }
                } else {
                    val displayText =
                        when {
                            // A null placeholder becomes a single space so the row keeps one line
                            // of height. An empty placeholder is caught by ifEmpty below.
                            value.isEmpty() -> placeholder ?: " "
                            // Example: a 5-character password shows 5 dots and a 30-character one
                            // shows 24.
                            isPassword && !isPasswordVisible.value -> "•".repeat(value.length.coerceAtMost(MAX_DOTS))
                            else -> value
                        }
                    // The placeholder is drawn in the label colour. Empty text with no placeholder
                    // text falls back to textColor for the blank space.
                    val displayColor =
                        if (value.isEmpty() && !placeholder.isNullOrEmpty()) {
                            labelColor
                        } else {
                            textColor
                        }
                    // This Text is the row's focus target for parentRequester. onFocusChanged sits
                    // before focusable so it sees this node's own focus state.
                    Text(
                        text = displayText.ifEmpty { " " },
                        modifier =
                            Modifier
                                .weight(1f)
                                .focusRequester(parentRequester)
                                .onFocusChanged {
                                    isItemFocused = it.isFocused
                                    if (!it.isFocused) okArmed = false
                                }.focusable()
                                .onKeyEvent { event ->
                                    // Edit mode starts on a confirm key release whose press happened on this field.
                                    val isConfirm = event.key == Key.DirectionCenter || event.key == Key.Enter
                                    when {
                                        // The KeyDown is consumed only to arm the field. Editing
                                        // starts on the matching KeyUp, so a held key does not
                                        // reach the text field.
                                        isConfirm && event.type == KeyEventType.KeyDown -> {
                                            okArmed = true
                                            true
                                        }
                                        isConfirm && event.type == KeyEventType.KeyUp && okArmed -> {
                                            okArmed = false
                                            isEditMode = true
                                            true
                                        }
                                        else -> false
                                    }
                                },
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyLarge,
                        color = displayColor,
                        fontFamily = if (monospace) FontFamily.Monospace else null,
                    )
                    // The eye also appears in read-only mode, so visibility can be toggled without
                    // entering edit mode.
                    if (isPassword) {
                        EyeToggle(
                            isVisible = isPasswordVisible.value,
                            isFocused = isEyeFocused,
                            onFocusChange = { isEyeFocused = it },
                            onToggle = { isPasswordVisible.value = !isPasswordVisible.value },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a square, focusable, clickable box holding the eye icon and reports its focus to the
 * caller. The caller uses that report for the field's border and for the icon tint here. While the
 * password is visible, the icon and its content description switch to their hide variants, so the
 * icon names the action a click will take. The tint is accent2 while focused and onAccent
 * otherwise.
 */
@Composable
private fun EyeToggle(
    isVisible: Boolean,
    isFocused: Boolean,
    onFocusChange: (Boolean) -> Unit,
    onToggle: () -> Unit,
) {
    val colors = TvxTheme.colors
    // Because indication is null, clicks show no ripple or press effect.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier =
            Modifier
                .size(EYE_TARGET_DP.dp)
                .onFocusChanged { onFocusChange(it.isFocused) }
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onToggle() },
                ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter =
                painterResource(
                    if (isVisible) R.drawable.ic_visibility_off else R.drawable.ic_visibility,
                ),
            contentDescription =
                stringResource(
                    if (isVisible) R.string.cd_hide_password else R.string.cd_show_password,
                ),
            modifier = Modifier.size(EYE_ICON_DP.dp),
            tint = if (isFocused) colors.accent2 else colors.onAccent,
        )
    }
}
