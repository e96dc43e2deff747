/*
 * Collects the four images of the anchor application: both ID-card sides plus a big and a small
 * cover. It uploads each one and keeps the returned URLs in four fields. A tile tap opens
 * PicTypePopupWindow with type 1 to 4, and the popup's photo and gallery buttons report back to
 * onClick. Camera shots return through onActivityResult and gallery picks through
 * ImagePickCallback. ID-card images are rotated by EXIF and posted as Base64, while covers are
 * cropped into one shared file and posted as bytes. submit passes once all four URLs are set and
 * the agreement is checked.
 */
package anchor.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.live.LiveNetApi;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.ui.activity.ApplyPhoneLiveActivity;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.BitmapUtils;
import app.codec.Base642;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.PicTypePopupWindow;
import com.sohu.videoedit.utils.FileUtils;

import app.login2.LoginManager;
import app.util.ImageUtils;
import app.util.PhotoPicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

/**
 * Discription：上传资料
 */
public class MaterialUploadFragment extends Fragment implements View.OnClickListener {
    /**
     * Camera request codes, equal to popup types 1 to 4, so takePhoto and onActivityResult pair
     * them one to one.
     */
    private static final int REQUEST_ID_FRONT = 1;
    private static final int REQUEST_ID_BACK = 2;
    private static final int REQUEST_COVER_1 = 3;
    private static final int REQUEST_COVER_2 = 4;

    /**
     * Gallery codes stored in pickType; ImagePickCallback switches on these same values 5 to 8.
     */
    private static final int PICK_ID_FRONT = 5;
    private static final int PICK_ID_BACK = 6;
    private static final int PICK_COVER_1 = 7;
    private static final int PICK_COVER_2 = 8;

    /**
     * Crop codes for the big and small cover; ImagePickCallback passes the literals 20 and 21 to
     * match them.
     */
    private static final int CROP_PIC_FRONT = 20;
    private static final int CROP_PIC_BACK = 21;

    private View rootView;
    private EditText videoUrlEdit;
    private CheckBox agreementCheck;
    //身份证正面照片
    ImageView idCardFrontView;
    //身份证反面照片
    ImageView idCardBackView;
    //主播主页大图
    private ImageView picFrontView;
    //主播主页裁剪后的小图
    private ImageView picBackView;

    /**
     * Camera target files, set in takePhoto before the camera starts and read again in
     * onActivityResult by request code.
     */
    private File idCardFrontFile;
    private File idCardBackFile;
    private File coverFile1;
    private File coverFile2;

    /**
     * An empty string means not uploaded yet. validateAndCollect checks for this, onUploadSuccess
     * fills a slot, and onUploadFailed clears it again.
     */
    private String idCardFrontUrl = "";
    private String idCardBackUrl = "";
    private String bigHeadUrl = "";
    private String smallHeadUrl = "";

    //保存上次读取相册的类型
    int pickType;

    /**
     * Passed to PhotoPicker on every gallery pick, and reads pickType and the two ID-card views of
     * this fragment.
     */
    private ImagePickCallback pickCallback = new ImagePickCallback(this);

    /**
     * Created on the first tile tap and reused afterwards; takePhoto and pickFromGallery do
     * nothing while it is null.
     */
    private PicTypePopupWindow pickerPopup;

    private LiveAnchorApplyActivity.StepListener listener;
    /**
     *
     * 维护一个activity的引用来弹出选择框
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps chosen previews and upload state when the step is shown
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_apply_phone_live_step_three, null, false);
            bindViews(rootView);
        }

        return rootView;
    }

    /**
     * 切换fragment时，替换fragment
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching lets the same view be added to a new container on the next onCreateView.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = null;
        }
    }

    private void bindViews(View view) {
        Button nextButton = (Button) view.findViewById(R.id.btNext);
        ImageView uploadIdCardForward = (ImageView) view.findViewById(R.id.ivUploadIdCardForward);
        ImageView uploadIdCardBack = (ImageView) view.findViewById(R.id.ivUploadIdCardBack);
        ImageView uploadCover1 = (ImageView) view.findViewById(R.id.ivUploadCover1);
        ImageView uploadCover2 = (ImageView) view.findViewById(R.id.ivUploadCover2);
        TextView regulationText = (TextView) view.findViewById(R.id.tvLiveRegulation);
        agreementCheck = (CheckBox) view.findViewById(R.id.cbConfirmRegulation);
        videoUrlEdit = (EditText) view.findViewById(R.id.ed_anchor_apply_video_url);

        idCardFrontView = (ImageView) view.findViewById(R.id.iv_anchor_apply_card_front);
        idCardBackView = (ImageView) view.findViewById(R.id.iv_anchor_apply_card_back);
        picFrontView = (ImageView) view.findViewById(R.id.iv_anchor_apply_pic_front);
        picBackView = (ImageView) view.findViewById(R.id.iv_anchor_apply_pic_back);

        nextButton.setOnClickListener(this);
        regulationText.setOnClickListener(this);
        uploadIdCardForward.setOnClickListener(this);
        uploadIdCardBack.setOnClickListener(this);
        uploadCover1.setOnClickListener(this);
        uploadCover2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup is built with this fragment as its click listener, so its bt_take_photo and
        // bt_gallery clicks arrive here alongside the tile clicks.
        switch (v.getId()) {
            case R.id.btNext:
                submit();
                break;
            case R.id.tvLiveRegulation:
                ApplyPhoneLiveActivity.start(activity, "http://www.live-app.example/help/h5/operation_standard/anchor.html", "直播公约");
                break;
            case R.id.ivUploadIdCardForward:
                // The argument is the popup's selected type: 1 ID front, 2 ID back, 3 big cover, 4
                // small cover.
                showPicker(1);
                break;
            case R.id.ivUploadIdCardBack:
                showPicker(2);
                break;
            case R.id.ivUploadCover1:
                showPicker(3);
                break;
            case R.id.ivUploadCover2:
                showPicker(4);
                break;

            //这两个是弹出框的两个点击事件的监听
            case R.id.bt_take_photo:
                takePhoto();
                break;

            case R.id.bt_gallery:
                pickFromGallery();
                break;

            default:
                break;
        }
    }

    //拍照
    private void takePhoto() {
        if (pickerPopup == null) {//避免出现空指针
            return;
        }

        // Each type gets a fresh file kept in its own field, because the camera writes only to
        // EXTRA_OUTPUT and onActivityResult has to find that file again.
        switch (pickerPopup.getSelectedType()) {
            case 1:
                //身份证正面
                idCardFrontFile = createImageFile();
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(idCardFrontFile));
                startActivityForResult(intent1, REQUEST_ID_FRONT);

                break;
            case 2:
                //身份证反面
                idCardBackFile = createImageFile();
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(idCardBackFile));
                startActivityForResult(intent2, REQUEST_ID_BACK);
                break;

            case 3:
                //封面大图
                coverFile1 = createImageFile();
                Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile1));
                startActivityForResult(intent3, REQUEST_COVER_1);
                break;

            case 4:
                //主播主页
                coverFile2 = createImageFile();
                Intent intent4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile2));
                startActivityForResult(intent4, REQUEST_COVER_2);
                break;
        }
        // Dismissed for any type, including an unknown one that starts no camera.
        pickerPopup.dismiss();
    }

    private void pickFromGallery() {
        if (pickerPopup == null) {//避免出现空指针
            return;
        }

        // 1.获取当次执行的类型
        switch (pickerPopup.getSelectedType()) {
            case 1:
                //身份证正面
                pickType = PICK_ID_FRONT;
                break;
            case 2:
                //身份证反面
                pickType = PICK_ID_BACK;
                break;
            case 3:
                //封面大图
                pickType = PICK_COVER_1;
                break;
            case 4:
                //主播主页小图
                pickType = PICK_COVER_2;
                break;
        }
        // 2.打开相册
        PhotoPicker.getInstance().pickImage(activity, pickCallback);
        // 3.取完照片，消失对话框
        pickerPopup.dismiss();
    }

    /**
     * 拍照后图片保存的路径
     */
    private File createImageFile() {
        // The name follows the pattern IMG_yyyyMMdd_HHmmss plus .jpg under DCIM/Camera on external
        // storage, so names are unique only to the second.
        File root = Environment.getExternalStorageDirectory();
        String cameraRoot = "/DCIM/Camera";
        File storageDir = new File(root, cameraRoot);
        storageDir.mkdirs();
        String cachePath = root.toString() + cameraRoot;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = format.format(date);
        File image = new File(cachePath, fileName + ".jpg");
        // An existing file with the same name, such as one from a second shot in the same second,
        // is deleted so the camera writes to an empty path.
        if (image.isFile()) {
            image.delete();
        }

        return image;
    }

    //外部存储中用来保存裁剪后图片的文件
    private File createCropFile() {
        // Both crops share this one fixed path, so uploadCroppedImage reads whatever the last crop
        // wrote and two crops must not overlap.
        String path = Environment.getExternalStorageDirectory() + "/" + "cropCache.jpg";

        return new File(path);
    }

    private void submit() {
        // validateAndCollect has already passed the form to onFormSaved, so the listener receives
        // the data before onSubmit.
        if (validateAndCollect() && listener != null) {
            listener.onSubmit();
        }
    }


    ////这里需要validate图片
    private boolean validateAndCollect() {
        TreeMap<String, String> params = new TreeMap<>();
        boolean result = true;

        // Checks run in a fixed order and stop at the first missing item, so one tap shows at most
        // one toast.
        if (TextUtils.isEmpty(idCardFrontUrl)) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请上传身份证正面照");
            return false;
        }

        params.put("idcardUrlF", idCardFrontUrl);

        if (TextUtils.isEmpty(idCardBackUrl)) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请上传身份证反面照");
            return false;
        }

        params.put("idcardUrlB", idCardBackUrl);

        if (TextUtils.isEmpty(bigHeadUrl)) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请上传封面大图");
            return false;
        }

        params.put("bigheadUrl", bigHeadUrl);

        if (TextUtils.isEmpty(smallHeadUrl)) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请上传封面小图");
            return false;
        }

        params.put("smallheadUrl", smallHeadUrl);

        // videoUrl is sent as this fixed text; videoUrlEdit is not read.
        params.put("videoUrl", "移动端要去掉才艺链接");

        // The agreement is checked after the images, so a missing image is reported first.
        if (!agreementCheck.isChecked()) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请阅读并确认协议");
            return false;
        }

        if (result && listener != null) {
            listener.onFormSaved(params);
        }

        return result;
    }

    /**
     * 点击选择器时弹出
     */
    private void showPicker(int type) {
        if (pickerPopup == null) {
            // Built once with the attached activity; later taps only change its selected type.
            pickerPopup = new PicTypePopupWindow(activity, this);
        }


        pickerPopup.setSelectedType(type);
        pickerPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 因为多处要使用，所以封装出来一个方法
     */
    void loadAndUpload(int type, String id, ImageView imageView, File file) {
        // A null or absent file, for example when the camera wrote nothing, ends here without
        // upload or toast.
        if (file != null && file.exists()) {
            Bitmap bitmap = ImageUtils.decodeFile(file);
            if (bitmap != null) {
                // Rotates by the EXIF angle so the uploaded and previewed pixels follow the stored
                // orientation; an angle of 0 keeps the decoded bitmap.
                int exifRotation = ImageUtils.getExifRotation(file.getPath());
                if (exifRotation != 0) {
                    bitmap = BitmapUtils.rotateBitmapMatrix(exifRotation, bitmap);
                }

                AppLogger.e("sentPicToNext", "photo is width" + bitmap.getWidth() + ",height is " + bitmap.getHeight());

                //这里做上传操作
                uploadImage(id, type, bitmap, imageView);
            }
        }
    }

    /**
     * 由uri解析出文件路径，再裁剪该文件
     */
    void cropFromUri(Uri uri, int type, int x, int y) {
        // Turns the URI into a file path through FileUtils; an unresolved path or a missing file
        // stops here silently.
        String filePath = FileUtils.getPathFromUri((Context)activity, uri);
        if (!TextUtils.isEmpty(filePath)) {
            File cropFile = new File(filePath);
            if (cropFile.exists()) {
                cropImage(cropFile, type, x, y);
            }
        }
    }


    //裁剪图片
    private void cropImage(File cropFile, int type, int x, int y) {
        if (cropFile != null && cropFile.exists()) {
            // The crop reads the source file and writes to the shared crop file. type is passed on
            // as the crop code, and 20 and 21 match the crop cases in onActivityResult.
            PhotoPicker.getInstance().startCrop(activity, Uri.fromFile(cropFile), Uri.fromFile(createCropFile()),
                    type, x, y);
        }
    }

    //上传已剪切的图片
    private void uploadCroppedImage(int type, String id, ImageView imageView) {
        // Always reads the shared crop path, so it uploads the most recent crop result.
        File file = createCropFile();
        if (file != null && file.exists()) {
            Bitmap bitmap = ImageUtils.decodeFile(file);
            if (bitmap != null) {
                uploadImageBytes(id, type, bitmap, imageView);
            }
        }
    }


    //压缩属性
    private byte[] compressToBytes(Bitmap bitmap) {
        // At quality 100 the byte size is not reduced by compression settings and grows with the
        // bitmap's pixel count.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return baos.toByteArray();
    }

    /**
     * 上传bitmap，压缩编码成string
     */
    private void uploadImage(final String imgaeUrl, final int type, final Bitmap bitmap, final ImageView imageView) {
        // For the ID-card route, the JPEG bytes are Base64 encoded and posted as form field
        // fileStr together with type and fileType.
        byte[] baos = compressToBytes(bitmap);
        String fileStr = Base642.encodeToString(baos);

        final Dialog dialog = LoginManager.createLoadingDialog(activity);
        AppLogger.e("uploadImage", "type is "+type+",imgaeUrl is "+imgaeUrl);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", "" + type);
        params.put("fileType", "jpg");
        params.put("fileStr", fileStr);

        // The dialog is shown before the request and handed to the callback with the url, type,
        // bitmap and view.
        dialog.show();

        //发送请求
        LiveNetApi.postRequest(imgaeUrl, params, new ImageUploadStringCallback(this, dialog, imgaeUrl, type, bitmap, imageView));
    }


    /**
     * 上传byte[]
     */
    private void uploadImageBytes(final String imgaeUrl,final int type,
                                  final Bitmap bitmap, final ImageView imageView) {
        // For the cover route, raw JPEG bytes go through uploadPhoto. imgaeUrl is not part of this
        // request and only travels to the listeners as a key for choosing the slot.
        byte[] baos = compressToBytes(bitmap);

        final Dialog dialog = LoginManager.createLoadingDialog(activity);
        dialog.show();

        // 构建request
        LiveNetApi.uploadPhoto(baos, new JsonResponseListener(this, dialog, imgaeUrl, type, bitmap, imageView), new UploadErrorListener(this, dialog,imgaeUrl, type));
    }


    void onUploadSuccess(String imgaeUrl, int type, String result, Bitmap bitmap, ImageView imageView) {
        // The url and type pair chooses the slot: the ID-card address with 1 or 2 for the two
        // sides, or the picture address with 1 or 2 for the big and small cover. The match is
        // exact, including the scheme. Any other pair stores nothing, but the preview below is
        // still set.
        if (imgaeUrl.equals("https://privacy.live-app.example/user/v2/uploadIdcard.android") && type == 1) {
            idCardFrontUrl = result;
        } else if (imgaeUrl.equals("https://privacy.live-app.example/user/v2/uploadIdcard.android") && type == 2) {
            idCardBackUrl = result;
        } else if (imgaeUrl.equals("http://privacy.live-app.example/user/v2/uploadPic.android") && type == 1) {
            bigHeadUrl = result;
        } else if (imgaeUrl.equals("http://privacy.live-app.example/user/v2/uploadPic.android") && type == 2) {
            smallHeadUrl = result;
        }

        // The preview shows the bitmap that was sent, already rotated for ID cards.
        imageView.setImageBitmap(bitmap);
        AppLogger.e("uploadImage", "onResponse is " + result);
    }

    void onUploadFailed(String imgaeUrl, int type) {
        AppLogger.e("uploadImage", "uploadImage failed");
        ToastUtils.showShort(activity, "上传失败，请重试");

        // Clearing the slot makes validateAndCollect ask for this image again.
        if (imgaeUrl.equals("https://privacy.live-app.example/user/v2/uploadIdcard.android") && type == 1) {
            idCardFrontUrl = "";
        } else if (imgaeUrl.equals("https://privacy.live-app.example/user/v2/uploadIdcard.android") && type == 2) {
            idCardBackUrl = "";
        } else if (imgaeUrl.equals("http://privacy.live-app.example/user/v2/uploadPic.android") && type == 1) {
            bigHeadUrl = "";
        } else if (imgaeUrl.equals("http://privacy.live-app.example/user/v2/uploadPic.android") && type == 2) {
            smallHeadUrl = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not read, so the camera cases rely on the file checks in loadAndUpload and
        // cropImage.
        switch (requestCode) {
            case REQUEST_ID_FRONT:
                //身份证正面
                loadAndUpload(1,"https://privacy.live-app.example/user/v2/uploadIdcard.android", idCardFrontView, idCardFrontFile);//类型、上传地址、显示用的imageview、已经拿到的file
                break;

            case REQUEST_ID_BACK:
                //身份证反面
                loadAndUpload(2,"https://privacy.live-app.example/user/v2/uploadIdcard.android", idCardBackView, idCardBackFile);
                break;

            // Cover shots are cropped first; their upload happens when the crop returns with code
            // 20 or 21.
            case REQUEST_COVER_1:
                //封面大图
                cropImage(coverFile1, CROP_PIC_FRONT, 210, 180);//文件、requestCode、宽度、高度
                break;

            case REQUEST_COVER_2:
                //封面小图
                cropImage(coverFile2, CROP_PIC_BACK, 210, 130);
                break;

            case CROP_PIC_FRONT:
                // Without a result intent nothing is uploaded, and the return also skips
                // super.onActivityResult.
                if (data != null) {
                    uploadCroppedImage(1,"http://privacy.live-app.example/user/v2/uploadPic.android", picFrontView);
                    break;
                }
                return;
            case CROP_PIC_BACK:
                if (data != null) {
                    uploadCroppedImage(2,"http://privacy.live-app.example/user/v2/uploadPic.android", picBackView);
                    break;
                }
                return;

            default:
                break;
        }

        // Reached for every other handled path and for unknown codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setListener(LiveAnchorApplyActivity.StepListener listener) {
        this.listener = listener;
    }
}
