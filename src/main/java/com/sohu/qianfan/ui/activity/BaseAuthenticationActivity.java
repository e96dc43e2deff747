/*
 * Base for authentication screens that collect up to five photos, upload them and submit a form,
 * with subclasses hooking in through onUserLoaded, onPhotosChanged, onUploadSuccess,
 * onCommitSuccess and hasUnsavedChanges. loadUserInfo fills user, the pickers fill photoPaths,
 * uploadPhotos turns those paths into URLs passed to onUploadSuccess, and commit submits a bean
 * and reports through onCommitSuccess. One lazily created loading dialog is shared by every
 * network step. The committed flag, set on a successful submit, lets finish close without the
 * unsaved-changes prompt, and adding photos is gated by a runtime permission request handled
 * through PermissionCheckCallback.
 */
package com.sohu.qianfan.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.bean.AuthenticationCommitBean;
import com.sohu.qianfan.bean.UserBean;
import com.sohu.qianfan.space.adapter.SpacePhotoAdapter;
import com.sohu.qianfan.utils.photogallery.BigPictureConfig;
import com.sohu.qianfan.utils.photogallery.BigPictureManager;
import com.sohu.qianfan.qfpermission.PermissionManager;
import app.util.PhotoPicker;
import app.util.ToastUtils;

import app.util2.DensityUtil;
import app.util2.QianfanApi;

import app.login2.LoginManager;

import com.yancy.gallerypick.bean.ImageItem;

import com.yancy.gallerypick.config.GalleryPick;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.net.ResponseCallback;
import app.net.Response;

import androidx.recyclerview.widget.DefaultItemAnimator;
import app.ui.ImageUploader;

import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * Listens both to the picker buttons and to its own photo grid, where onItemClick receives the
 * add, delete and preview taps.
 */
public abstract class BaseAuthenticationActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerViewAdapter.ItemClickListener<String> {

    public static final int STATUS_DRAFT = -10;
    public static final int STATUS_INVALID = -2;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_REJECTED = 3;
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    public static final String KEY_STATUS = "key_status";

    public UserBean user;
    public Dialog loadingDialog;
    /**
     * Picked local file paths in display order; the photo adapter is built on this list, and the
     * upload converts each entry to a file Uri.
     */
    public List<String> photoPaths = new ArrayList<>();
    public SpacePhotoAdapter photoAdapter;
    public RecyclerView photoRecycler;
    /**
     * Photo grid columns; maxPhotoCount is given to the adapter and caps how many photos the
     * picker may add.
     */
    public final int spanCount = 4;
    public final int maxPhotoCount = 5;
    public Button commitButton;

    /**
     * Shows the shared loading dialog, fetches the user and stores it in user before calling
     * onUserLoaded; any failure, including a null body, shows a non-cancelable dialog whose retry
     * runs this method again and whose other button closes the screen.
     */
    public void loadUserInfo() {
        showLoading();
        QianfanApi.fetchUserInfo(new ResponseCallback<UserBean>() {
            @Override
            public void onSuccess(@NonNull UserBean userBean) throws Exception {
                super.onSuccess(userBean);
                // A null user goes through the same retry path as a network failure, so
                // onUserLoaded never sees a null user.
                if (userBean == null) {
                    onErrorOrFail();
                    return;
                }
                user = userBean;
                onUserLoaded();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity, R.string.connect_error_tip, R.string.out, R.string.retry);
                confirmDialog.setDialogCancelable(false);
                confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        confirmDialog.dismiss();
                        loadUserInfo();
                    }

                    @Override
                    public void onNegativeClick() {
                        confirmDialog.dismiss();
                        BaseAuthenticationActivity.this.finish();
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onFinish() {
                // Dismisses the loading dialog when the request ends, whatever the outcome.
                super.onFinish();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                super.onResponse(response);
            }
        });
    }

    /**
     * Hook run after user is set; empty here.
     */
    public void onUserLoaded() {
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hook run after photos are added or one is removed; empty here.
     */
    public void onPhotosChanged() {

    }

    /**
     * photoRecycler must be assigned before this runs; binds the adapter to photoPaths with the
     * adapter's own add button turned off.
     */
    public void initPhotoList() {
        photoAdapter = new SpacePhotoAdapter(photoPaths);
        photoAdapter.setMaxCount(maxPhotoCount);
        photoAdapter.setShowAddButton(false);
        photoAdapter.setItemClickListener(this);
        photoRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        // Two decorations are added and RecyclerView sums their offsets: this one gives each side
        // half of the 2.5dp value in integer pixels, so 5px becomes 2 per side, plus the full
        // value below.
        photoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            int offset = DensityUtil.dpToPx(hostActivity, 2.5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = outRect.right = offset / 2;
                outRect.bottom = offset;
            }
        });
        photoRecycler.setAdapter(photoAdapter);
        // Adds 1.5dp on every side on top of the first decoration.
        photoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            int offset = DensityUtil.dpToPx(hostActivity, 1.5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = offset;
                outRect.right = offset;
                outRect.left = offset;
                outRect.bottom = offset;
            }
        });
    }

    /**
     * Hook for subclasses; returning false here means finish never prompts unless it is
     * overridden.
     */
    public boolean hasUnsavedChanges() {
        return false;
    }

    /**
     * Asks before leaving when there are unsaved changes that were not submitted; the exit button
     * goes through finishSuper, because calling finish again would show the same dialog.
     */
    @Override
    public void finish() {
        if (hasUnsavedChanges() && !committed) {
            final PermissionGuideDialog dialog = PermissionGuideDialog.createDialog(hostActivity, false);
            dialog.setCancelable(false);
            dialog.setTitleText(hostActivity.getResources().getString(R.string.niuren_tips));
            dialog.setMessageText(hostActivity.getResources().getString(R.string.if_exit_edit, getTitle().toString()));
            dialog.setLeftButtonText(hostActivity.getResources().getString(R.string.niuren_exit));
            dialog.setRightButtonText(hostActivity.getResources().getString(R.string.niuren_continue_edit));
            dialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finishSuper();
                }
            });
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            super.finish();
        }
    }

    /**
     * Calls the platform finish directly, skipping the unsaved-changes check in the override.
     */
    private void finishSuper() {
        super.finish();
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, String obj, Object[] ids) {
        switch (v.getId()) {
            case R.id.add_pic: {
                // The picker opens only after the storage, camera and audio permissions are
                // granted.
                requestPermissions(this, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // A full list shows a toast instead of the picker; otherwise the picker
                        // may add only the free slots, so with 3 photos up to 2 more can be
                        // chosen.
                        if (photoPaths.size() >= 5) {
                            ToastUtils.showToastDefault("图片不能超过5张!");
                        } else {
                            PhotoPicker.getInstance().pickMultiplePhotos(BaseAuthenticationActivity.this, photoPickCallback, maxPhotoCount - photoPaths.size(), true, false);
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showToastDefault("获取权限失败");
                    }
                });
            }
            break;
            case R.id.photo_del:
                // Uses the holder's current adapter position so the right photo is removed even
                // after earlier removals shifted the items.
                int position = holder.getAdapterPosition();
                photoAdapter.removeItem(position);
                onPhotosChanged();
                break;
            case R.id.photo_im:
                int clickPosition = holder.getAdapterPosition();
                // Opens the full-screen viewer on the tapped photo with deleting disabled.
                BigPictureConfig config = new BigPictureConfig()
                        .setShowDelete(false)
                        .setPaths(photoPaths)
                        .setPosition(clickPosition);
                BigPictureManager.getInstance()
                        .setConfig(config)
                        .startGallery(this, null);
                break;
        }
    }

    /**
     * Outcome of requestPermissions: onGranted runs the guarded action, and onDenied shows a toast
     * in onItemClick.
     */
    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    /**
     * Shared result handler for every picker call; only a successful pick changes state.
     */
    public IHandlerCallBack photoPickCallback = new IHandlerCallBack() {
        @Override
        public void onSuccess(List<String> paths) {
            // Null or empty results return early without calling onPhotosChanged.
            if (paths == null || paths.size() == 0) {
                return;
            }
            List<String> temp = new ArrayList<>();
            for (String path : paths) {
                // Drops empty paths and paths whose file does not exist, so the upload only sees
                // existing files.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    temp.add(path);
                }
            }
            photoPaths.addAll(temp);
            photoAdapter.notifyDataSetChanged();
            onPhotosChanged();
        }

        @Override
        public boolean onImageClick(ImageItem image) {
            return false;
        }

        @Override
        public void onStart() {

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
     * Code 102 shows the pending-review toast; every other code, including the -1 used for upload
     * and request failures, shows the network-error toast.
     */
    public void showCommitError(int code) {
        if (code == 102) {
            ToastUtils.showToastDefault("正在审核中");
        } else {
            ToastUtils.showToastDefault("网络连接失败，请重试");
        }
    }

    /**
     * Requests storage read and write, camera and microphone together; PermissionCheckCallback
     * keeps this activity, the target activity and the listener so its retry dialog can run this
     * same request again.
     */
    public final void requestPermissions(final Activity activity, final PermissionListener listener) {
        final String[] requestPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA
                , Manifest.permission.RECORD_AUDIO
        };
        PermissionManager.request(activity, requestPermissions, requestPermissions, new PermissionCheckCallback(this, listener, activity, requestPermissions));
    }

    /**
     * Creates one non-cancelable loading dialog on first use and reuses it, showing it only when
     * hidden so repeated calls never stack dialogs.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoginManager.createLoadingDialog(hostActivity);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showCommitSuccess() {
        // The confirm button calls this class's finish, which skips the unsaved-changes prompt
        // only if committed is already true.
        final ConfirmDialog dialog = new ConfirmDialog(hostActivity, R.string.niuren_commit_success, R.string.niuren_sure);
        dialog.setDialogCancelable(false);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                BaseAuthenticationActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Converts each path in photoPaths to a file Uri and uploads them all in one ImageUploader
     * run.
     */
    public void uploadPhotos() {
        showLoading();
        List<Uri> list = new ArrayList<>();
        for (String photoPath : photoPaths) {
            list.add(Uri.fromFile(new File(photoPath)));
        }
        new ImageUploader(hostActivity, list, new ImageUploader.Callback() {
            @Override
            public void start() {

            }

            @Override
            public void onComplete(List<String> urls) {
                // A null or empty URL list counts as an error; a non-empty one goes to
                // onUploadSuccess, and here the loading dialog is dismissed only on the error
                // path.
                if (urls != null && urls.size() > 0) {
                    onUploadSuccess(urls);
                } else {
                    onError();
                }
            }

            @Override
            public void onError() {
                showCommitError(-1);
                dismissLoading();
            }
        }).execute();
    }

    public void onUploadSuccess(Object result) {
    }

    /**
     * Set by onCommitSuccess; while true, finish closes without asking about unsaved changes.
     */
    public boolean committed = false;

    /**
     * Shows loading, submits the bean and routes a server error code, or -1 for a failure, to
     * showCommitError; onFinish dismisses loading in every case.
     */
    public void commit(AuthenticationCommitBean commitBean) {
        showLoading();
        QianfanApi.submitAuthentication(commitBean, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                onCommitSuccess(s);
            }

            @Override
            public void onError(int code, @NonNull String desc) throws Exception {
                super.onError(code, desc);
                showCommitError(code);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                showCommitError(-1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                super.onResponse(response);
            }
        });
    }

    /**
     * Overrides must keep calling this, or committed stays false and finish keeps prompting after
     * a successful submit.
     */
    public void onCommitSuccess(Object result) {
        committed = true;
    }

    @Override
    public void onClick(View v) {
        // Both picker buttons deliver their results to photoPickCallback.
        switch (v.getId()) {
            case R.id.bt_gallery:
                PhotoPicker.getInstance().pickSinglePhoto(this, photoPickCallback);
                break;
            case R.id.bt_take_photo:
                PhotoPicker.getInstance().pickImage(this, photoPickCallback);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to the closing
        // window; GalleryPick's state is cleared as well.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        GalleryPick.getInstance().clear();
        super.onDestroy();
    }

    /**
     * Static bridge that runs a's permission request; RetryPermissionListener uses it to repeat a
     * denied request.
     */
    public static void requestPermissionsFor(BaseAuthenticationActivity a, final Activity activity, final PermissionListener listener) {
        a.requestPermissions(activity, listener);
    }
}
