/*
 * Shows the user's cover pictures in a three-column grid, split into a type 9 (normal) group and a
 * type 11 (special) group, and lets the user delete or add covers. loadCovers fetches the gallery
 * into two lists that the adapter shares. showOnly switches between the loading, error and grid
 * views. An add goes from the popup to the gallery picker or the camera, and then to
 * CropPicActivity. A result that carries a picked path is encoded as JPEG and uploaded, and
 * submitCover then registers it and puts it at the head of the chosen group. mSelectedNormal is
 * set by onAddClick and decides which group each later step of an add uses.
 */
package com.sohu.qianfan.uploadcover;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.bean.CoverPicBean;
import com.sohu.qianfan.bean.UploadImgBean;
import com.sohu.qianfan.view.SelectPicPopupWindow;
import com.sohu.qianfan.qfpermission.PermissionManager;

import app.util2.QianfanApi;

import com.yancy.gallerypick.config.GalleryPick;

import app.net.ResponseCallback;

import com.sohu.qianfan.base.view.ConfirmDialog;

import com.yancy.gallerypick.bean.ImageItem;

import app.upload.CoverSpanSizeLookup;

import app.login2.LoginManager;

import app.runtime.StatsParams;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import app.stat.StatReporter;

import net.zallario.UploadCallback;

import com.sohu.qianfan.utils.LiveApi;

import app.util.BitmapHelper;
import app.util.PhotoPicker;
import app.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 上传封面界面
 */
@Deprecated
public class UpLoadCoverPicActivity extends BaseActivity implements View.OnClickListener, UploadCoverAdapter.OnCoverActionListener {
    /**
     * Used both for the camera intent and for starting CropPicActivity, so onActivityResult
     * handles both results under this one case.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_GALLERY = 4;
    /**
     * Extra key under which the uploaded cover URL is put on the result intent.
     */
    public static final String COVER_PHOTO_KEY = "cover_photo";
    private static final int REQUEST_PERMISSION = 5;
    private static final int REQUEST_PERMISSION_SETTINGS = 101;

    //recyclerview
    RecyclerView contentRecyclerView;
    private UploadCoverAdapter coverAdapter;
    /**
     * Paths last read from the "data" extra in onActivityResult; only the first entry is used.
     */
    private ArrayList<String> selectedPaths;

    //layout
    ViewGroup loadingLayout, errorLayout;

    // data
    private List<CoverPicBean> normalCovers, specialCovers;

    /**
     * True when the add in progress targets the normal (type 9) group. It is saved with the
     * instance state so that a recreated activity keeps the same target.
     */
    boolean mSelectedNormal;
    /**
     * Created on first use by showSelectPicPopup and reused afterwards.
     */
    SelectPicPopupWindow menuWindow;

    /**
     * Both dialogs are built lazily and reused, and neither is given a listener here.
     */
    ConfirmDialog deleteHintDialog, auditFailDialog;

    /**
     * Target file for the camera capture. onActivityResult needs it to be non-null before it
     * passes the shot on to cropping.
     */
    File mPhotoFile;


    /**
     * A null requestCode becomes -1, which Android treats like a plain startActivity, so no result
     * reaches the caller.
     */
    public static void start(Activity activity, Integer requestCode) {
        Intent intent = new Intent(activity, UpLoadCoverPicActivity.class);
        activity.startActivityForResult(intent, requestCode == null ? -1 : requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_upload_coverpic, "封面管理");

        // Order matters here. initRecyclerView uses contentRecyclerView, and through loadCovers
        // the loading and error layouts found here. bindListeners needs the adapter that
        // initRecyclerView creates.
        findViews();
        initRecyclerView();
        bindListeners();
        checkPermissions();
    }

    private void findViews() {
        contentRecyclerView = findViewById(R.id.upload_content_listview);
        loadingLayout = findViewById(R.id.layout_info_loading);
        errorLayout = findViewById(R.id.layout_info_error);
    }

    /**
     * 初始化Recyclerview数据
     */
    private void initRecyclerView() {
        // The adapter is handed these same list objects, so later add and remove calls on them are
        // what it shows after notifyDataSetChanged.
        normalCovers = new ArrayList<>();
        specialCovers = new ArrayList<>();
        coverAdapter = new UploadCoverAdapter(this /* context */,
                normalCovers, specialCovers);

        final int columnCount = 3;

        // 计算单个item所占用的SpanSize
        CoverSpanSizeLookup lookup = new CoverSpanSizeLookup(coverAdapter /* Adapter */,
                columnCount /* SpanCount */);

        // 初始化GridLayoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, columnCount);
        // The lookup decides how many of the three spans each position takes; without it,
        // GridLayoutManager gives every item one span.
        gridLayoutManager.setSpanSizeLookup(lookup);


        contentRecyclerView.setLayoutManager(gridLayoutManager);
        contentRecyclerView.setAdapter(coverAdapter);

        // Loading starts here, after the grid is wired, so the results have an adapter to fill.
        loadCovers();
    }

    private void bindListeners() {
        // Adapter events come back to onAddClick and onPicClick. A click on the error layout
        // reaches onClick and retries loading.
        coverAdapter.setListener(this);
        errorLayout.setOnClickListener(this);
    }

    @Override
    public void onAddClick(boolean normal) {
        // Stored before the popup opens, because the picker, camera and submit callbacks read it
        // only later.
        mSelectedNormal = normal;
        showSelectPicPopup();
    }

    /**
     * Sets the tip icon and makes a tap on it show the audit-failure dialog, which is built on the
     * first tap.
     */
    public void setTipIcon(ImageView mTipIconIv) {
        mTipIconIv.setImageResource(R.drawable.ic_center_cover_icon_tishi);
        mTipIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (auditFailDialog == null) {
                    auditFailDialog = new ConfirmDialog(UpLoadCoverPicActivity.this,
                            R.string.shenhe_fail, R.string.i_konw);
                }
                auditFailDialog.show();
            }
        });

    }

    @Override
    public void onPicClick(CoverPicBean coverPicBean) {
        // Only covers with status 1 are counted. If the tapped cover's group has one or none, a
        // hint dialog is shown and nothing is deleted. For example, with two status-1 covers the
        // confirm dialog appears, and with one it does not.
        if (countValidCovers(coverPicBean.type == 9) <= 1) {
            if (deleteHintDialog == null) {
                deleteHintDialog = new ConfirmDialog(this, R.string.del_cover, R.string.sure);
            }
            deleteHintDialog.show();
            return;
        }
        // A fresh dialog is made for each tap, so that its listener holds the tapped bean.
        ConfirmDialog confirmDialog = new ConfirmDialog(this,
                R.string.sure_del_pic, R.string.cancel, R.string.sure);
        confirmDialog.setListener(new DeleteConfirmListener(this, confirmDialog, coverPicBean));
        confirmDialog.show();
    }

    /**
     * Counts covers with status 1 in the normal list when normal is true, and in the special list
     * otherwise. An empty list gives 0.
     */
    public int countValidCovers(boolean normal) {
        int count = 0;
        for (CoverPicBean item : getCoversFor(normal)) {
            if (item.status == 1) {
                count++;
            }
        }
        return count;
    }

    private void checkPermissions() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,};
        PermissionManager.request(mActivity, permissions, permissions, new PermissionManager.PermissionCallbackAdapter() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(@NonNull List<PermissionManager.NoPermission> deny) {
                super.onDenied(deny);
                // Denials are reported as JSON before any guide is shown.
                StatReporter.reportAttach("deny|permission", new Gson().toJson(deny), StatsParams.getInstance());
                // If the adapter's deniedPermissions list is empty, a one-button dialog offers to
                // ask again. Otherwise the settings guide opens with REQUEST_PERMISSION_SETTINGS,
                // and its button closes this screen.
                if (deniedPermissions.isEmpty()) {
                    PermissionGuideDialog.createOneButtonPermissionDialog(mActivity, requestedPermissions, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkPermissions();
                        }
                    }).show();
                } else {
                    // Coming back from the settings page lands in onActivityResult, which calls
                    // checkPermissions again.
                    PermissionGuideDialog.showActivityPermissionGuide(mActivity, REQUEST_PERMISSION_SETTINGS, deniedPermissions, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            }

            public void onCancel(@NonNull List<String> cancelPermissions) {

            }
        });
    }


    /**
     * 加载封面数据
     */
    private void loadCovers() {
        // The grid and error views stay hidden until the request ends.
        showOnly(loadingLayout);
        QianfanApi.fetchAppGalleries(new ResponseCallback<List<CoverPicBean>>() {
            @Override
            public void onSuccess(@NonNull List<CoverPicBean> coverPicBeans) throws Exception {
                super.onSuccess(coverPicBeans);
                showOnly(contentRecyclerView);
                // Covers of type 9 go to the normal list and covers of type 11 to the special
                // list; any other type is dropped. The lists are appended to and are not cleared
                // first.
                for (CoverPicBean coverPicBean : coverPicBeans) {
                    if (coverPicBean.type == 9) {
                        normalCovers.add(coverPicBean);
                    } else if (coverPicBean.type == 11) {
                        specialCovers.add(coverPicBean);
                    }
                }
                coverAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                // A server error and a transport failure both show the error layout, and a click
                // on it calls loadCovers again.
                showOnly(errorLayout);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                showOnly(errorLayout);
            }
        });
    }

    private void showSelectPicPopup() {
        // The click listener is bound only once. It reads mSelectedNormal only when the picker or
        // camera finishes, so the same popup serves every later add.
        if (menuWindow == null) {
            //实例化SelectPicPopupWindow
            menuWindow = new SelectPicPopupWindow(UpLoadCoverPicActivity.this,
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            int i = v.getId();
                            if (i == R.id.bt_gallery) {
                                menuWindow.dismiss();
                                // The gallery result comes back through pickListener.
                                PhotoPicker.getInstance().pickImageWithStorage(UpLoadCoverPicActivity.this, pickListener, true);
                            } else if (i == R.id.bt_take_photo) {
                                menuWindow.dismiss();
                                // The file is made before the intent is sent, so the camera writes
                                // to it and onActivityResult can find it afterwards.
                                mPhotoFile = createCameraFile();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
                                startActivityForResult(intent, REQUEST_CAPTURE);
                            }
                        }
                    });
        }
        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.uc_root_ll),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置窗口显示的位置
    }

    /**
     * Builds a file under DCIM/Camera on external storage, creating the folder if needed. The name
     * is IMG_ plus the current time to the second, ending in .jpg. An existing file with that name
     * is deleted, so two shots taken in the same second reuse one path.
     */
    private static File createCameraFile() {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "/DCIM/Camera");
        dir.mkdirs();
        String path = root.toString() + "/DCIM/Camera";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        File file = new File(path, format.format(date) + ".jpg");
        if (file.isFile()) {
            file.delete();
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        // Only the error layout is registered with this listener, so a tap on it retries the load.
        if (v.getId() == R.id.layout_info_error) {
            loadCovers();
        }
    }

    /**
     * Returns the list that the current add targets.
     */
    public List<CoverPicBean> getSelectedCovers() {
        return getCoversFor(mSelectedNormal);
    }

    /**
     * Returns the list field itself. DeleteCoverCallback and submitCover change it in place and
     * then refresh the adapter.
     */
    public List<CoverPicBean> getCoversFor(boolean normal) {
        return normal ? normalCovers : specialCovers;
    }

    /**
     * Package-level access so that DeleteCoverCallback can refresh the grid after a delete.
     */
    UploadCoverAdapter getCoverAdapter() {
        return coverAdapter;
    }

    /**
     * Receives the gallery picker's result; only onSuccess does anything.
     */
    IHandlerCallBack pickListener = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError() {
        }

        @Override
        public boolean onImageClick(ImageItem item) {
            return false;
        }

        @Override
        public void onSuccess(List<String> paths) {
            // The pick ends silently on a null or empty result, an empty first path, or a path
            // with no file on disk.
            if (paths == null || paths.size() == 0) {
                return;
            }
            String srcPath = paths.get(0);
            if (TextUtils.isEmpty(srcPath)) {
                return;
            }
            File srcFile = new File(srcPath);
            if (!srcFile.exists()) {
                return;
            }
            Uri sourceUri = Uri.fromFile(srcFile);
            // Only the first path is cropped. The aspect string is "640x640" for the normal group
            // and "510x740" otherwise, each with its matching title.
            CropPicActivity.start(UpLoadCoverPicActivity.this, sourceUri, REQUEST_CAPTURE,
                    new String[]{mSelectedNormal ? "640x640" : "510x740"},
                    new String[]{mSelectedNormal ? "选取封面一" : "选取封面二"});
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Views other than the three state views are ignored and visibility stays as it was. For one
     * of the three, all three are hidden and then the given one is shown.
     */
    void showOnly(View viewId) {
        if (viewId == errorLayout || viewId == loadingLayout || viewId == contentRecyclerView) {
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            contentRecyclerView.setVisibility(View.GONE);
            viewId.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes that match no case are ignored after the superclass has handled them.
        switch (requestCode) {
            case REQUEST_CAPTURE: {
                // Needs both a capture file and RESULT_OK, so a cancelled camera does nothing.
                if (mPhotoFile != null && resultCode == RESULT_OK) {
                    Uri currentPhotoUri = Uri.fromFile(mPhotoFile);
                    CropPicActivity.start(UpLoadCoverPicActivity.this, currentPhotoUri, REQUEST_CAPTURE,
                            new String[]{mSelectedNormal ? "640x640" : "510x740"},
                            new String[]{mSelectedNormal ? "选取封面一" : "选取封面二"});
                }
            }
            break;
            case 291: {
                if (resultCode == RESULT_OK) {
                    // The first entry of the "data" string list is parsed as a Uri and uploaded. A
                    // parse exception leaves uri null and skips the upload.
                    selectedPaths = data.getStringArrayListExtra("data");
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        Uri uri = null;
                        try {
                            uri = Uri.parse(selectedPaths.get(0));
                        } catch (Exception e) {
                        }
                        if (uri != null) {
                            uploadImage(uri);
                        }
                    }
                }
            }
            break;
            case REQUEST_PERMISSION_SETTINGS: {
                // Asks for the permissions again once the user returns from the settings page
                // opened by the denial guide.
                checkPermissions();
            }
        }
    }

    private void uploadImage(Uri uri) {
        // If the bitmap for the Uri cannot be loaded, the upload ends before any dialog is made.
        Bitmap bm = BitmapHelper.loadBitmapFromMediaUri(UpLoadCoverPicActivity.this, uri);
        if (bm == null) {
            return;
        }
        final Dialog loadingDialog = LoginManager.createLoadingDialog(UpLoadCoverPicActivity.this);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail at the cost of size, and the whole byte array
        // is sent in one request.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        LiveApi.uploadPic(out.toByteArray(), new UploadCallback<UploadImgBean>() {
            @Override
            public void onSuccess(@NonNull UploadImgBean uploadImgBean) throws Exception {
                super.onSuccess(uploadImgBean);
                // The upload only stores the image. submitCover then registers its URL and size
                // with the gallery.
                submitCover(uploadImgBean.url, uploadImgBean.width, uploadImgBean.height, loadingDialog);
            }

            @Override
            public void onError(int code, @NonNull String error) throws Exception {
                super.onError(code, error);
                showUploadError(error);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                showUploadError(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * A null or empty message falls back to a generic upload-failure toast.
     */
    void showUploadError(String error) {
        if (TextUtils.isEmpty(error)) {
            ToastUtils.showToastDefault("上传失败");
        } else {
            ToastUtils.showToastDefault(error);
        }
    }

    void submitCover(String url, int width, int height, Dialog loadingDialog) {

        int type;
        // Normal covers are type 9 and special covers type 11, the same codes loadCovers sorts by.
        if (mSelectedNormal) {
            type = 9;
        } else {
            type = 11;
        }
        QianfanApi.uploadAppGallery(url, width, height, type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                // The new bean is built locally from the submitted type and url, with -1 for its
                // other two constructor values, and is not fetched again.
                CoverPicBean coverPicBean = new CoverPicBean(type, -1, -1, url);
                List<CoverPicBean> picBeans = getSelectedCovers();
                // Keeps a full group at ten. With ten covers, the tenth is removed and the new one
                // goes first, which leaves ten.
                if (picBeans.size() >= 10) {
                    picBeans.remove(9);
                }
                picBeans.add(0, coverPicBean);
                coverAdapter.notifyDataSetChanged();

                // The uploaded URL goes back under COVER_PHOTO_KEY to any caller that started this
                // screen with a request code.
                Intent intent = new Intent();
                intent.putExtra(COVER_PHOTO_KEY, url);
                setResult(RESULT_CANCELED, intent);
            }

            @Override
            public void onError(int code, @NonNull String error) throws Exception {
                super.onError(code, error);
                showUploadError(error);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                showUploadError(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the gallery picker's shared state before the activity is torn down.
        GalleryPick.getInstance().clear();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with onRestoreInstanceState, so an add that resumes after recreation still
        // targets the group picked before.
        outState.putBoolean("mSelectedNormal", mSelectedNormal);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSelectedNormal = savedInstanceState.getBoolean("mSelectedNormal");
    }
}
