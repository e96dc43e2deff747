/*
 * Lets a newly registered user choose a cover photo, or skip, before being logged in. Tapping the
 * image asks for storage and camera permission, then shows a popup offering the camera or the
 * gallery. Either source sends the image URI to a crop screen, and its result returns in
 * onActivityResult under request code 291. The cropped image is previewed, re-encoded as JPEG and
 * uploaded as bytes, and the key the server returns becomes a URL that is posted as the user's
 * cover along with the bitmap's size. The user id taken from the "uid" extra is kept for
 * onDestroy, which calls LoginActivity.handleLogin whether or not a cover was set.
 */
package com.sohu.qianfan.module.login.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import app.util.BitmapHelper;
import app.util.PhotoPicker;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.base.view.SelectPicPopupWindow;
import app.net.HttpRequest;
import com.sohu.qianfan.uploadcover.CropPicActivity;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.sohu.qianfan.qfpermission.PermissionManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import app.runtime.ResultDeserializer;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import com.yancy.gallerypick.bean.ImageItem;
import resources.R;
import net.zallario.FileUploadRequest;
import net.zallario.UploadCallback;

/**
 * 完善个人资料
 *
 */
@NBSInstrumented
public class CreateInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera capture; on RESULT_OK, onActivityResult sends the file in
     * cameraImageFile to cropping.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    /**
     * Used by cropImage as the request code for CropPicActivity, so camera and gallery images both
     * come back through it after cropping.
     */
    private static final int REQUEST_GALLERY_PICK = 291;

    public NBSTraceUnit traceUnit;

    private ImageView coverImage;
    private Button registerButton;

    /**
     * Set just before the camera is launched so onActivityResult can find the photo. It is null
     * until then, and it is not kept in saved state, so a recreated activity sees null again.
     */
    private File cameraImageFile;
    /**
     * Created on the first showPicSourcePopup call and reused after that; dismissed in onDestroy.
     */
    private SelectPicPopupWindow picPopupWindow;

    /**
     * Null when the intent has no extras; it is passed unchanged to handleLogin in onDestroy.
     */
    private String userId;

    /**
     * Gallery callback. Only the path list is acted on; the other callbacks do nothing, and
     * onImageClick always returns false.
     */
    private IHandlerCallBack galleryListener = new IHandlerCallBack() {

        @Override
        public void onSuccess(List<String> paths) {
            if (paths == null || paths.isEmpty()) {
                return;
            }
            // Only the first path is used, since the picker is opened with a limit of 1. A null
            // path, or one ending in .gif or .webp in any letter case, gets a "format not
            // supported" toast; any other path is cropped as a file URI.
            final String imgFilePath = paths.get(0);
// 暂时不上传GIF格式 对应提升webp
            if (imgFilePath != null && !(imgFilePath.toLowerCase().endsWith(".gif") || imgFilePath.toLowerCase().endsWith(".webp"))) {
                File imgFile = new File(imgFilePath);
                Uri imgUri = Uri.fromFile(imgFile);
                cropImage(imgUri);
            } else {
                ToastUtil.show("暂不支持该图片格式");
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }

        @Override
        public boolean onImageClick(ImageItem pri) {
            return false;
        }

        @Override
        public void onStart() {

        }

    };

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT hands this activity the caller's result target, so a result set
     * here reaches whoever started the caller for a result.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, CreateInfoActivity.class);
        intent.putExtra("uid", uid);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_create_info, "完善个人资料");

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            userId = bundle.getString("uid");
        }

        // Fire-and-forget GET: no callback is attached and the response is not used by this
        // screen.
        HttpRequest.get("https://api.example/user/v4/user/getUserCenter.android").enqueue();

        coverImage = (ImageView) findViewById(R.id.iv_pic);
        registerButton = (Button) findViewById(R.id.btn_register);
        coverImage.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    ///////////////////// 以下为封面上传 ///////////////////////////

    private void requestStoragePermission(){
        // All three permissions are requested together. Granting them opens the source popup. On
        // denial, the denied list is reported to stats as JSON under "deny|permission", and the
        // guide dialog is shown when the denied list is not empty.
        PermissionManager.request(mContext, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                new PermissionManager.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        showPicSourcePopup();
                    }

                    @Override
                    public void onDenied(@NonNull List<PermissionManager.NoPermission> permission) {
                        super.onDenied(permission);
                        Gson gson = new Gson();
                        StatReporter.reportAttach("deny|permission",
                                !(gson instanceof Gson) ? gson.toJson(permission) : NBSGsonInstrumentation.toJson(gson, permission),
                                StatsParams.getInstance());

                        if (!deniedPermissions.isEmpty()){
                            PermissionGuideDialog.showActivityPermissionGuideDefault(mContext, deniedPermissions);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Login is finished here, so the register button, skip and back all end in handleLogin
        // with the stored userId; this runs every time onDestroy does.
        super.onDestroy();
        // The popup is dismissed so its window does not outlive the activity.
        if (picPopupWindow != null) {
            picPopupWindow.dismiss();
        }
         // 注册成功创建信息页面处理登录
        LoginActivity.handleLogin(mContext, userId, "1");
    }



    /**
     * The first call builds the popup and its click handler; later calls only show it again at the
     * bottom of the content view.
     */
    private void showPicSourcePopup() {
        if (picPopupWindow != null) {
            picPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            picPopupWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    int i = view.getId();
                    if (i == R.id.bt_take_photo) {
                        picPopupWindow.dismiss();
                        // Each capture gets a new timestamped file, exposed to the camera app as a
                        // content URI from FileProvider under the authority
                        // "<package>.gallerypick".
                        cameraImageFile = createCameraFile();
                        Uri imgUri = FileProvider.getUriForFile(mContext, getPackageName() + ".gallerypick",
                                cameraImageFile);
                        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        capture.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        startActivityForResult(capture, REQUEST_CAPTURE_IMAGE);
                    } else if (i == R.id.bt_gallery) { // 选择图库照片
                        picPopupWindow.dismiss();
                        // Opens the picker for one photo with video excluded; the result goes to
                        // galleryListener, not to onActivityResult.
                        PhotoPicker.getInstance().pickMultiplePhotosNoVideo(mContext, galleryListener, 1, false);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            picPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:
                // 拍照返回
                if (cameraImageFile != null && resultCode == RESULT_OK) {
                    Uri imgUri = Uri.fromFile(cameraImageFile);
                    cropImage(imgUri);
                }
                break;

            // 裁剪完成后返回
            case REQUEST_GALLERY_PICK:
                if (resultCode == RESULT_OK) {
                    // The crop screen returns its output as a string list under "data"; only the
                    // first entry is used, and an empty list does nothing.
                    ArrayList<String> list = data.getStringArrayListExtra("data");
                    if (list != null && list.size() > 0) {
                        Uri imageUri = null;

                        // A parse failure leaves imageUri null, so that result is dropped without
                        // a message.
                        try {
                            imageUri = Uri.parse(list.get(0));
                        } catch (Exception e) {

                        }

                        if (imageUri != null) {
                            // The upload starts before the preview loads. The register button is
                            // enabled as soon as a cropped URI exists, and the upload's outcome
                            // never changes it.
                            uploadCover(imageUri);
                            Glide.with(mContext)
                                    .load(imageUri)
                                    .into(coverImage);

                            registerButton.setEnabled(true);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /*
    * 图片裁剪
    * */
    private void cropImage(Uri imgUri) {
        // Asks for one crop page with a single "640x640" ratio and one title; the cropped result
        // returns under REQUEST_GALLERY_PICK.
        Bundle bundle = new Bundle();
        bundle.putString("crop_uri", imgUri.toString());
        bundle.putInt("page", 1);
        bundle.putStringArray("ratio", new String[]{"640x640"});
        bundle.putStringArray("titles", new String[]{"选取封面一"});
        Intent intent = new Intent(this, CropPicActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_GALLERY_PICK);
    }


    /**
     * Builds DCIM/Camera/IMG_yyyyMMdd_HHmmss.jpg under external storage, creating the folder if
     * needed. An existing file with that name is deleted so the camera writes a fresh one; two
     * captures in the same second get the same name.
     */
    private File createCameraFile() {
        File sdFile = Environment.getExternalStorageDirectory();
        File dirFile = new File(sdFile, "/DCIM/Camera");
        dirFile.mkdirs();
        String filePath = sdFile.toString() + "/DCIM/Camera";
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = dateFormat.format(now);
        File imgFile = new File(filePath, fileName + ".jpg");
        if (imgFile.isFile()) {
            imgFile.delete();
        }
        return imgFile;
    }

    private void uploadCover(Uri imageUri) {
        // If the URI cannot be decoded, nothing is uploaded and the cover stays unchanged on the
        // server.
        final Bitmap bitmap = BitmapHelper.loadBitmapFromMediaUri(this, imageUri);
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always re-encodes as JPEG at quality 100, whatever the source format, and the whole
        // encoded image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] uploadData = baos.toByteArray();
        uploadPhoto(uploadData, new UploadCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                super.onSuccess(result);
                // The result string is appended to the CDN prefix. Width and height come from the
                // decoded bitmap, which is captured as final for this callback.
                updateUserCover("https://cdn.example/p/" + result, bitmap.getWidth(), bitmap.getHeight());
            }
        });
    }

    /**
     * 封面更新
     */
    private void updateUserCover(String coverUrl, int x, int y) {
        // The crop origin is fixed at 0,0 and w/h are the full bitmap size, so the whole image
        // becomes the cover; for a 640x640 bitmap this sends x=0, y=0, w=640, h=640. No callback
        // handles the response.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("pic", coverUrl);
        param.put("x", "0");
        param.put("y", "0");
        param.put("w", String.valueOf(x));
        param.put("h", String.valueOf(y));
        HttpRequest.post("https://www.example/user/v4/user/updateUserInfo.android", param).enqueue();
    }

    public void uploadPhoto(byte[] data, UploadCallback<String> httpCallBack) {
        TreeMap<String, String> param = new TreeMap<>();
        // Sends the bytes as a file named image.jpg with an appid parameter; ResultDeserializer
        // and QFHttp are applied as configurators before the request starts, and the callback
        // receives the result as a string.
        param.put("appid", "YOUR_APP_ID");
        FileUploadRequest.ofBytesWithKeyAndParams("https://media.example/ndfs/uploadPhoto.do", data, "image.jpg", param)
                .addConfigurator(ResultDeserializer.create())
                .addConfigurator(QFHttp.getInstance())
                .startWithCallback(httpCallBack);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        // Tapping the image starts the permission flow. Register and skip only finish the
        // activity, because login happens in onDestroy.
        if (i == R.id.iv_pic) {
            requestStoragePermission();

        } else if (i == R.id.btn_register || i == R.id.tv_skip) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap the superclass call with
        // instrumentation hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
