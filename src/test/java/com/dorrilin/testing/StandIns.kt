package com.dorrilin.testing

import com.dorrilin.stubs.LicenseServer
import com.dorrilin.stubs.ProviderCatalog
import com.dorrilin.stubs.ProviderServer
import com.dorrilin.stubs.UpdateServer

/**
 * The stand-in servers a run talks to, started once per test JVM on 127.0.0.1, with the app's
 * settings pointed at them. The provider serves stubs/servers/catalog.json.
 */
object StandIns {
    val licence: LicenseServer by lazy {
        LicenseServer().also { System.setProperty("tvx.license.url", it.baseUrl) }
    }

    val provider: ProviderServer by lazy { ProviderServer(ProviderCatalog.load("stubs/servers/catalog.json")) }

    /** The update server: offers a version newer than the app's, with filler bytes as its APK. */
    val update: UpdateServer by lazy {
        UpdateServer().also { System.setProperty("tvx.update.url", it.manifestUrl) }
    }

    fun start() {
        licence
        provider
        update
    }
}
