package com.dorrilin.core.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.tv.tvxFocusVisual
import kotlin.math.min

/**
 * Upper bound on the dots drawn for a password, so a long value still shows as a single short row.
 */
private const val MAX_DOTS = 24

/**
 * Campo de entrada para uso com o controle remoto de TV.
 *
 *  1. O campo, FORA DE EDIÇÃO, é um botão focável (Surface clicável) que exibe o valor
 *     atual (ou o hint, em cinza, se vazio).
 *  2. OK/Enter abre um **painel de entrada** (`TvInputPanel` dentro de um `Dialog`).
 *  3. Ao concluir a edição (OK/voltar), o foco retorna **automaticamente** a este mesmo
 *     campo.
 *
 * @param value Valor atual do campo.
 * @param onValueChange Callback com o novo valor.
 * @param label Rótulo curto exibido acima do campo.
 * @param modifier Modifier aplicado à coluna do campo.
 * @param isPassword Mascara o valor como pontos quando `true`.
 * @param keyboardType Tipo de teclado do painel de entrada.
 * @param imeAction Ação do IME do painel de entrada.
 * @param placeholder Texto exibido quando o campo está vazio.
 * @param requester FocusRequester opcional do campo; se nulo, um é criado internamente.
 */
@Composable
fun TvxTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    placeholder: String = "",
    requester: FocusRequester? = null,
) {
    val colors = TvxTheme.colors

    var isFocused by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf(false) }
    var wasEditing by remember { mutableStateOf(false) }
    // Usa o requester do chamador ou cria um próprio para esta instância.
    val requester = requester ?: remember { FocusRequester() }

    // Retorna o foco a este campo quando o usuário termina a edição (OK/voltar).
    LaunchedEffect(editing) {
        // The effect also runs on first composition with editing false. Checking wasEditing keeps
        // the field from taking focus just by appearing. Focus is requested only on a
        // true-to-false change.
        if (!editing && wasEditing) {
            // If requestFocus throws, the error is dropped and focus stays wherever the dialog
            // left it.
            runCatching { requester.requestFocus() }
        }
        // Records the current state so the next run can detect the transition.
        wasEditing = editing
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            color = colors.txtSecondary,
            style = MaterialTheme.typography.labelSmall,
        )
        // Botão focável que exibe o valor atual / hint. OK/Enter abre o painel de entrada.
        Surface(
            onClick = { editing = true },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .focusRequester(requester)
                    .onFocusChanged { isFocused = it.isFocused }
                    .tvxFocusVisual(
                        isFocused,
                        TvxRadius.md,
                        false,
                    ),
            shape = ClickableSurfaceDefaults.shape(shape = TvxRadius.md),
            colors =
                ClickableSurfaceDefaults.colors(
                    containerColor = colors.bg2,
                    contentColor = colors.txtPrimary,
                    focusedContainerColor = colors.bg2,
                    focusedContentColor = colors.txtPrimary,
                    pressedContainerColor = colors.bg2,
                    pressedContentColor = colors.txtPrimary,
                ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        ) {
            // An empty value shows the placeholder in muted color even when isPassword is set, so
            // an empty password never shows dots.
            val isEmpty = value.isEmpty()
            val displayValue =
                when {
                    // A blank placeholder falls back to a single space, so the text is never an
                    // empty string.
                    isEmpty -> placeholder.ifEmpty { " " }
                    // Dot count is capped: a 30-character password shows 24 dots, and lengths past
                    // 24 all look the same.
                    isPassword -> "•".repeat(min(value.length, MAX_DOTS))
                    else -> value
                }
            Text(
                text = displayValue,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
                color = if (isEmpty) colors.txtMuted else colors.txtPrimary,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }

    // Only onConfirm commits through onValueChange. Dismissing leaves value unchanged. Either path
    // sets editing false, which triggers the focus return above.
    if (editing) {
        Dialog(
            onDismissRequest = { editing = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            TvInputPanel(
                label = label,
                initialValue = value,
                isPassword = isPassword,
                keyboardType = keyboardType,
                imeAction = imeAction,
                onConfirm = {
                    onValueChange(it)
                    editing = false
                },
                onCancel = { editing = false },
            )
        }
    }
}
