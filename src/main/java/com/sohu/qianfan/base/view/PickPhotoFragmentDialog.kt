/*
 * Shows a bottom sheet for adding a picture: the user takes a photo or picks one from the gallery,
 * and the image is cropped to the width and height passed to showPicker. The steps run in a fixed
 * order. PhotoPicker returns a file path to pickListener, which starts the crop. onActivityResult
 * then triggers cropAndCompress, which encodes the cropped bitmap as JPEG, and uploadImage posts
 * it as a multipart request. The "url" field of the JSON reply reaches the caller's
 * UploadCallback, and only then is the dialog dismissed.
 */
package com.sohu.qianfan.base.view

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sohu.qianfan.base.R
import com.sohu.qianfan.qfpermission.PermissionChecker
import app.util2.DensityUtil
import app.util2.IoUtil
import app.log.qf.Logger
import com.yancy.gallerypick.bean.ImageItem
import com.yancy.gallerypick.inter.IHandlerCallBack
import app.runtime.ResultDeserializer
import net.zallario.FileUploadRequest
import app.util.PhotoPicker
import app.util.ToastUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.TreeMap

/**
 * 添加图片dialog
 */
class PickPhotoFragmentDialog : DialogFragment() {
    companion object {
        const val TAG = "PickPhotoFragmentDialog"
        /**
         * Width and height travel in the arguments bundle under "w" and "h", while the listener is
         * assigned directly as a field on the new instance before show.
         */
        fun showPicker(fragmentManager: FragmentManager, width: Int, height: Int, listener: UploadCallback?) {
            val dialog = PickPhotoFragmentDialog()
            val bundle = Bundle()
            bundle.putInt("w", width)
            bundle.putInt("h", height)
            dialog.arguments = bundle
            dialog.listener = listener
            dialog.show(fragmentManager, TAG)
        }
    }

    /**
     * Read from the arguments once, on first access, and cached by lazy; a missing bundle or key
     * gives 100.
     */
    private val width by lazy {
        arguments?.getInt("w", 100) ?: 100
    }
    /**
     * Same as width, but a missing value gives 102.
     */
    private val height by lazy {
        arguments?.getInt("h", 102) ?: 102
    }
    private var listener: UploadCallback? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds a plain Dialog with the module's dialog style; the layout comes from
        // onCreateView.
        return Dialog(requireContext(), R.style.QFBaseDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.select_pic_type_dlg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btTakePhoto = view.findViewById<TextView>(R.id.bt_take_photo)
        // Both buttons send their result to the same pickListener, so camera and gallery picks
        // follow one crop and upload path.
        btTakePhoto?.setOnClickListener {
            photoHelper.pickImage(context, pickListener)
        }
        val btGallery = view.findViewById<TextView>(R.id.bt_gallery)
        btGallery?.setOnClickListener {
            photoHelper.pickSinglePhoto(context, pickListener)
        }
    }

    /**
     * Builds a cropCache.jpg location under a PhotoApp folder: the external storage root when
     * storage write permission is held, otherwise the app's cache directory.
     */
    fun getCropCacheFile(): File? {
        val hostActivity: Activity = activity ?: return null

        // without storage permission the app cache dir is used instead
        val pathPrefix: String
        // An empty list from checkDenied is taken to mean WRITE_EXTERNAL_STORAGE is granted.
        if (PermissionChecker.checkDenied(hostActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)).isEmpty()) {
            pathPrefix = Environment.getExternalStorageDirectory().absolutePath + "/PhotoApp/"
        } else {
            // externalCacheDir is null when shared storage is unavailable, so the internal cache
            // directory is used then.
            val cacheDirBase = hostActivity.externalCacheDir ?: hostActivity.cacheDir
            pathPrefix = cacheDirBase.absolutePath + "/PhotoApp/"
        }
        return File(pathPrefix + "/cropCache.jpg")
    }

    private val pickListener: IHandlerCallBack = object : IHandlerCallBack {
        override fun onImageClick(mediaInfo: ImageItem): Boolean = false

        override fun onError() {
        }

        // Only the first returned path is used. A missing context, an empty list, a blank path or
        // a file that no longer exists ends the flow silently. Otherwise the crop is started from
        // this fragment with output size width × height, so its result arrives in
        // onActivityResult.
        override fun onSuccess(list: List<String>?) {
            val context = context
            if (context == null || list == null || list.isEmpty()) return
            val path = list[0]
            if (TextUtils.isEmpty(path)) return
            val file = File(path)
            if (!file.exists()) return
            val contentUri = photoHelper.getImageContentUri(context, file)
            photoHelper.startCropFromFragment(
                this@PickPhotoFragmentDialog, contentUri, photoHelper.getCropOutputUri(context),
                3, width, height
            )
        }

        override fun onCancel() = Unit

        override fun onStart() = Unit

        override fun onFinish() = Unit
    }
    private var photoPickerInstance: PhotoPicker? = null
    /**
     * Created on first use and then reused, so picking, starting the crop and reading the cropped
     * bitmap all go through one PhotoPicker instance.
     */
    private val photoHelper: PhotoPicker
        get() {
            if (photoPickerInstance == null) {
                photoPickerInstance = PhotoPicker()
            }
            return photoPickerInstance!!
        }

    /**
     * Any RESULT_OK result, whatever its request code, is treated as the finished crop; cancelled
     * results do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(TAG, "onActivityResult INTENT_CROP resultCode==$resultCode")
        if (resultCode == Activity.RESULT_OK) {
            cropAndCompress()
        }
    }

    /**
     * A null cropped bitmap shows a failure toast and stops. Otherwise the bitmap is encoded as
     * JPEG at quality 100 in memory. Exceptions from encoding or starting the upload are
     * swallowed, and the stream is closed in every case.
     */
    private fun cropAndCompress() {
        val croppedBitmap: Bitmap = photoHelper.getCroppedBitmap(context) ?: run {
            ToastUtils.showToastDefault("裁剪失败")
            return
        }
        var boas: ByteArrayOutputStream? = null
        try {
            boas = ByteArrayOutputStream()
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, boas)
            val byteArray = boas.toByteArray()
            uploadImage(byteArray)
        } catch (ignore: Exception) {
        } finally {
            IoUtil.closeQuietly(boas)
        }
    }

    private fun uploadImage(byteArray: ByteArray) {
        // TreeMap keeps the form parameters sorted by key.
        val params = TreeMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        // The bytes go up as a file named image.jpg, and ResultDeserializer turns the reply into
        // the JsonObject handed to onSuccess.
        FileUploadRequest.ofBytesWithKeyAndParams(
            "https://pic.media.example/upload.android",
            byteArray,
            "image.jpg",
            params
        )
            .addConfigurator(ResultDeserializer.create())
            .startWithCallback(object : net.zallario.UploadCallback<JsonObject>() {
                override fun onSuccess(result: JsonObject) {
                    super.onSuccess(result)
                    val url: JsonElement = result["url"]
                    notifyUploadSuccess(url.asString)
                }

                // Errors and failures only call the base handlers, so the dialog stays open and
                // the listener is not told.
                override fun onError(code: Int, errMsg: String) {
                    super.onError(code, errMsg)
                }

                override fun onFail(error: Throwable) {
                    super.onFail(error)
                }
            })
    }

    /**
     * A null url is ignored. Without a listener the dialog also stays open, because dismiss runs
     * only inside the let block.
     */
    private fun notifyUploadSuccess(url: String?) {
        Logger.d(TAG, "uploadSuccess==$url")
        if (url == null) return
        listener?.let {
            it.onSuccess(url)
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Window features must be requested before content is attached, and DialogFragment
        // attaches the view during super.onActivityCreated, so this call has to come first.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // Anchors the sheet to the bottom of the screen, full width and 150dp tall.
        dialog?.window?.let { win ->
            win.setGravity(Gravity.BOTTOM)
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(150f))
        }
    }

    /**
     * Receives the URL taken from the upload reply.
     */
    interface UploadCallback {
        fun onSuccess(url: String)
    }
}
