package app.buildinfo

import android.content.Context
import android.net.http.HttpResponseCache
import java.io.File

/**
 * Sets up the HTTP cache that SVGA animations loaded from a url go through (the SVGA parser reads
 * urls with HttpURLConnection), so an animation is downloaded once and then read from disk.
 */
class SvgaLoader private constructor() {

    companion object {
        private const val CACHE_DIR = "svga"
        private const val CACHE_SIZE = 128L * 1024 * 1024

        private val instance = SvgaLoader()

        fun getInstance(): SvgaLoader = instance
    }

    /**
     * Installs the cache once; a cache another part already installed is kept.
     */
    fun init(context: Context) {
        if (HttpResponseCache.getInstalled() != null) return
        try {
            HttpResponseCache.install(File(context.cacheDir, CACHE_DIR), CACHE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
