/*
 * Keeps gift image and animation files on disk in step with server metadata. updateGifts prefixes
 * each server URL and compares it with the stored gift. It deletes files whose URL changed, writes
 * the row to GifDatabase and queues downloads through startDownload, which passes them to HttpCall
 * with a DownloadListener2. The shared downloadingUrls set lets listeners skip a URL already in
 * flight and release DebugLogHelper once none remain. loadEffect takes a separate path: it returns
 * a cached entry-effect file or fetches it with HttpURLConnection on a new thread per attempt, up
 * to three attempts.
 */
package gift.preload

import android.text.TextUtils
import android.util.SparseArray
import app.download2.DownloadCallback as FileDownloadCallback
import app.download2.HttpCall
import app.torvelio.GifDatabase
import okhttp3.Response
import app.util2.StoragePaths
import app.widget.DebugLogHelper
import com.sohu.qianfan.base.BaseApplication
import com.sohu.qianfan.base.util.NetStatusUtil
import com.sohu.qianfan.bean.GiftBean
import com.sohu.qianfan.bean.GiftPreload
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashSet
import kotlin.jvm.JvmStatic

object GiftPreloader {

    /**
     * Counts animation downloads started on cellular for new or changed gifts. It is only ever
     * incremented, so once it reaches 5, further such animations are skipped for the life of this
     * object.
     */
    private var autoDownloadCount = 0

    /**
     * URLs whose download a DownloadListener2 let proceed and that have not yet finished; added in
     * onExistingFile and removed in onFinish.
     */
    private val downloadingUrls = HashSet<String>()

    /**
     * 礼物更新
     *
     * @param map          本地数据
     * @param prefixImgUrl 前缀路径
     * @param list         服务端数据
     */
    @JvmStatic
    fun updateGifts(map: SparseArray<GiftBean>, prefixImgUrl: String, list: List<GiftPreload>, isBushu: Int) {
        // An empty server list leaves local rows and files untouched.
        if (list.isEmpty()) {
            return
        }
        val connect = BaseApplication.getAppContext()
        // The network type is read once per call, so the cellular cap uses the state at the start
        // of the loop.
        val mobile = NetStatusUtil.getNetType(connect) == NetStatusUtil.NetType.CELLULAR
        for (serverData in list) {
            val localData = map.get(serverData.id)
            // 拼装请求地址
            if (!TextUtils.isEmpty(serverData.img)) {
                // Relative paths become full URLs: prefix p/ and img g.png give p/g.png. Empty
                // fields stay empty, so the later checks ignore them.
                serverData.img = prefixImgUrl + serverData.img
            }
            if (!TextUtils.isEmpty(serverData.img2)) {
                serverData.img2 = prefixImgUrl + serverData.img2
            }
            if (!TextUtils.isEmpty(serverData.lUrl)) {
                serverData.lUrl = prefixImgUrl + serverData.lUrl
            }
            if (!TextUtils.isEmpty(serverData.sUrl)) {
                serverData.sUrl = prefixImgUrl + serverData.sUrl
            }
            if (!TextUtils.isEmpty(serverData.w2Url)) {
                serverData.w2Url = prefixImgUrl + serverData.w2Url
            }
            if (!TextUtils.isEmpty(serverData.wUrl)) {
                serverData.wUrl = prefixImgUrl + serverData.wUrl
            }
            if (!TextUtils.isEmpty(serverData.vUrl)) {
                serverData.vUrl = prefixImgUrl + serverData.vUrl
            }
            var isImgChanged = false
            var isSvgaChanged = false
            var isWebpChanged = false
            var isMp4Changed = false
            // Only a new item is inserted with isBushu. An existing item is rewritten with 0, and
            // only when one of the four compared URLs (img, wUrl, sUrl, vUrl) differs.
            val isNewItem = localData == null
            if (localData == null) {
                // 新增
                "add new gift data ->$serverData"
                GifDatabase.insertPreload(serverData, isBushu)
            } else {
                // A non-empty server URL that differs from the stored one deletes the cached file
                // of that type and marks it changed, so the later download is forced. An empty
                // server URL never counts as a change.
                if (!TextUtils.isEmpty(serverData.img)
                        && !TextUtils.equals(serverData.img, localData.img)) {
                    val oldFile = File(StoragePaths.getGiftImagePath(), "" + serverData.id + ".png")
                    oldFile.delete()
                    isImgChanged = true
                }
                if (!TextUtils.isEmpty(serverData.wUrl) &&
                        !TextUtils.equals(serverData.wUrl, localData.getwUrl())) {
                    val oldFile = File(StoragePaths.getGiftImagePath(), "" + serverData.id + ".webp")
                    oldFile.delete()
                    isWebpChanged = true
                }
                if (!TextUtils.isEmpty(serverData.sUrl)
                        && !TextUtils.equals(serverData.sUrl, localData.svgaUrl)) {
                    val oldFile = File(StoragePaths.getGiftImagePath(), "" + serverData.id + ".svga")
                    oldFile.delete()
                    isSvgaChanged = true
                }
                if (!TextUtils.isEmpty(serverData.vUrl) && !TextUtils.equals(serverData.vUrl, localData.vUrl)) {
                    val oldFile = File(StoragePaths.getGiftImagePath(), "" + serverData.id + ".mp4")
                    oldFile.delete()
                    isMp4Changed = true
                }
                if (isSvgaChanged || isWebpChanged || isImgChanged || isMp4Changed) {
                    // 更新
                    "update gift data ->$serverData"
                    GifDatabase.updatePreload(serverData, 0)
                }
            }
            // The image is queued before the cellular cap, so the cap never skips images. An
            // unchanged image downloads only when its file is missing.
            downloadImage(serverData, isImgChanged, false)
            // 移动网络下限制自动下载动画的数量
            if (mobile && (isNewItem || isSvgaChanged || isMp4Changed)) {
                if (autoDownloadCount >= 5) {
                    continue
                }
                ++autoDownloadCount
            }
            downloadAnimation(serverData, isSvgaChanged, isWebpChanged, isMp4Changed, false)
        }
    }

    @JvmStatic
    fun loadEffect(effectId: String, effectUrl: String, fileType: String, callback: DownloadCallback) {
        val path = "entry_effect_$effectId"
        // The name is built from id and type: id 7 and .svga give entry_effect_7.svga, appended
        // directly to the gift image path string.
        val fullPath = StoragePaths.getGiftImagePath() + path + fileType
        val file = File(fullPath)
        if (file.exists()) {
            "file exists, no download=" + file.absoluteFile
            // A cached file is reported synchronously on the caller's thread; a download reports
            // later on a worker thread.
            callback.onSuccess(file)
        } else {
            downloadWithRetry(effectUrl, fullPath, 3, callback)
        }
    }

    private fun startDownload(fromUrl: String, toPath: String, isForce: Boolean, quiet: Boolean = false) {
        // Unforced requests for a file already on disk stop here. Forced ones go on to HttpCall,
        // where DownloadListener2 may still skip them.
        if (!isForce && File(toPath).exists()) {
            return
        }
        DebugLogHelper.log("start download file->$toPath")
        HttpCall.createFromPath(fromUrl, toPath)
                .setEnabled(false)
                .addCallback(DownloadListener2(toPath, fromUrl), quiet)
    }

    fun downloadAnimation(giftBean: GiftPreload, isSvgaChanged: Boolean,
                                  isWebpChanged: Boolean, isMp4Changed: Boolean, quiet: Boolean = false) {
        // Only one animation file per gift is fetched, by priority mp4, then svga, then webp. Each
        // uses its own changed flag as the force flag.
        if (!TextUtils.isEmpty(giftBean.vUrl)) {
            downloadGiftFile(giftBean.id, giftBean.vUrl!!, ".mp4", StoragePaths.getGiftImagePath(),
                    isMp4Changed, quiet)
        } else if (!TextUtils.isEmpty(giftBean.sUrl)) {
            downloadGiftFile(giftBean.id, giftBean.sUrl!!, ".svga", StoragePaths.getGiftImagePath(),
                    isSvgaChanged, quiet)
        } else if (!TextUtils.isEmpty(giftBean.wUrl)) {
            // A webp-only gift has any leftover .svga file removed, so a stale svga is not kept
            // beside the webp.
            val oldFile = File(StoragePaths.getGiftImagePath() + "" + giftBean.id + ".svga")
            if (oldFile.exists()) {
                oldFile.delete()
            }
            downloadGiftFile(giftBean.id, giftBean.wUrl!!, ".webp", StoragePaths.getGiftImagePath(),
                    isWebpChanged, quiet)
        }
    }

    fun downloadImage(giftBean: GiftPreload, isImgChanged: Boolean, quiet: Boolean = false) {
        if (!TextUtils.isEmpty(giftBean.img)) {
            downloadGiftFile(giftBean.id, giftBean.img!!, ".png", StoragePaths.getGiftImagePath(),
                    isImgChanged, quiet)
        }
    }

    private class DownloadListener2 constructor(private val toPath: String, private val url: String) : FileDownloadCallback() {
        override fun onExistingFile(fileName: String, contentLength: Long): Boolean {
            val file = File(toPath)
            // Returning true skips the transfer, either because another listener already owns this
            // URL or because the file on disk has the length the server reports. Otherwise the URL
            // is claimed before the base class decides.
            if (downloadingUrls.contains(url) || (file.exists() && file.length() == contentLength)) {
                DebugLogHelper.log("not need download file->$toPath")
                return true
            } else {
                downloadingUrls.add(url)
                return super.onExistingFile(fileName, contentLength)
            }
        }

        override fun onFinish() {
            super.onFinish()
            DebugLogHelper.log("end download file->$toPath")
            downloadingUrls.remove(url)
            // The debug log is released only after the last in-flight URL finishes.
            if (downloadingUrls.size == 0) {
                DebugLogHelper.release()
            }
        }

        /**
         * Failures are only logged here; the listener reports nothing further for them.
         */
        override fun onDownloadError(error: Throwable, response: Response?) {
            DebugLogHelper.log("onDownloadFail ->$toPath")
        }

        override fun onSuccess(result: File) {
            DebugLogHelper.log("onSuccess download file->" + result.path)
        }
    }

    private fun downloadGiftFile(id: Int, url: String, postfix: String, targetPath: String, isInstant: Boolean, quiet: Boolean = false) {
        // The target is the path string joined directly with id and suffix, for example path + 12
        // + .png. isInstant becomes the force flag.
        startDownload(url, "$targetPath$id$postfix", isInstant, quiet)
    }

    interface DownloadCallback {
        fun onError(e: Throwable)
        fun onSuccess(file: File)
    }

    private fun downloadWithRetry(url: String, filePath: String, retryCount: Int, listener: DownloadCallback) {
        val file = File(filePath)
        // Each attempt first deletes any file at the target, including a partial one left by an
        // earlier failed attempt.
        if (file.exists()) {
            "downloadWithRetry file exists, delete  file=" + file.absoluteFile
            file.delete()
        }
        // Every attempt, including each retry, runs on its own new thread.
        Thread(DownloadTask(url, file, listener, retryCount, filePath)).start()
    }

    private class DownloadTask(val url: String, val file: File, val listener: DownloadCallback,
                               val retryCount: Int, val filePath: String) : Runnable {
        override fun run() {
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val httpUrl = URL(url)
                val conn = httpUrl.openConnection() as HttpURLConnection
                // A 15 s connect timeout and a 30 s read timeout bound each attempt.
                conn.connectTimeout = 15000
                conn.readTimeout = 30000
                inputStream = conn.inputStream
                outputStream = FileOutputStream(file)
                val buffer = ByteArray(8192)
                var len: Int
                do {
                    len = inputStream!!.read(buffer)
                    // read returns -1 at the end of the stream, which ends the copy.
                    if (len <= 0) break
                    outputStream.write(buffer, 0, len)
                } while (true)
                outputStream.flush()
                conn.disconnect()
                // A zero-length result counts as a failure, just like any exception.
                if (file.exists() && file.length() > 0) {
                    "downloadWithRetry download=" + file.absoluteFile
                    listener.onSuccess(file)
                } else {
                    // retryCount is the number of attempts left. The 3 from loadEffect gives
                    // attempts at 3, 2 and 1, and onError fires only when the attempt with 1 left
                    // fails.
                    if (retryCount > 1) {
                        "downloadWithRetry retryLeft=$retryCount"
                        downloadWithRetry(url, filePath, retryCount - 1, listener)
                    } else {
                        "downloadWithRetry onFail retryLeft=$retryCount"
                        listener.onError(RuntimeException("Download failed: empty file"))
                    }
                }
            } catch (e: Exception) {
                if (retryCount > 1) {
                    downloadWithRetry(url, filePath, retryCount - 1, listener)
                } else {
                    listener.onError(e)
                }
            } finally {
                // Close errors are ignored so they cannot replace the result already reported to
                // the listener.
                if (inputStream != null) try {
                    inputStream.close()
                } catch (ignored: Exception) {
                }
                if (outputStream != null) try {
                    outputStream.close()
                } catch (ignored: Exception) {
                }
            }
        }

    }

}
