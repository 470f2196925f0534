/*
 * Robolectric tests of the profile manager overlay, driven through the form with fill and read
 * back from ProfileManagerViewModel, AppSettings and the CredentialStore. In this overlay, saving,
 * switching, or deleting the active profile calls activity.recreate(). Each such step is therefore
 * wrapped in restartedBy, and the test goes on with the Ui that call returns, reopening the
 * manager on the new activity. The tests cover adding, editing, switching and deleting profiles,
 * validation of the required fields, keeping a stored password, and promoting a backup server to
 * primary.
 */
package com.dorrilin.feature.home

import android.view.KeyEvent
import com.dorrilin.R
import com.dorrilin.data.security.CredentialStore
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.domain.model.XtreamCredentials
import com.dorrilin.feature.vod.fieldOf
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ProfileManagerTest {
    @After fun end() = Ui.stop()

    /** Shows the manager as the home screen does: a restart request recreates the activity. */
    private fun Ui.manager(editProfileId: String? = null): Ui = apply {
        // The restart callback recreates the activity, which is why every save and switch in the
        // tests goes through restartedBy.
        show { ProfileManagerOverlay(true, editProfileId, {}, {}, { activity.recreate() }) }
        // Ready once the Demo row shows, or, when no profile is active, once the active label is
        // absent; the result is not checked.
        waitUntil { shows("Demo") || !shows(s(R.string.profiles_active)) }
    }

    private fun Ui.s(id: Int, vararg args: Any) = activity.getString(id, *args)

    private fun Ui.vm() = viewModel<ProfileManagerViewModel>()

    /**
     * Gives the name of the profile whose id matches activeId, or null when none does.
     */
    private fun Ui.active() = vm().let { vm -> vm.profiles.value.find { it.id == vm.activeId.value }?.name }

    /** Clicks [action] in the row of the profile named [name]. */
    private fun Ui.inRowOf(name: String, action: Int) = clickNth(s(action), vm().profiles.value.indexOfFirst { it.name == name })

    private fun Ui.edit(name: String) {
        inRowOf(name, R.string.profiles_edit)
        // check throws if the edit form's title never appears.
        check(waitUntil { shows(s(R.string.profiles_edit_title)) })
    }

    @Test
    fun aProfileIsAddedEditedSwitchedToAndDeleted() {
        val ui = Ui.startBehindGate().manager()
        assertTrue(ui.waitUntil { ui.active() == "Demo" })
        ui.click(ui.s(R.string.profiles_add))
        ui.fill(ui.s(R.string.field_profile_name), "Second")
        ui.fill(ui.s(R.string.field_server), StandIns.provider.baseUrl)
        ui.fill(ui.s(R.string.field_username), "expired")
        ui.fill(ui.s(R.string.field_password), "expired")
        // Saving a new profile recreates the activity and makes that profile the active one.
        val added = ui.restartedBy { ui.click(ui.s(R.string.profiles_save)) }.manager()
        assertTrue(added.waitUntil { added.active() == "Second" })

        added.edit("Second")
        added.fill(added.s(R.string.field_profile_name), "Second HD")
        val edited = added.restartedBy { added.click(added.s(R.string.profiles_save)) }.manager()
        assertTrue(edited.waitUntil { edited.active() == "Second HD" })

        val switched = edited.restartedBy { edited.click(edited.s(R.string.profiles_switch)) }.manager()
        assertTrue(switched.waitUntil { switched.active() == "Demo" })
        // inRowOf finds the row by its index in the view model's profile list, so the rows on
        // screen must follow that order.
        switched.inRowOf("Second HD", R.string.profiles_delete)
        assertTrue(switched.waitUntil { !switched.shows("Second HD") })
        assertEquals(listOf("Demo"), switched.vm().profiles.value.map { it.name })
    }

    @Test
    fun addingNeedsAPasswordWhileEditingKeepsTheStoredOne() {
        val ui = Ui.startBehindGate().manager()
        ui.click(ui.s(R.string.profiles_add))
        ui.fill(ui.s(R.string.field_profile_name), "Third")
        ui.fill(ui.s(R.string.field_server), StandIns.provider.baseUrl)
        ui.fill(ui.s(R.string.field_username), "other")
        ui.click(ui.s(R.string.profiles_save))
        // Asserted without waiting, because a missing password stops the save before any restart.
        assertTrue(ui.shows(ui.s(R.string.error_password_required)))

        // Back leaves the unsaved add form.
        ui.press(KeyEvent.KEYCODE_BACK)
        ui.edit("Demo")
        assertTrue(ui.waitUntil { ui.shows("demo") })
        // A username of a single space is rejected just as an empty one would be.
        ui.fill(ui.s(R.string.field_username), " ")
        ui.click(ui.s(R.string.profiles_save))
        assertTrue(ui.shows(ui.s(R.string.error_username_required)))
        ui.fill(ui.s(R.string.field_username), "demo")
        val again = ui.restartedBy { ui.click(ui.s(R.string.profiles_save)) }.manager()
        again.edit("Demo")
        assertTrue(again.waitUntil { again.shows("demo") })
        assertEquals(listOf("Demo"), again.vm().profiles.value.map { it.name })
        // A new username with the password left blank is saved with the stored password.
        again.fill(again.s(R.string.field_username), "other")
        val renamed = again.restartedBy { again.click(again.s(R.string.profiles_save)) }
        // Reads the active id straight from the settings store; !! fails the test if none is
        // stored.
        val demoId = runBlocking { AppSettings(renamed.activity).activeProfileId.first() }!!
        // The private credentialStore is read by reflection, so the check sees exactly what was
        // stored for the Demo id.
        assertEquals(XtreamCredentials("other", "demo"), fieldOf<CredentialStore>(renamed.vm(), "credentialStore").get(demoId))
    }

    @Test
    fun aPromotedBackupServerBecomesThePrimaryAndTheOldOneABackup() {
        val ui = Ui.startBehindGate().manager()
        val primary = StandIns.provider.baseUrl
        ui.edit("Demo")
        ui.click(ui.s(R.string.profiles_add_server))
        // Fills the first manual server slot, which the add-server button opened.
        ui.fill(ui.s(R.string.profiles_server_manual, 1), "http://backup.test:8080")
        ui.click(ui.s(R.string.profiles_promote))
        val again = ui.restartedBy { ui.click(ui.s(R.string.profiles_save)) }
        val demoId = again.viewModel<ProfileManagerViewModel>().activeId.value ?: ""
        again.manager(editProfileId = demoId)
        assertTrue(again.waitUntil { again.shows("http://backup.test:8080") })
        val form = again.vm().form.value
        assertEquals("http://backup.test:8080", form.serverUrl)
        // After promotion the backup URL becomes the primary, and the old primary is the only
        // manual server.
        assertEquals(listOf(primary), form.manualServers)
    }

    @Test
    fun deletingTheActiveProfileLeavesNoneActiveAndRestarts() {
        val ui = Ui.startBehindGate().manager()
        assertTrue(ui.waitUntil { ui.active() == "Demo" })
        // Deleting the active profile recreates the activity as well.
        val again = ui.restartedBy { ui.inRowOf("Demo", R.string.profiles_delete) }.manager()
        assertTrue(again.waitUntil { again.vm().profiles.value.isEmpty() })
        assertEquals(null, again.vm().activeId.value)
        assertFalse(again.shows("Demo"))
    }
}
