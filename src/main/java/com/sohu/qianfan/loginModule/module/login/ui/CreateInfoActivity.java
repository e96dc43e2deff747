/*
 * Lets a newly registered user pick an avatar, and logs them in once the page is gone. Tapping the
 * picture asks for storage and camera permissions. A popup then offers the camera or the gallery,
 * and either choice goes to the crop screen. The cropped image is previewed, compressed to JPEG
 * and uploaded as bytes, and the returned name is posted as the user's photo. uid comes from the
 * start intent and is used for the login in onDestroy, while tempPhotoFile carries the camera's
 * target file from the popup to onActivityResult.
 */
package com.sohu.qianfan.loginModule.module.login.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.base.view.SelectPicPopupWindow;
import com.sohu.qianfan.uploadcover.CropPicActivity;
import com.sohu.qianfan.qfpermission.PermissionManager;
import app.stat.StatReporter;
import app.net.HttpRequest;
import app.runtime.ResultDeserializer;
import app.runtime.StatsParams;
import app.util.BitmapHelper;
import app.util.PhotoPicker;
import app.util.ToastUtils;
import net.zallario.FileUploadRequest;
import net.zallario.UploadCallback;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.bean.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * DESC：注册后创建个人信息页面，目前只编辑头像
 */
public class CreateInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_CROP = 291;
    public ImageView picView;
    public SelectPicPopupWindow picPopup;
    public Button registerButton;
    public String uid;

    public File tempPhotoFile;

    /**
     * The caller is expected to finish itself right after, as the password page does.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, CreateInfoActivity.class);
        intent.putExtra("uid", uid);
        // With FLAG_ACTIVITY_FORWARD_RESULT, the caller's pending result target passes to this
        // activity, so a result set here reaches whoever started the caller for a result.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_create_info, "完善个人资料");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getString("uid");
        }

        // The request is queued with no callback, so its response is not used on this page.
        HttpRequest.get("https://mbl.service.example/user/v6/user/getUserCenter.android").enqueue();

        picView = (ImageView) findViewById(R.id.iv_pic);
        registerButton = (Button) findViewById(R.id.btn_register);
        picView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (picPopup != null) {
            picPopup.dismiss();
        }

        // Runs on every destroy but a configuration change's, whether the user tapped register or
        // skip or left another way, so login with the uid from the intent always follows this page.
        if (!isChangingConfigurations()) {
            LoginActivity.loginWithUserCenter(activity, uid, "1");
        }
    }

    /**
     * Receives the gallery picker's result; only onSuccess does anything, and only the first path
     * is used.
     */
    public IHandlerCallBack pickCallback = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> paths) {
            if (paths == null || paths.isEmpty()) return;
            String path = paths.get(0);
            // Suffixes are matched in lower case, so "a.GIF" and "b.WebP" are both rejected; a
            // null path is rejected the same way.
            if (path == null || path.toLowerCase().endsWith(".gif") || path.toLowerCase().endsWith(".webp")) {
                ToastUtils.showToastDefault("暂不支持该图片格式");
                return;
            }
            startCrop(Uri.fromFile(new File(path)));
        }

        @Override
        public boolean onImageClick(ImageItem image) {
            return false;
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The popup is built once and reused, so its click handler is wired only on the first call.
     */
    public final void showPicPopup() {
        if (picPopup != null) {
            picPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return;
        }
        picPopup = new SelectPicPopupWindow(this, v -> {
            int id = v.getId();
            if (id == R.id.bt_take_photo) {
                picPopup.dismiss();
                // The new file is kept in the field because onActivityResult needs it to find the
                // camera's output.
                tempPhotoFile = createImageFile();
                // The authority is the package name plus ".gallerypick", and it must match a
                // FileProvider declared for the app, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".gallerypick", tempPhotoFile);
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用android的相机
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent2, REQUEST_CAMERA);
            } else if (id == R.id.bt_gallery) {
                picPopup.dismiss();
                PhotoPicker.getInstance().pickMultiplePhotosNoVideo(activity, pickCallback, 1, false);
            }
        });
        picPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Both image sources end here; the crop screen returns REQUEST_CROP, handled in
     * onActivityResult, with a single page, ratio and title.
     */
    public final void startCrop(Uri srcUri) {
        Bundle bundle = new Bundle();
        bundle.putString("crop_uri", srcUri.toString());
        bundle.putInt("page", 1);
        bundle.putStringArray("ratio", new String[]{"640x640"});
        bundle.putStringArray("titles", new String[]{"选取封面一"});

        Intent intent = new Intent(this, CropPicActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Builds a path under DCIM/Camera named from the current time to the second, for example
     * IMG_20240101_120000.jpg, and does not create the file itself.
     */
    public final File createImageFile() {
        File extStore = Environment.getExternalStorageDirectory();
        // ~/DCIM/Camera
        File mCurrentPhotoPath = new File(extStore, "/DCIM/Camera");
        mCurrentPhotoPath.mkdirs();

        String filename = extStore.toString() + "/DCIM/Camera";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss",
                Locale.getDefault());
        String path = dateFormat.format(date);
        File file = new File(filename, path + ".jpg");
        // A file already at that name, from a capture in the same second, is deleted so the camera
        // writes a fresh one.
        if (file.isFile()) {
            file.delete();
        }
        return file;
    }

    /**
     * The photo popup opens only when all three permissions are granted; a denial is reported to
     * stats and may show a guide dialog.
     */
    public final void requestStoragePermission() {
        PermissionManager.request(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new PermissionManager.PermissionCallbackAdapter() {
            @Override
            public void onGranted() {
                showPicPopup();
            }

                        public void onCancel(@NonNull List<String> cancelPermissions) {

            }

            @Override
            public void onDenied(@NonNull List<PermissionManager.NoPermission> noPermissions) {
                super.onDenied(noPermissions);
                StatReporter.reportAttach("deny|permission", new Gson().toJson(noPermissions), StatsParams.getInstance());

                if (!deniedPermissions.isEmpty()) {
                    PermissionGuideDialog.showActivityPermissionGuideDefault(activity, deniedPermissions);
                }
            }
        });

    }

    /**
     * The params map carries the app id as a form field beside the file, uploaded under the name
     * "image.jpg".
     */
    public void uploadImage(byte[] data, UploadCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", "YOUR_APP_ID");
        FileUploadRequest.ofBytesWithKeyAndParams("https://upload.live.service.example/ndfs/uploadPhoto.do", data, "image.jpg", params)
                .addConfigurator(ResultDeserializer.create()).addConfigurator(QFHttp.getInstance()).startWithCallback(callback);
    }

    public final void compressAndUpload(Uri uri) {
        Bitmap bitmap = BitmapHelper.loadBitmapFromMediaUri(this, uri);
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 re-encodes the decoded bitmap at the highest JPEG quality; a null bitmap
        // ends the method before any upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        uploadImage(stream.toByteArray(), new UploadCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                // The returned string is appended to the file host's path to form the photo URL,
                // and the bitmap's own size goes with it.
                updateUserPhoto("https://file.live.service.example/p/" + s, bitmap.getWidth(), bitmap.getHeight());
            }
        });

    }

    public final void updateUserPhoto(String path, int width, int height) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pic", path);
        // The region sent starts at 0,0 and spans the full width and height, so the whole uploaded
        // image is used.
        params.put("x", "0");
        params.put("y", "0");
        params.put("w", String.valueOf(width));
        params.put("h", String.valueOf(height));

        HttpRequest.post("https://live.service.example/user/v4/user/updateUserInfo.android", params).enqueue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A capture is cropped only when the camera returned OK and the popup created a target
            // file.
            if (tempPhotoFile != null && resultCode == RESULT_OK) {
                startCrop(Uri.fromFile(tempPhotoFile));
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The crop screen returns its output as a string list under "data", and only the
                // first entry is used.
                ArrayList<String> fileList = data.getStringArrayListExtra("data");
                if (fileList != null && fileList.size() > 0) {
                    String filePath = fileList.get(0);
                    Uri uri = null;
                    try {
                        uri = Uri.parse(filePath);
                    } catch (Exception e) {
                        // ignored;
                    }
                    // The upload and the preview run side by side, and register is enabled only
                    // once a cropped image exists.
                    if (uri != null) {
                        compressAndUpload(uri);
                        Glide.with(activity).load(uri).into(picView);
                        registerButton.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pic) {
            requestStoragePermission();
        } else if (id == R.id.btn_register || id == R.id.tv_skip) {
            finish();
        }
    }
}
