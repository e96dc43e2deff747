/*
 * Full-screen dialog in which the user supplies photos of the front and back of an ID card,
 * uploads each one, and then submits a cash-out request. Tapping a side that has not been uploaded
 * sets popupWindow.type to 1 for the front or 2 for the back and shows the picker popup. The
 * picker reports to photoCallback, which decodes and rotates the image and uploads it as base64.
 * On success the callback reads popupWindow.type again to decide which flag and preview to set, so
 * that type must stay unchanged while an upload is in flight. Submit does nothing until both flags
 * are true, and then hands the work to the activity-scoped CashOutViewModel.
 */
package com.sohu.qianfan.modules.cashout

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import api.CashOutApi
import com.sohu.qianfan.R
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import com.sohu.qianfan.view.SelectPicPopupWindow
import app.login2.LoginManager
import com.yancy.gallerypick.bean.ImageItem
import app.net.ResponseCallback
import com.yancy.gallerypick.inter.IHandlerCallBack
import app.util.BitmapHelper
import app.util.PhotoPicker
import app.util.ImageUtils
import app.util.ToastUtils
import viewmodel.CashOutViewModel
import java.io.File
import java.util.TreeMap

class CardUploadFragment : BaseDialogFragment() {

    companion object {
        /**
         * Packs the user id and cash-out type into the arguments that the lazy fields below read
         * back.
         */
        fun newInstance(userId: String, type: Int): CardUploadFragment {
            val bundle = Bundle()
            bundle.putString("userId", userId)
            bundle.putInt("type", type)
            return CardUploadFragment().apply { setArguments(bundle) }
        }
    }

    /**
     * Read from the arguments on first use; a missing bundle yields an empty id here and type 0
     * below.
     */
    private val mUserId: String by lazy { getArguments()?.getString("userId") ?: "" }
    private val type: Int by lazy { getArguments()?.getInt("type") ?: 0 }

    /**
     * Set only after a successful upload, and once true, taps on that side no longer open the
     * picker.
     */
    private var frontUploaded: Boolean = false
    private var behindUploaded: Boolean = false

    /**
     * Scoped to the host activity, so the submission can outlive this dialog after it is
     * dismissed.
     */
    private val viewModel: CashOutViewModel by lazy { ViewModelProviders.of(requireActivity()).get(CashOutViewModel::class.java) }

    private val popupWindow: SelectPicPopupWindow by lazy {
        // Both buttons report to photoCallback, which is declared below but is already initialized
        // by the time this lazy block first runs.
        SelectPicPopupWindow(getActivity()) { v ->
            val id = v.id
            if (id == R.id.bt_gallery) {
                PhotoPicker.getInstance().pickSinglePhoto(getActivity(), photoCallback)
            } else if (id == R.id.bt_take_photo) {
                PhotoPicker.getInstance().pickImage(getActivity(), photoCallback)
            }
        }
    }

    private val photoCallback = object : IHandlerCallBack {
        override fun onImageClick(mediaInfo: ImageItem): Boolean {
            return false
        }

        override fun onCancel() {
        }

        override fun onError() {
        }

        override fun onFinish() {
        }

        override fun onStart() {
        }

        override fun onSuccess(photoList: MutableList<String>) {
            // A missing path, a missing file or an image that cannot be decoded ends here
            // silently, without any upload.
            if (photoList.isEmpty()) return
            val path: String = photoList[0]
            if (TextUtils.isEmpty(path)) return
            val file = File(path)
            if (!file.exists()) return
            var photo: Bitmap? = ImageUtils.decodeFile(file)
            if (photo == null) return

            // Correct the orientation recorded in the image's EXIF data
            val degreeAdjust: Int = ImageUtils.getExifRotation(path)
            // A non-zero rotation, for example 90, replaces photo with a rotated bitmap, while 0
            // keeps the decoded one.
            if (degreeAdjust != 0) {
                photo = BitmapHelper.rotateBitmap(degreeAdjust, photo)
            }
            val dialog: Dialog = LoginManager.createLoadingDialog(getActivity())
            // Captures the final bitmap so the success callback can show it as the preview.
            val temp: Bitmap? = photo
            val map: TreeMap<String, String> = TreeMap()
            // Type 1 sends "1" and any other type sends "2".
            map["type"] = if (popupWindow.type == 1) "1" else "2"
            map["fileType"] = "jpg"
            val fileStr = ImageUtils.bitmapToBase64(photo)
            map["fileStr"] = fileStr

            // The loading dialog stays up until one of the two callbacks dismisses it.
            dialog.show()
            CashOutApi.uploadIdCard(map, object : ResponseCallback<String>() {
                override fun onSuccess(result: String) {
                    popupWindow.dismiss()
                    dialog.dismiss()
                    // The type is read when the response arrives, not when the upload began.
                    when (popupWindow.type) {
                        1 -> {
                            frontUploaded = true
                            getView()?.findViewById<ImageView>(R.id.iv_idcard_front)
                                ?.setImageBitmap(temp)
                        }
                        2 -> {
                            behindUploaded = true
                            getView()?.findViewById<ImageView>(R.id.iv_idcard_behind)
                                ?.setImageBitmap(temp)
                        }
                    }

                }

                // The flags stay false, so the user can tap the same side and try again.
                override fun onErrorOrFail() {
                    dialog.dismiss()
                    ToastUtils.showToastDefault("上传失败，请重试")
                }
            })
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_upload_idcard
    }

    override fun initViews() {
        getView()?.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            getActivity()?.onBackPressed()
        }
        getView()?.findViewById<ImageView>(R.id.iv_idcard_front)?.setOnClickListener {
            if (!frontUploaded) {
                popupWindow.run {
                    type = 1
                    showAtLocation(getView(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            }
        }
        getView()?.findViewById<ImageView>(R.id.iv_idcard_behind)?.setOnClickListener {
            if (!behindUploaded) {
                popupWindow.run {
                    type = 2
                    showAtLocation(getView(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            }
        }
        getView()?.findViewById<Button>(R.id.btn_cash_out)?.apply {
            setOnClickListener {
                // The dialog closes right after the submit call, without waiting for its result.
                if (behindUploaded && frontUploaded) {
                    viewModel.submitCashOut(mUserId, type)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun getGravity(): Int {
        return Gravity.FILL
    }

    /**
     * A white background with MATCH_PARENT in both directions makes the dialog cover the whole
     * screen.
     */
    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundResource(R.drawable.bg_rect_white)
        window.setWindowAnimations(R.style.centerDialogWindowAnim);
        params.gravity = getGravity()
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

}
