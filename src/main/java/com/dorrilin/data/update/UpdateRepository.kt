package com.dorrilin.data.update

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.datastore.preferences.core.edit
import com.dorrilin.data.settings.SetCachedUpdateManifestJsonAction
import com.dorrilin.data.settings.setUpdateLastCheckMs
import com.dorrilin.data.settings.stores
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Self-update: reads the update manifest, tells whether it offers a newer version than the
 * running one, downloads the APK and hands it to the system's [PackageInstaller].
 *
 * The result of each successful check is remembered in the settings DataStore (last check time,
 * and the manifest while it offers a newer version), so the home screen can show it at the next
 * start without waiting for the network.
 */
@Singleton
class UpdateRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val json: Json,
) {
    private val _installEvents = MutableSharedFlow<Int>(extraBufferCapacity = EVENT_BUFFER)

    /** [PackageInstaller] status codes of the installs started by [installApk]. */
    val installEvents: Flow<Int> = _installEvents.asSharedFlow()

    /** Receives the installer's result for each committed session and forwards its status. */
    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            // An app that is not the installer of record must have the user confirm the install;
            // the system hands over the confirmation screen to start.
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent::class.java)?.let { confirm ->
                    runCatching { context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                }
            }
            _installEvents.tryEmit(status)
        }
    }

    init {
        ContextCompat.registerReceiver(
            context,
            statusReceiver,
            IntentFilter(ACTION_INSTALL_STATUS),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    /**
     * Fetches the manifest from [manifestUrl]. On success stores the check time and caches the
     * manifest if it is newer than the running version (clears the cache otherwise). Null when
     * the manifest could not be fetched or read.
     */
    suspend fun checkAndCache(): UpdateManifest? = withContext(Dispatchers.IO) {
        val manifest = runCatching { fetchManifest() }
            .onFailure { Log.w(TAG, "manifest check failed: ${it.javaClass.simpleName}: ${it.message}") }
            .getOrNull() ?: return@withContext null
        context.setUpdateLastCheckMs(System.currentTimeMillis())
        val cached = if (isNewer(manifest)) json.encodeToString(UpdateManifest.serializer(), manifest) else null
        context.stores().edit(SetCachedUpdateManifestJsonAction(cached))
        manifest
    }

    private fun fetchManifest(): UpdateManifest? {
        val request = Request.Builder().url(manifestUrl).build()
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            val body = response.body?.string() ?: return null
            return json.decodeFromString(UpdateManifest.serializer(), body)
        }
    }

    /**
     * Whether [manifest] offers a newer version than the installed one: by version code when the
     * manifest has one that differs, else by version name (dot-separated numbers).
     */
    fun isNewer(manifest: UpdateManifest): Boolean {
        val info = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
            ?: return false
        val installedCode = PackageInfoCompat.getLongVersionCode(info)
        if (manifest.versionCode > 0 && manifest.versionCode != installedCode) {
            return manifest.versionCode > installedCode
        }
        return compareVersionNames(manifest.versionName, info.versionName.orEmpty()) > 0
    }

    /** Compares "1.10.2"-style names part by part; a missing or non-numeric part counts as 0. */
    private fun compareVersionNames(a: String, b: String): Int {
        val pa = a.split('.')
        val pb = b.split('.')
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.trim()?.takeWhile(Char::isDigit)?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.trim()?.takeWhile(Char::isDigit)?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /**
     * Downloads the APK of [manifest] into the app's cache, reporting progress 0..100 to
     * [onProgress] (only when the size is known). Null when the download failed.
     */
    suspend fun downloadApk(manifest: UpdateManifest, onProgress: (Int) -> Unit): File? = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder().url(manifest.apkUrl).build()
            okHttpClient.newCall(request).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return@runCatching null
                val total = body.contentLength()
                val file = File(File(context.cacheDir, APK_DIR).apply { mkdirs() }, APK_FILE)
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        var done = 0L
                        var lastPercent = -1
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                val percent = (done * 100 / total).toInt()
                                if (percent != lastPercent) { lastPercent = percent; onProgress(percent) }
                            }
                        }
                    }
                }
                file
            }
        }.onFailure { Log.w(TAG, "APK download failed: ${it.javaClass.simpleName}: ${it.message}") }
            .getOrNull()
    }

    /**
     * Writes [apk] into a new installer session and commits it; the outcome arrives on
     * [installEvents]. A failure before the commit is reported there as STATUS_FAILURE.
     */
    suspend fun installApk(apk: File): Unit = withContext(Dispatchers.IO) {
        val installer = context.packageManager.packageInstaller
        var sessionId = -1
        try {
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            sessionId = installer.createSession(params)
            installer.openSession(sessionId).use { session ->
                apk.inputStream().use { input ->
                    session.openWrite(APK_FILE, 0, apk.length()).use { output ->
                        input.copyTo(output)
                        session.fsync(output)
                    }
                }
                // The installer adds the status extras to this intent, so it must stay mutable.
                val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
                val intent = Intent(ACTION_INSTALL_STATUS).setPackage(context.packageName)
                session.commit(PendingIntent.getBroadcast(context, sessionId, intent, flags).intentSender)
            }
        } catch (e: Exception) {
            Log.w(TAG, "install failed: ${e.javaClass.simpleName}: ${e.message}")
            if (sessionId >= 0) runCatching { installer.abandonSession(sessionId) }
            _installEvents.tryEmit(PackageInstaller.STATUS_FAILURE)
        }
        Unit
    }

    /** Whether this app may install APKs (the "unknown sources" permission on Android 8+). */
    fun canInstall(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()

    /** Opens the system screen where the user allows this app to install APKs. */
    fun openInstallSourceSettings() {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
            .onFailure { Log.w(TAG, "cannot open install settings: ${it.message}") }
    }

    companion object {
        /** The published manifest's address. */
        const val DEFAULT_MANIFEST_URL = "https://api.example/update/manifest.json"

        /** The manifest address in use: [DEFAULT_MANIFEST_URL] unless the tvx.update.url setting points a run elsewhere. */
        val manifestUrl: String get() = System.getProperty("tvx.update.url", DEFAULT_MANIFEST_URL)

        private const val TAG = "TVX/update"
        private const val ACTION_INSTALL_STATUS = "com.dorrilin.update.INSTALL_STATUS"
        private const val APK_DIR = "update"
        private const val APK_FILE = "update.apk"
        private const val BUFFER_SIZE = 64 * 1024
        private const val EVENT_BUFFER = 8
    }
}
