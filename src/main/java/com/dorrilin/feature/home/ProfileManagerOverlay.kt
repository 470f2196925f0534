/*
 * Draws the full-screen profile manager as a thin view over ProfileManagerViewModel: it collects
 * the model's profiles, active id, view, form and validation state, and forwards each click and
 * keystroke back to the model's methods. The model's view decides whether ProfileList or
 * ProfileEditor fills the panel, and ProfileEditor shows ServerList only in Xtream mode. One
 * FocusRequester is shared by both views and asked for focus after every view change. The visible
 * flag gates only the opening effect and the back handling; the panel itself is drawn whenever
 * this composable is composed.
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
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
import com.dorrilin.core.designsystem.components.TvxModeTabs
import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.ProfileType
import com.dorrilin.feature.connection.ConnectionFormState
import com.dorrilin.feature.connection.ConnectionMode
import com.dorrilin.feature.connection.ConnectionUiState
import kotlinx.coroutines.flow.first

/** Scrim behind the manager panel; nearly opaque so the home screen only shows faintly. */
private val MANAGER_SCRIM = Color(0xE6101014)

/**
 * Full-screen profile manager over the home screen, on [ProfileManagerViewModel]: the list of
 * saved profiles (the active one marked) with switch, edit and delete, adding a profile, and log
 * out. Opened with [editProfileId] it goes straight to that profile's editor. Back leaves the
 * editor for the list, and the list for [onClose]. When the view model asks for a restart (the
 * active profile was switched, added, edited or deleted) [onRestart] is called.
 */
@Composable
fun ProfileManagerOverlay(
    visible: Boolean,
    editProfileId: String?,
    onClose: () -> Unit,
    onLogout: () -> Unit,
    onRestart: () -> Unit,
    model: ProfileManagerViewModel = hiltViewModel(),
) {
    val colors = TvxTheme.colors
    // All five flows are collected with lifecycle awareness, so collection pauses while the host
    // lifecycle is below STARTED.
    val profiles by model.profiles.collectAsStateWithLifecycle()
    val activeId by model.activeId.collectAsStateWithLifecycle()
    val view by model.view.collectAsStateWithLifecycle()
    val form by model.form.collectAsStateWithLifecycle()
    val ui by model.ui.collectAsStateWithLifecycle()
    // Attached to the first control of whichever view is shown: the Add button in the list and the
    // mode tabs in the editor.
    val firstFocus = remember { FocusRequester() }

    // Keyed on the model so the collection survives recompositions; each emission of restart calls
    // onRestart, and its value is not read.
    LaunchedEffect(model) { model.restart.collect { onRestart() } }
    // Each opening starts at the list, or at the editor of the profile it was opened for once
    // that profile has been loaded.
    LaunchedEffect(visible, editProfileId) {
        // Hiding the overlay resets nothing; the model keeps its view and form until the next
        // opening.
        if (!visible) return@LaunchedEffect
        if (editProfileId == null) {
            model.backToList()
        } else {
            // Suspends until the profiles flow emits a list holding that id, so startEdit never
            // runs against a profile that has not loaded yet; if the id never appears, the effect
            // waits until visible or editProfileId changes.
            model.profiles.first { list -> list.any { it.id == editProfileId } }
            model.startEdit(editProfileId)
        }
    }
    // Runs after each view switch, once the new view's holder of firstFocus has been composed;
    // runCatching drops the IllegalStateException that requestFocus throws when no node has that
    // requester attached.
    LaunchedEffect(view) { runCatching { firstFocus.requestFocus() } }
    // Enabled only while visible, so a back press while hidden goes to the other registered
    // handlers.
    BackHandler(enabled = visible) {
        if (view is ManagerView.Editor) model.backToList() else onClose()
    }

    // The scrim covers the whole screen, and focusGroup makes the panel's controls one group for
    // D-pad focus search.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MANAGER_SCRIM)
            .focusGroup(),
        contentAlignment = Alignment.Center,
    ) {
        // Width is capped at 760dp; the background is drawn before the padding so the padding
        // stays inside the rounded panel, and scrolling sits inside the padding so long profile or
        // server lists stay reachable.
        Column(
            modifier = Modifier
                .widthIn(max = 760.dp)
                .fillMaxWidth()
                .background(colors.bg1, TvxRadius.lg)
                .padding(TvxSpacing.xl)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            // view is a delegated property, so it is copied into v to allow the smart cast to
            // Editor; a non-null editingId means an existing profile is being edited, null means a
            // new one is being added.
            when (val v = view) {
                ManagerView.List -> ProfileList(
                    profiles = profiles,
                    activeId = activeId,
                    firstFocus = firstFocus,
                    onSwitch = model::switchTo,
                    onEdit = model::startEdit,
                    onDelete = model::delete,
                    onAdd = model::startAdd,
                    onLogout = onLogout,
                    onClose = onClose,
                )
                is ManagerView.Editor -> ProfileEditor(
                    editing = v.editingId != null,
                    form = form,
                    ui = ui,
                    model = model,
                    firstFocus = firstFocus,
                )
            }
        }
    }
}

/** The saved profiles, each with its actions, then add, log out and close. */
@Composable
private fun ProfileList(
    profiles: List<Profile>,
    activeId: String?,
    firstFocus: FocusRequester,
    onSwitch: (String) -> Unit,
    onEdit: (String) -> Unit,
    onDelete: (String) -> Unit,
    onAdd: () -> Unit,
    onLogout: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = TvxTheme.colors
    Text(
        text = stringResource(R.string.profiles_title),
        style = MaterialTheme.typography.headlineSmall,
        color = colors.txtPrimary,
    )
    // One row per profile; a row is active only when its id equals activeId, so with a null
    // activeId every row offers Switch.
    profiles.forEach { p ->
        val active = p.id == activeId
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs)) {
                Text(p.name, style = MaterialTheme.typography.titleMedium, color = colors.txtPrimary, maxLines = 1)
                // Any type other than XTREAM is labelled M3U; an XTREAM profile on server s reads
                // "Xtream · s".
                Text(
                    text = (if (p.type == ProfileType.XTREAM) "Xtream · " else "M3U · ") + p.serverUrl,
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.txtSecondary,
                    maxLines = 1,
                )
            }
            // The active profile is marked instead of offering to switch to it.
            if (active) {
                Text(stringResource(R.string.profiles_active), style = MaterialTheme.typography.labelLarge, color = colors.success)
            } else {
                TvxButton(text = stringResource(R.string.profiles_switch), onClick = { onSwitch(p.id) })
            }
            // Edit and Delete appear on every row, the active one included, and both pass the
            // row's id straight to the model.
            TvxButton(text = stringResource(R.string.profiles_edit), onClick = { onEdit(p.id) }, selected = true)
            TvxButton(text = stringResource(R.string.profiles_delete), onClick = { onDelete(p.id) }, selected = true)
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md)) {
        // Add holds firstFocus, so the list opens with focus on Add rather than on the first
        // profile row.
        TvxButton(
            text = stringResource(R.string.profiles_add),
            onClick = onAdd,
            focusRequester = firstFocus,
            leadingIconRes = R.drawable.ic_account,
        )
        TvxButton(text = stringResource(R.string.logout_title), onClick = onLogout, selected = true)
        TvxButton(text = stringResource(R.string.profiles_close), onClick = onClose, selected = true)
    }
}

/** The add/edit form: mode, name, the mode's fields, servers and backups, then save and back. */
@Composable
private fun ProfileEditor(
    editing: Boolean,
    form: ConnectionFormState,
    ui: ConnectionUiState,
    model: ProfileManagerViewModel,
    firstFocus: FocusRequester,
) {
    val colors = TvxTheme.colors
    Text(
        text = stringResource(if (editing) R.string.profiles_edit_title else R.string.profiles_add_title),
        style = MaterialTheme.typography.headlineSmall,
        color = colors.txtPrimary,
    )
    // Tab 0 is Xtream and tab 1 is M3U: any mode other than XTREAM shows tab 1, and any index
    // other than 0 selects M3U. The tabs hold firstFocus, so the editor opens focused on them.
    TvxModeTabs(
        options = listOf("Xtream", "M3U"),
        selectedIndex = if (form.mode == ConnectionMode.XTREAM) 0 else 1,
        onSelect = { model.setMode(if (it == 0) ConnectionMode.XTREAM else ConnectionMode.M3U) },
        requester = firstFocus,
    )
    // The name field appears in both modes; the fields after it depend on form.mode.
    TvxCredentialField(form.name, model::onName, stringResource(R.string.field_profile_name))
    when (form.mode) {
        ConnectionMode.XTREAM -> {
            TvxCredentialField(form.serverUrl, model::onServerUrl, stringResource(R.string.field_server), keyboardType = KeyboardType.Uri)
            TvxCredentialField(form.username, model::onUsername, stringResource(R.string.field_username))
            // In edit mode a blank password keeps the stored one.
            TvxCredentialField(
                form.password,
                model::onPassword,
                stringResource(R.string.field_password),
                isPassword = true,
                placeholder = if (editing) stringResource(R.string.profiles_password_keep) else null,
            )
            // Extra servers and backup URLs are shown only in Xtream mode; M3U mode shows neither.
            ServerList(form, model)
            // One field per backup entry, with edits routed by index; labels count from 1, so
            // entry 0 is shown as backup 1.
            form.backupUrls.forEachIndexed { i, url ->
                TvxCredentialField(
                    url,
                    { model.onBackupUrl(i, it) },
                    stringResource(R.string.profiles_backup_url, i + 1),
                    keyboardType = KeyboardType.Uri,
                )
            }
            // Asks the model for another backup slot; a new field appears once form emits a longer
            // backupUrls list.
            TvxButton(text = stringResource(R.string.profiles_add_backup), onClick = model::addBackupSlot, selected = true)
        }
        ConnectionMode.M3U -> {
            TvxCredentialField(form.m3uUrl, model::onM3uUrl, stringResource(R.string.field_m3u_url), keyboardType = KeyboardType.Uri)
            // The EPG field is the last field in M3U mode, so its keyboard action is Done.
            TvxCredentialField(
                form.epgUrl,
                model::onEpgUrl,
                stringResource(R.string.field_epg_url),
                keyboardType = KeyboardType.Uri,
                imeAction = ImeAction.Done,
            )
        }
    }
    // Only the Error state shows a message; with a non-null arg the string is formatted with it,
    // otherwise it is read as is.
    if (ui is ConnectionUiState.Error) {
        Text(
            text = if (ui.arg != null) stringResource(ui.messageRes, ui.arg) else stringResource(ui.messageRes),
            style = MaterialTheme.typography.bodyMedium,
            color = colors.danger,
        )
    }
    Row(horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md)) {
        // The label follows ui: Validating shows the saving text, and any other state shows the
        // save text.
        TvxButton(
            text = stringResource(if (ui is ConnectionUiState.Validating) R.string.profiles_saving else R.string.profiles_save),
            onClick = model::save,
        )
        // Goes through backToList, the same call the back key makes while the editor is open.
        TvxButton(text = stringResource(R.string.profiles_back), onClick = model::backToList, selected = true)
    }
}

/**
 * The profile's other servers: the manual ones (editable, removable) and the ones the app keeps
 * itself; any of them can be made the primary server.
 */
@Composable
private fun ServerList(form: ConnectionFormState, model: ProfileManagerViewModel) {
    val colors = TvxTheme.colors
    // The heading appears only when at least one manual or app-kept server exists.
    if (form.manualServers.isNotEmpty() || form.ironServers.isNotEmpty()) {
        Text(stringResource(R.string.profiles_servers), style = MaterialTheme.typography.titleMedium, color = colors.txtSecondary)
    }
    // Manual servers are edited and removed by index; Promote passes the row's current URL text,
    // so the value typed so far is what gets promoted.
    form.manualServers.forEachIndexed { i, url ->
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TvxCredentialField(
                url,
                { model.onEditManualServer(i, it) },
                stringResource(R.string.profiles_server_manual, i + 1),
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Uri,
            )
            TvxButton(text = stringResource(R.string.profiles_promote), onClick = { model.promote(url) }, selected = true)
            TvxButton(text = stringResource(R.string.profiles_remove_server), onClick = { model.removeManualServerAt(i) }, selected = true)
        }
    }
    // App-kept servers are read-only text, and Promote is their only action.
    form.ironServers.forEach { url ->
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(url, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge, color = colors.txtPrimary, maxLines = 1)
            TvxButton(text = stringResource(R.string.profiles_promote), onClick = { model.promote(url) }, selected = true)
        }
    }
    // Shown even when both lists are empty, so the first manual server can be added.
    TvxButton(text = stringResource(R.string.profiles_add_server), onClick = model::addManualServer, selected = true)
}
