/*
 * Collects the final anchor application form: family type, sex, QQ, region, detailed address,
 * optional family ID, a trial video and both ID card photos, then hands the fields to the host's
 * listener. Each photo is picked or shot, rotated by its EXIF angle, Base64-encoded and uploaded,
 * and the returned URL is kept in a field. The trial video URL arrives through onActivityResult,
 * and the region through this fragment's onClick, which the city popup calls. On submit the fields
 * are checked in a fixed order, and the first failure shows a toast and stops.
 */
package com.sohu.qianfan.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sohu.qianfan.utils.LiveApi
import app.runtime.SwitchConfig
import app.login2.LoginManager
import com.yancy.gallerypick.bean.ImageItem
import app.net.ResponseCallback
import com.yancy.gallerypick.inter.IHandlerCallBack
import app.util.BitmapHelper
import app.util.PhotoPicker
import app.util.ImageUtils
import app.util.ToastUtils

import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.live.module.pilot.PilotPublishShowActivity
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity
import com.sohu.qianfan.view.SelectCityPopupWindow
import com.sohu.qianfan.view.SelectPicPopupWindow

import java.io.File
import java.util.TreeMap

/**
 * The fragment also acts as the city popup's click listener, which is why it implements
 * View.OnClickListener.
 */
class ApplyPhoneLiveStepThreeFragment: Fragment(),View.OnClickListener {

    /**
     * Set by the host. If it is null, a valid submit does nothing.
     */
    var listener: LiveAnchorApplyActivity.StepListener? = null

    /** 试播视频 */
    private var videoUrl: String = ""
    /** 身份证正面照 */
    private var idCardFrontUrl: String = ""
    /** 身份证反面照 */
    private var idCardBackUrl: String = ""

    /**
     * Created lazily on first access, so the fragment must already be attached to an activity. The
     * fragment itself is passed as the listener, so a selection in the popup ends in onClick
     * below.
     */
    private val mCityPopupWindow: SelectCityPopupWindow by lazy {
        SelectCityPopupWindow(activity,this,true)
    }

    /**
     * This one popup serves both ID card sides. Its type, set just before it is shown, decides
     * which side an uploaded photo belongs to.
     */
    private val picPopupWindow:SelectPicPopupWindow by lazy {
        SelectPicPopupWindow(activity, View.OnClickListener {
            when(it.getId()){
                R.id.bt_gallery -> PhotoPicker.getInstance().pickSinglePhoto(activity,photoCallback)//图库选择
                R.id.bt_take_photo -> PhotoPicker.getInstance().pickImage(activity,photoCallback)//拍照
            }
        })
    }


    private val photoCallback = object : IHandlerCallBack{
        override fun onCancel() {}

        // Only the first path is used. An empty list, an empty path or a missing file ends the
        // upload silently.
        override fun onSuccess(photoList: List<String>) {
            if(photoList.isEmpty()){
                return
            }
            val imagePath = photoList[0]
            if (TextUtils.isEmpty(imagePath)) {
                return
            }
            val file = File(imagePath)
            if (!file.exists()) {
                return
            }
            // If decoding fails, the callback returns without a toast.
            var photo = ImageUtils.decodeFile(file) ?: return

            // Photos taken sideways carry an EXIF angle. Rotating here means both the uploaded
            // image and the preview come out upright.
            val degreeAdjust = ImageUtils.getExifRotation(imagePath)
            if (degreeAdjust != 0) {
                photo = BitmapHelper.rotateBitmap(degreeAdjust, photo)
            }

            // The loading dialog is shown before the request and dismissed in both the success and
            // the failure callbacks.
            val dialog: Dialog = LoginManager.createLoadingDialog(activity)
            val params = TreeMap<String,String>()
            // Front maps to "1", and any other popup type maps to "2".
            params["type"] = if (picPopupWindow.getType() == CARD_FRONT_TYPE) "1"  else "2"
            params["fileType"] = "jpg"
            val base64 = ImageUtils.bitmapToBase64(photo)
            params["fileStr"] = base64
            dialog.show()
            // On success the result string is stored as the side's URL. The submit check only
            // tests that URL for emptiness.
            LiveApi.uploadIdcardV4(params, object: ResponseCallback<String>() {
                override fun onSuccess(result: String) {
                    picPopupWindow.dismiss()
                    dialog.dismiss()
                    // The popup type is read again when the response arrives, not when the upload
                    // started.
                    when(picPopupWindow.getType()){
                        CARD_FRONT_TYPE -> {
                            idCardFrontUrl = result
                            // Hides the pick frame and shows the success frame with the decoded
                            // bitmap. The matching delete button reverses this.
                            requireView().findViewById<FrameLayout>(R.id.fl_card_front_pick).visibility = View.INVISIBLE
                            requireView().findViewById<FrameLayout>(R.id.fl_card_front_success).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.iv_card_front).setImageBitmap(photo)
                        }
                        CARD_FORWARD_TYPE -> {
                            idCardBackUrl = result
                            requireView().findViewById<FrameLayout>(R.id.fl_card_forward_pick).visibility = View.INVISIBLE
                            requireView().findViewById<FrameLayout>(R.id.fl_card_forward_success).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.iv_card_forward).setImageBitmap(photo)
                        }
                        else -> {}
                    }
                }

                // The stored URL is left unchanged, so a side that was uploaded earlier keeps its
                // value.
                override fun onErrorOrFail() {
                    dialog.dismiss()
                    ToastUtils.showToastDefault("上传失败，请重试")
                }
            })
        }

        override fun onFinish() {

        }

        override fun onStart() {
        }

        override fun onError() {
        }

        override fun onImageClick(mediaInfo: ImageItem): Boolean {
            return false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.fragment_apply_phone_live_step_three,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Validation runs top to bottom and params are filled as each check passes. For example,
        // an empty QQ shows its toast even when the address is also empty. Only a fully valid form
        // reaches the listener.
        requireView().findViewById<Button>(R.id.btNext).setOnClickListener {
            val params = TreeMap<String,String>()
            params.put("roomType","1")

            // -1 means no button in the group is checked.
            if (requireView().findViewById<RadioGroup>(R.id.rg_anchor_type).getCheckedRadioButtonId() == -1) {
                ToastUtils.showToastDefault("请选择家族")
                return@setOnClickListener
            }
            //家族
            params.put("type",view.findViewById<View>(requireView().findViewById<RadioGroup>(R.id.rg_anchor_type).checkedRadioButtonId).getTag().toString())
            //主播性别
            if (requireView().findViewById<RadioGroup>(R.id.rgSex).checkedRadioButtonId == -1) {
                ToastUtils.showToastDefault("请选择性别")
                return@setOnClickListener
            }
            // Sex is likewise sent as the checked button's tag.
            params["sex"] = view.findViewById<View>(requireView().findViewById<RadioGroup>(R.id.rgSex).checkedRadioButtonId).tag.toString()
            //qq
            if (TextUtils.isEmpty((requireView().findViewById<EditText>(R.id.etQQ)).text)) {
                ToastUtils.showToastDefault("请填写QQ")
                return@setOnClickListener
            }
            params["qq"] = requireView().findViewById<EditText>(R.id.etQQ).text.toString()

            //所在地区
            if (TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.addr_area).text)) {
                ToastUtils.showToastDefault("请选择所在地区")
                return@setOnClickListener
            }
            // Only the text field is checked for emptiness. The values sent come from the popup's
            // current selection, which onClick last copied into that text.
            params["province"] = mCityPopupWindow.getCurrentProvince()
            params["city"] = mCityPopupWindow.getCurrentCity()
            params["area"] = mCityPopupWindow.getCurrentArea()

            //详细地址
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_addr_more).text)) {
                ToastUtils.showToastDefault("请输入详细地址")
                return@setOnClickListener
            }
            // Length counts characters, so 30 characters pass and 31 are rejected.
            if ((requireView().findViewById<EditText>(R.id.et_addr_more)).text.length > 30) {
                ToastUtils.showToastDefault("详细地址只允许30个字")
                return@setOnClickListener
            }
            params["address"] = requireView().findViewById<EditText>(R.id.et_addr_more).text.toString()
            // 家族ID
            if (params["type"] == "2") {
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etFamilyNum).text)) {
                    ToastUtils.showToastDefault("请输入家族ID")
                    return@setOnClickListener
                }
                params["familyId"] = requireView().findViewById<EditText>(R.id.etFamilyNum).text.toString()
            }
            // 试播视频
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtils.showToastDefault("请先试播")
                return@setOnClickListener
            }
            params["videoUrl"] = videoUrl
            // 证件
            // 身份证正面照片
            if(TextUtils.isEmpty(idCardFrontUrl)){
                ToastUtils.showToastDefault("请上传身份证正面照")
                return@setOnClickListener
            }
            params["idcardUrlF"] = idCardFrontUrl
            // 身份证反面照片
            if(TextUtils.isEmpty(idCardBackUrl)){
                ToastUtils.showToastDefault("请上传身份证反面照")
                return@setOnClickListener
            }
            params["idcardUrlB"] = idCardBackUrl

            //是否同意协议
            val protocol = requireView().findViewById<CheckBox?>(R.id.cbConfirmRegulation)
            if (protocol == null) {
                throw(NullPointerException())
            }
            if (!protocol.isChecked()) {
                ToastUtils.showToastDefault("请阅读并确认协议")
                return@setOnClickListener
            }

            // The form is saved first, then submission is requested, in that order.
            listener?.let {
                it.onFormSaved(params)
                it.onSubmit()
            }
        }
        requireView().findViewById<TextView>(R.id.tvLiveRegulation).setOnClickListener {
            QFWebViewActivity.openUrl(requireActivity(),
                "https://help.example/help/h5/operation_standard/anchor.html")
        }
        requireView().findViewById<TextView>(R.id.tvLiveRegulation2).setOnClickListener {
            QFWebViewActivity.openUrl(requireActivity(),
                "https://help.example/feh5/vu/app.html#/protocol")
        }

        // 开关关闭时隐藏普通主播选项
        if (!SwitchConfig.quanminLive) {
            requireView().findViewById<RadioButton>(R.id.rb_apply_anchor_type_normal)?.visibility = View.GONE
        }

        // 试播功能关闭时隐藏试播视频
        if (!SwitchConfig.tryPlay) {
            // Hides the video section and fills videoUrl so that the submit check above does not
            // block the form.
            requireView().findViewById<RelativeLayout>(R.id.rl_apply_video_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_apply_video_title).visibility = View.GONE
            videoUrl = "主播试播功能屏蔽了"
        }

        // 家族
        requireView().findViewById<RadioButton>(R.id.rb_apply_anchor_type).setOnCheckedChangeListener(
            object: CompoundButton.OnCheckedChangeListener{
                // The family ID row and its divider follow this radio button's checked state,
                // shown while it is checked and gone otherwise.
                override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
                    requireView().findViewById<LinearLayout>(R.id.ll_family_identity).visibility = if(isChecked) View.VISIBLE else View.GONE
                    requireView().findViewById<View>(R.id.divider_line_family).visibility = if(isChecked) View.VISIBLE else View.GONE
                }
            }
        )
        requireView().findViewById<ImageView>(R.id.iv_addr_more_del).setOnClickListener {
            requireView().findViewById<EditText>(R.id.et_addr_more).text.clear()
        }
        // 地区选择器
        requireView().findViewById<TextView>(R.id.addr_area).setOnClickListener {
            // Shown at the bottom of the fragment's root view. A selection calls back into
            // onClick.
            mCityPopupWindow.showAtLocation(view,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }

        requireView().findViewById<ImageView>(R.id.iv_card_front_pick).setOnClickListener {
            // The type must be set before showing the popup, because the upload callback reads it
            // to decide which side to fill.
            picPopupWindow.setType(CARD_FRONT_TYPE)
            picPopupWindow.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        requireView().findViewById<ImageView>(R.id.iv_card_forward_pick).setOnClickListener {
            picPopupWindow.setType(CARD_FORWARD_TYPE)
            picPopupWindow.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        // 试播视频
        requireView().findViewById<ImageView>(R.id.iv_upload_video).setOnClickListener {
            // The result comes back in onActivityResult under VIDEO_REQUEST_CODE.
            activity?.let {
                PilotPublishShowActivity.start(it, VIDEO_REQUEST_CODE)
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_card_front_delete).setOnClickListener {
            // Returns the front side to its pick state. The delete does not undo the earlier
            // upload itself.
            idCardFrontUrl = ""
            requireView().findViewById<FrameLayout>(R.id.fl_card_front_pick).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_card_front_success).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.iv_card_forward_delete).setOnClickListener {
            idCardBackUrl = ""
            requireView().findViewById<FrameLayout>(R.id.fl_card_forward_pick).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_card_forward_success).visibility = View.GONE
        }
    }

    /*地区选择器回调*/
    override fun onClick(v: View?) {
        // Writes province, city and area joined with no separator. Submit checks only that this
        // text is not empty.
        requireView().findViewById<TextView>(R.id.addr_area).setText(mCityPopupWindow.getCurrentProvince() + mCityPopupWindow.getCurrentCity() + mCityPopupWindow.getCurrentArea())
        mCityPopupWindow.dismiss()
    }

    /*录制试播视频回调*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, dat: Intent?) {
        // resultCode is not checked, so only a non-empty result_pilot_video extra changes videoUrl
        // and the icon.
        if (requestCode == VIDEO_REQUEST_CODE) {
            dat?.let {
                if (!TextUtils.isEmpty(it.getStringExtra("result_pilot_video"))){
                    videoUrl = it.getStringExtra("result_pilot_video") ?: ""
                    requireView().findViewById<ImageView>(R.id.iv_upload_video).setImageResource(R.drawable.icon_anchor_video_success)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, dat)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object{
        /**
         * Request code used to match the trial-video result in onActivityResult.
         */
        const val VIDEO_REQUEST_CODE = 30
        /**
         * Value passed to the pic popup and compared in the upload callback. It also decides the
         * "type" value sent to the upload.
         */
        const val CARD_FRONT_TYPE = 1 // 身份证正面
        const val CARD_FORWARD_TYPE = 2 // 身份证反面
    }
}
