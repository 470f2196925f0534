package com.dorrilin

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import dagger.hilt.android.HiltAndroidApp

/**
 * App entry point. Hilt generates the application-level DI container from this class.
 */
@HiltAndroidApp(Application::class)
class TvxApplication : Hilt_TvxApplication(), ImageLoaderFactory {

    /**
     * Tune Coil's caches:
     * - memory cache capped at 30% of the app's available memory,
     * - on-disk image cache in the app cache directory capped at 512 MB.
     * Returning this from [ImageLoaderFactory] replaces the default singleton ImageLoader for the app.
     */
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .memoryCache { MemoryCache.Builder(this).maxSizePercent(0.30).build() }
            .diskCache {
                // Under cacheDir the system may clear images when storage is low; the cap is 512 ×
                // 1024 × 1024 = 536,870,912 bytes.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("tvx_image_cache"))
                    .maxSizeBytes(512L * 1024 * 1024)
                    .build()
            }
            .build()
}
