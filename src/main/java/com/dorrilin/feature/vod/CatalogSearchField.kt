package com.dorrilin.feature.vod

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.tv.tvxSubtleBorderFocus
import kotlinx.coroutines.delay

// Border alpha at rest (pre-focus).
private const val FIELD_BORDER_REST_ALPHA = 0.2f

// How many times to retry requesting focus on the freshly shown TextField.
private const val REFOCUS_RETRIES = 10

/**
 * Delay between failed focus attempts, in milliseconds.
 */
private const val REFOCUS_RETRY_MS = 30L

// Subtle inner fill alpha.
private const val FIELD_FILL_ALPHA = 0.14f

/**
 * Icon size in dp, applied after its end padding.
 */
private const val LEADING_ICON_DP = 22

private val FIELD_H_PADDING = TvxSpacing.lg
private val FIELD_V_PADDING = TvxSpacing.md

/**
 * TV-appropriate search field that swaps between:
 *
 * 1. D-pad navigation mode (non-editing) — shows the current query / placeholder
 *    as a focusable [Text]. Pressing OK/Enter activates editing.
 * 2. Active editing mode — swaps in a [BasicTextField] and requests focus so
 *    the IME has a real TextField to bind to.
 *    Back or Search / IME-Search action exits editing.
 *
 * The field uses a fixed [BasicTextField] + decorationBox for a minimal look: no
 * Tv Material3 heavy shape/fill; just a thin subtle border that strengthens while editing.
 */
@Composable
fun CatalogSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    placeholder: String,
    focusRequester: FocusRequester,
    canEnterResults: Boolean,
    onEnterResults: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // `editing` is true while the BasicTextField is shown.
    var editing by remember { mutableStateOf(false) }

    // Focus state of the non-editing text.
    var hasFocus by remember { mutableStateOf(false) }

    // Kept separate from the caller's focusRequester, which is attached only to the non-editing
    // Text and so has no node while editing.
    val editFocusRequester = remember { FocusRequester() }

    val colors = TvxTheme.colors
    val keyboard = LocalSoftwareKeyboardController.current

    // When entering edit mode, request focus on the new TextField (retrying after a
    // short delay while it fails), then open the IME. Hide the keyboard when exiting.
    LaunchedEffect(editing) {
        if (editing) {
            // The loop never exits early, so all ten attempts always run. Only a failed attempt
            // waits, so with 10 retries of 30 ms the keyboard opens after at most about 300 ms.
            repeat(REFOCUS_RETRIES) {
                val ok = runCatching { editFocusRequester.requestFocus() }.isSuccess
                if (!ok) delay(REFOCUS_RETRY_MS)
            }
            // This runs even if every focus attempt failed. A null controller makes it a no-op.
            keyboard?.show()
        } else {
            // Also runs on first composition, because editing starts false.
            keyboard?.hide()
        }
    }

    val containerShape = TvxRadius.pill

    // Background and border come before padding, so they span the full field and the padding only
    // insets the Row content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = colors.onAccent.copy(alpha = FIELD_FILL_ALPHA),
                shape = containerShape,
            )
            .tvxSubtleBorderFocus(
                focused = editing,
                restColor = colors.onAccent.copy(alpha = FIELD_BORDER_REST_ALPHA),
                focusColor = colors.onAccent,
                shape = containerShape,
            )
            .padding(horizontal = FIELD_H_PADDING, vertical = FIELD_V_PADDING),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(id = R.drawable.ic_search),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = TvxSpacing.md)
                    .size(LEADING_ICON_DP.dp),
                tint = if (hasFocus || editing) {
                    colors.onAccent
                } else {
                    // The 0.72 alpha is the same dimmed colour used for the placeholder text.
                    colors.onAccent.copy(alpha = 0.72f)
                },
            )

            if (editing) {
                // --- Active-editing mode: real BasicTextField so the IME binds. ---
                val textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = colors.onAccent,
                )

                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    singleLine = true,
                    textStyle = textStyle,
                    cursorBrush = SolidColor(colors.onAccent),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Search,
                        autoCorrectEnabled = false,
                    ),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            // On IME Search, exit editing.
                            editing = false
                        },
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(editFocusRequester)
                        .onPreviewKeyEvent { event ->
                            if (canEnterResults &&
                                event.type == KeyEventType.KeyDown &&
                                (event.key == Key.DirectionDown || event.key == Key.DirectionRight)
                            ) {
                                // Leaving edit mode removes the text field and lets the effect
                                // hide the IME. This happens before onEnterResults moves focus
                                // into the results.
                                editing = false
                                onEnterResults()
                                // Consuming the key stops the text field from also handling Right
                                // or Down.
                                true
                            } else {
                                // Other keys, and Down/Right when canEnterResults is false, pass
                                // through to the text field unchanged.
                                false
                            }
                        },
                    decorationBox = { inner ->
                        Box {
                            // The placeholder is drawn under the inner field only while the query
                            // is empty. inner() stays last so the cursor draws on top of it.
                            if (query.isEmpty()) {
                                Text(
                                    text = placeholder,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = colors.onAccent.copy(alpha = 0.72f),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            inner()
                        }
                    },
                )
                // While typing, Back exits editing instead of leaving the screen.
                BackHandler(enabled = true) {
                    // Dropping the text field also disposes this handler, so the next Back press
                    // goes to the screen.
                    editing = false
                }
            } else {
                // --- Non-editing mode: focusable, shows current query or placeholder. ---
                // Enter edit mode on OK/Enter.
                Text(
                    text = if (query.isEmpty()) placeholder else query,
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (query.isEmpty()) {
                        colors.onAccent.copy(alpha = 0.72f)
                    } else {
                        colors.onAccent
                    },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusChanged { hasFocus = it.isFocused }
                        .focusable()
                        .onKeyEvent { kev ->
                            if (kev.type == KeyEventType.KeyUp &&
                                (kev.key == Key.DirectionCenter || kev.key == Key.Enter)
                            ) {
                                // Acting on KeyUp means the OK/Enter press has finished before the
                                // BasicTextField is composed and takes focus. Focus moves there
                                // through the LaunchedEffect, not through focusRequester.
                                editing = true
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
