/*
 * Shared helper for choosing and cropping images. A single lazily built instance holds cropUri,
 * which ties three steps together in order. First, getCropOutputUri chooses a target. Next,
 * startCrop or startCropFromFragment sends the system crop intent to write there. Finally, once
 * the result returns, getCroppedBitmap decodes the target and clears it so the next crop gets a
 * fresh one. The gallery methods build a picker configuration, then run requestPermissionsThen to
 * get runtime permissions before opening the picker. Static checks and MediaStore lookups turn
 * content Uris and file paths into forms the pickers and croppers accept.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.show.ShowGalleryPickActivity;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;
import com.sohu.qianfan.qfpermission.PermissionManager;

import app.image.ConfigHolder;
import app.config2.AppHolder;
import app.util2.DeviceUtils;
import app.util2.IoUtil;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

    public static final int CROP_REQUEST_CODE = 3;

    /**
     * Created on the first getInstance call and reused afterwards, so cropUri is shared across all
     * callers.
     */
    public static PhotoPicker instance;

    public Uri cropUri;
    public File cropFile;

    public static PhotoPicker getInstance() {
        if (instance == null) {
            instance = new PhotoPicker();
        }
        return instance;
    }

    /**
     * Runs requestSuccess only when every requested permission is granted. On denial, it shows the
     * permission guide dialog when the adapter's deniedPermissions list is non-empty, and
     * otherwise a toast naming the requested permissions. A cancelled request does nothing.
     */
    public static void requestPermissionsThen(Activity activity, String[] permissions, final Runnable requestSuccess) {
        PermissionManager.request(activity, permissions, new PermissionManager.PermissionCallbackAdapter() {

            @Override
            public void onGranted() {
                requestSuccess.run();
            }

            @Override
            public void onDenied(@NonNull List<PermissionManager.NoPermission> list) {
                super.onDenied(list);
                if (!deniedPermissions.isEmpty()) {
                    PermissionGuideDialog.showActivityPermissionGuideDefault(activity, deniedPermissions);
                } else {
                    ToastUtils.showToastDefault("请开启" + PermissionGuideDialog.formatPermissionLabels(activity, requestedPermissions) + "权限！");
                }
            }

            
            public void onCancel(@NonNull List<String> cancelPermissions) {

            }
        });
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        // Each of these checks compares the Uri authority with a fixed provider authority. Calling
        // equals on the constant makes a null authority return false, but a null Uri throws.
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Adds a JPEG row with the given display name to external MediaStore images and returns its
     * content Uri. That Uri can be null if the resolver refuses the insert.
     */
    public final Uri createImageUri(Context context, String name) {
        ContentValues mImageValues = new ContentValues();
        mImageValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        mImageValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageValues);
        new StringBuilder().append("createImageUri:").append(uri);
        return uri;

    }

    /**
     * Asks for a 1:1 crop at 300x300 with return-data true, so the result comes back as a bitmap
     * in the intent extras rather than as a file. The result arrives under CROP_REQUEST_CODE.
     */
    public void cropImage(Activity activity, Uri fileUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        DeviceUtils.startActivityForResultSafely(activity, intent, CROP_REQUEST_CODE);
    }

    /**
     * Setting the aspect ratio equal to the output size keeps the crop box in the output shape;
     * for example, 400x300 gives a 4:3 box. The result goes to out, not the intent extras, because
     * return-data is false. The read and write grants let the crop app read uri and write out.
     */
    public void startCrop(android.app.Activity activity, Uri uri, Uri out, int requestCode, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("output", out);
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        DeviceUtils.startActivityForResultSafely(activity, intent, requestCode);
    }

    /**
     * Same as startCrop, but the result goes to the fragment. It adds no URI grant flags and no
     * scaleUpIfNeeded.
     */
    public void startCropFromFragment(Fragment fragment, Uri uri, Uri out, int requestCode, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("output", out);
        intent.putExtra("return-data", false);
        DeviceUtils.startFragmentForResultSafely(fragment, intent, requestCode);
    }

    /**
     * Reads the image the crop app wrote to cropUri. Any exception is swallowed and gives null;
     * this includes a null cropUri.
     */
    public Bitmap getCroppedBitmap(Context context) {
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                File fileCrop = new File(cropUri.getPath());
                if (!fileCrop.exists()) {
                    ToastUtils.showToastDefault("裁剪失败");
                    // This early return skips the reset below, so cropUri keeps its value.
                    return null;
                }
                new StringBuilder().append( "fileCrop->path=").append(fileCrop.getAbsolutePath());
                bitmap = BitmapFactory.decodeFile(fileCrop.getAbsolutePath());
            } else {
                ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(cropUri, "r");
                bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                parcelFileDescriptor.close();
            }
        } catch (Exception e) {
            new StringBuilder().append( "fileCrop->Exception1").append(e.getMessage());
        }
        // Clearing makes the next getCropOutputUri call create a new target instead of reusing
        // this one.
        this.cropUri = null;
        return bitmap;
    }

    public Uri getCropOutputUri(Context context) {
        // Reuses an existing target until getCroppedBitmap clears it. A new target is named
        // cropCache_<millis>.jpg. From R onward only that name is used, for a new MediaStore row;
        // the cache File itself is never written.
        if (cropUri == null) {
            File fileCrop = createCropCacheFile(context);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                //创建文件保存选取并裁剪的图片
                cropUri = Uri.fromFile(fileCrop);
            } else {
                cropUri = createImageUri(context, fileCrop.getName());
            }
        }
        return cropUri;
    }


    /**
     * 通过uri和selection来获取真实的图片路径
     */
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Reads the first row's "_data" column for the given selection. It returns null if the
        // query gives no cursor or no rows, and the cursor is always closed.
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * 根据图片地址返回对应的content://形式的地址
     *
     * @param context
     * @param imageFile 图片地址
     * @return content://形式的地址
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(imageFile);
        }

        Uri uri = null;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Closes the cursor on both paths, including when no row was found.
        IoUtil.closeQuietly(cursor);
        return uri;
    }

    /**
     * 图库选取图片
     *
     * @param pickCallback
     */
    public void pickImage(final Context context, IHandlerCallBack pickCallback) {
        try {
            final GalleryConfig config = new GalleryConfig.Builder()
                    .imageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height) {
                            if (TextUtils.isEmpty(path) || imageView == null) {
                                return;
                            }
                            final File file = new File(path);
                            if (!file.exists()) {
                                return;
                            }

                            ConfigHolder.getFreshConfig()
                                    .setLoadingResource(R.drawable.gallery_pick_photo)
                                    .displayWithDefaults("file://" + file.getAbsolutePath(), imageView);
                        }
                    })
                    .iHandlerCallBack(pickCallback)
                    .filePath("/Pictures")// 生成图片路径
                    .setProvider(context.getPackageName() + ".gallerypick")// provider
                    .isOpenCamera(true)// 开启相机
                    .build();
            // When AppHolder is not ready, the picker uses ShowGalleryPickActivity as its
            // activity.
            if (!AppHolder.isReady()) {
                config.setPickActivity(ShowGalleryPickActivity.class);
            }
            // Only an Activity can show the permission request. Any other Context opens the camera
            // directly without asking.
            if (context instanceof Activity) {
                requestPermissionsThen(
                        (Activity) context,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GalleryPick.getInstance().setGalleryConfig(config).openCamera(context);
                                } catch (Exception e) {
                                    // Failures inside the permission callback happen after this
                                    // method has returned, so they need their own catch and retry
                                    // toast.
                                    ToastUtils.showToastRes(R.string.upload_head_retry_tips);
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                GalleryPick.getInstance().setGalleryConfig(config).openCamera(context);
            }
        } catch (Exception e) {
            ToastUtils.showToastRes(R.string.upload_head_retry_tips);
            e.printStackTrace();
        }
    }

    /**
     * 图库选取图片
     *
     * @param pickCallback
     * @param needStoragePermission 是否开启存储权限
     */
    public void pickImageWithStorage(final Context context, IHandlerCallBack pickCallback, boolean needStoragePermission) {
        // Like pickImage but with no outer try, so exceptions while building or opening reach the
        // caller. The storage permission flag is also passed to the picker config.
        final GalleryConfig config = new GalleryConfig.Builder()
                .imageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height) {
                        if (TextUtils.isEmpty(path) || imageView == null) {
                            return;
                        }
                        final File file = new File(path);
                        if (!file.exists()) {
                            return;
                        }

                        ConfigHolder.getFreshConfig()
                                .setLoadingResource(R.drawable.gallery_pick_photo)
                                .displayWithDefaults("file://" + file.getAbsolutePath(), imageView);
                    }
                })
                .iHandlerCallBack(pickCallback)
                .filePath("/Pictures")// 生成图片路径
                .setProvider(context.getPackageName() + ".gallerypick")// provider
                .isOpenCamera(true)// 开启相机
                .isNeedStoragePermission(needStoragePermission)//是否开启存储权限
                .build();
        if (!AppHolder.isReady()) {
            config.setPickActivity(ShowGalleryPickActivity.class);
        }

        String[] requestPermission;
        // With needStoragePermission false, only CAMERA is requested.
        if (needStoragePermission) {
            requestPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        } else {
            requestPermission = new String[]{Manifest.permission.CAMERA};
        }
        if (context instanceof Activity) {
            requestPermissionsThen((Activity) context, requestPermission, new Runnable() {
                @Override
                public void run() {
                    GalleryPick.getInstance().setGalleryConfig(config).openCamera(context);
                }
            });
        } else {
            GalleryPick.getInstance().setGalleryConfig(config).openCamera(context);
        }
    }

    /**
     * 图库单张图片选取图片
     *
     * @param pickCallback
     */
    @SuppressLint("InlinedApi")
    public void pickSinglePhoto(final Context context, IHandlerCallBack pickCallback) {
        try {
            final GalleryConfig config = new GalleryConfig.Builder()
                    .imageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height) {
                            if (TextUtils.isEmpty(path) || imageView == null) {
                                return;
                            }
                            final File file = new File(path);
                            if (!file.exists()) {
                                return;
                            }

                            // Display errors are caught per image and turned into a toast, so one
                            // bad file does not break the picker.
                            try {
                                ConfigHolder.getFreshConfig()
                                        .setLoadingResource(R.drawable.gallery_pick_photo)
                                        .displayWithDefaults("file://" + file.getAbsolutePath(), imageView);
                            } catch (Exception e) {
                                ToastUtils.showToastDefault("若头像上传异常，可尝试更换图片后重试，该问题正在加急优化中");
                                e.printStackTrace();
                            }
                        }
                    })
                    .iHandlerCallBack(pickCallback)
                    .multiSelect(false)
                    // 不开启裁剪功能
                    .crop(false)
                    // 不显示相机按钮
                    .isShowCamera(false)
                    .setProvider(context.getPackageName() + ".gallerypick")// provider
                    .filePath("/Pictures")// 生成图片路径
                    .build();
            if (!AppHolder.isReady()) {
                config.setPickActivity(ShowGalleryPickActivity.class);
            }
            if (context instanceof Activity) {
                requestPermissionsThen(
                        (Activity) context,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GalleryPick.getInstance().setGalleryConfig(config).open(context);
                                } catch (Exception e) {
                                    ToastUtils.showToastRes(R.string.upload_head_retry_tips);
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                GalleryPick.getInstance().setGalleryConfig(config).open(context);
            }
        } catch (Exception e) {
            ToastUtils.showToastRes(R.string.upload_head_retry_tips);
            e.printStackTrace();
        }
    }

    public void pickMultiplePhotosNoVideo(Activity activity, IHandlerCallBack pickCallback, int maxCount, boolean isOpenCamera) {
        // Same as pickMultiplePhotos with video hidden.
        pickMultiplePhotos(activity, pickCallback, maxCount, isOpenCamera, false);
    }

    public void pickMultiplePhotos(final Activity activity,
                                   IHandlerCallBack pickCallback,
                                   int maxCount,
                                   boolean isOpenCamera,
                                   boolean isShowVideo) {
        final GalleryConfig build = new GalleryConfig.Builder()
                .imageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Activity activity,
                                             Context context,
                                             String path,
                                             GalleryImageView imageView,
                                             int width,
                                             int height) {
                        ConfigHolder.getFreshConfig()
                                .setLoadingResource(R.drawable.gallery_pick_photo)
                                .displayWithDefaults(path, imageView);
                    }
                })
                .iHandlerCallBack(pickCallback)
                .multiSelect(true, maxCount)// 选择模式, 最大数量
                .crop(false)// 不开启裁剪功能
                .isShowVideo(isShowVideo)
                .setProvider(activity.getPackageName() + ".gallerypick")// provider
                .filePath("/Pictures")// 生成图片路径
                .isShowCamera(isOpenCamera)// 设置是否显示相机按钮
                .build();
        if (!AppHolder.isReady()) {
            build.setPickActivity(ShowGalleryPickActivity.class);
        }
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // CAMERA is added only when the camera button is shown. Storage permissions are always
        // requested, and the picker opens only after they are granted.
        if (isOpenCamera) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        requestPermissionsThen(activity, permissionList.toArray(new String[]{}), new Runnable() {
            @Override
            public void run() {
                GalleryPick.getInstance().setGalleryConfig(build).open(activity);
            }
        });
    }

    public final File createCropCacheFile(Context context) {
        // Builds only the File object, without creating it on disk. The millisecond timestamp
        // keeps names distinct across crops, for example cropCache_1700000000000.jpg in the app's
        // external cache directory.
        return new File(context.getExternalCacheDir(), String.format("cropCache_%s.jpg", System.currentTimeMillis()));
    }
}
