/*
 * Runs the edit-profile screen: it loads the user's profile and birthday setting and, when the
 * cached user info marks a real-name anchor, a photo wall, and lets each row be changed through
 * popups, child activities or server update calls. The avatar and wall photos share one pipeline:
 * a picker popup passes the first chosen file to a cropper (request code 3), onActivityResult
 * hands the crop to saveCroppedAvatar, which JPEG-encodes it for uploadHeadImage, and then the
 * photoType field decides whether updateHeadPicture or updateWallPhoto records the uploaded image.
 * photoType is set when the avatar row or an empty wall slot is tapped. The wall adapter holds
 * approved photos, then pending ones, plus a trailing placeholder with an empty picture that
 * updatePhotoCount restores after each load, upload or delete while there is room. refreshData
 * runs on every onResume, so returning from a child activity reloads every section.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.medivh.libjepgturbo.jepgcompress.CompressCore;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.UserPhotosAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.BirthdayInfoBean;
import com.sohu.qianfan.bean.EditPhotoWallBean;
import com.sohu.qianfan.bean.PhotoWallCheck;
import com.sohu.qianfan.bean.PhotoWallImgBean;
import com.sohu.qianfan.bean.UploadImgBean;
import com.sohu.qianfan.bean.UserBean;
import com.sohu.qianfan.view.SelectCityPopupWindow;
import com.sohu.qianfan.view.SelectPicPopupWindow;
import com.sohu.qianfan.view.SelectSexPopupWindow;

import app.util.PhotoPicker;
import app.util.ToastUtils;
import app.util.UserPrefs;

import com.sohu.qianfan.utils.LiveApi;

import app.image.ConfigHolder;

import app.login2.LoginManager;

import app.util2.IoUtil;
import app.util2.QianfanApi;
import app.util2.StoragePaths;

import app.net.Response;
import app.net.ResponseCallback;

import app.stat.StatReporter;

import app.log.qf.Logger;

import app.prefs.NewFunctionTips;

import net.zallario.UploadCallback;

import com.yancy.gallerypick.config.GalleryPick;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import com.yancy.gallerypick.bean.ImageItem;

import com.sohu.qianfan.base.view.ConfirmDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MyInfoActivity";

    /**
     * Intent extra key for the new nickname or avatar URL returned to the caller;
     * RESULT_UPDATE_NAME and RESULT_AVATAR_CHANGED go in as the result code, and because setResult
     * overwrites, only the last change made on this screen is reported.
     */
    public static final String RESULT_KEY = "result";
    public static final int RESULT_UPDATE_NAME = 2;
    public static final int RESULT_AVATAR_CHANGED = 3;
    /**
     * Labels written into sexView after a successful sex update; loadUserInfo maps the server
     * values "1" and "2" to these same two strings.
     */
    public static final String MALE = "男";
    public static final String FEMALE = "女";
    /**
     * Same text that loadUserInfo and markEmptyFields write, as a literal, into rows the profile
     * leaves empty.
     */
    public static final String NOT_SET = "未设置";
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView sexView;
    public TextView birthdayView;
    public TextView cityView;
    public TextView emailView;
    public TextView signatureView;
    public TextView unidView;
    /**
     * The user-id row and the cover-picture row of the older info layout; null in this one.
     */
    public TextView userIdView;
    public View coverPicView;

    public TextView setAvatarView;
    public View birthdayRedDotView;
    public View loadingLayout;
    public View errorLayout;
    public ScrollView contentLayout;
    /**
     * Each popup is created on first use and then reused, so whatever it holds, such as the city
     * selection, carries over between openings.
     */
    public SelectPicPopupWindow picPopupWindow;
    public SelectSexPopupWindow sexPopupWindow;
    public SelectCityPopupWindow cityPopupWindow;
    public File avatarFile;
    /**
     * Crop destination, set in photoPickCallback just before the cropper starts and read back by
     * saveCroppedAvatar once request code 3 returns RESULT_OK.
     */
    public Uri cropUri;
    public PhotoPicker imagePicker;
    /**
     * Decides where the next finished upload is recorded; it is read when the upload returns, so
     * it follows the last avatar or wall tap rather than the one that started the upload.
     */
    public PhotoType photoType = PhotoType.HEAD_PICTURE;
    /**
     * Latest profile from loadUserInfo; null until the first fetch succeeds, which is why the
     * nickname, signature and city handlers check it first.
     */
    public UserBean userBean;

    /**
     * Holds PhotoWallImgBean items where status 1 marks an approved photo, status 0 a pending one,
     * and an empty pic the add placeholder.
     */
    public UserPhotosAdapter photosAdapter;
    public LinearLayout photosContainer;
    public RecyclerView photosRecyclerView;
    /**
     * Adapter position of the wall slot last tapped; updateWallPhoto writes the uploaded photo
     * into this position, replacing the placeholder there.
     */
    public int selectedPhotoIndex = 0;
    public TextView photoCountView;

    /**
     * Given to both picker calls in onClick; only onSuccess does work, turning the picked file
     * into a crop request.
     */
    public IHandlerCallBack photoPickCallback = new IHandlerCallBack() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> pathList) {
            try {
                // Only the first path is used; an empty list, an empty path or a file that does
                // not exist ends here with no toast.
                if (pathList != null && pathList.size() != 0) {
                    String path = pathList.get(0);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    final File file = new File(path);
                    if (!file.exists()) {
                        return;
                    }
                    // getUriForFile needs a FileProvider declared with exactly this authority;
                    // without one it throws, and the catch below shows the retry tip.
                    final Uri tmpUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".gallerypick", file);
                    cropUri = getImagePicker().getCropOutputUri(mActivity);
                    // request code 3 is handled in onActivityResult, output size 640x640
                    getImagePicker().startCrop(MyInfoActivity.this, tmpUri, cropUri, 3, 640, 640);
                }
            } catch (Exception e) {
                ToastUtils.showToastRes(R.string.upload_head_retry_tips);
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public boolean onImageClick(ImageItem imageItem) {
            return false;
        }
    };

    /**
     * Target of the next upload; both targets go through the same picker, crop and upload steps
     * and differ only in the final server call.
     */
    public enum PhotoType {
        HEAD_PICTURE, PHOTOS_WALL
    }


    /**
     * Handles the child-click on an item's btnDelete: after the user confirms, the photo's id and
     * the position tapped go to deletePhotoRequest, and cancelling only closes the dialog.
     */
    private void onPhotoDeleteClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.btnDelete) {
            PhotoWallImgBean photo = photosAdapter.getData().get(position);
            if (photo != null) {
                ConfirmDialog dialog = new ConfirmDialog(this, "是否确认删除此照片？", R.string.cancel, R.string.confirm);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        final String photoId = photo.getId() + "";
                        // The position is the one captured when the button was tapped;
                        // deletePhotoRequest removes that same index if the server answers 200.
                        deletePhotoRequest(photoId, position);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * The popup's two buttons come back to onClick as bt_pop_male and bt_pop_female, since this
     * activity is passed as its listener.
     */
    public final void showSexPopup() {
        if (sexPopupWindow == null) {
            sexPopupWindow = new SelectSexPopupWindow(this, this);
        }
        sexPopupWindow.showAtLocation((View) findViewById(R.id.rl_avatar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shared failure path for the upload callbacks: closes the loading dialog and toasts the
     * server message, or a generic upload-failed text when the message is null or empty, as on a
     * network failure, where null is passed.
     */
    public final void dismissDialogWithMessage(Dialog dialog, String msg) {
        dialog.dismiss();
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToastDefault("上传失败");
        } else {
            ToastUtils.showToastDefault(msg);
        }
    }

    /**
     * Second step of an avatar change: tells the server to use the image already uploaded to url,
     * closes the loading dialog from uploadHeadImage on every outcome, and on success updates
     * avatarView and the activity result.
     */
    public final void updateHeadPicture(final String url, int width, int height, final Dialog dialog) {
        QianfanApi.uploadPic(url, width, height, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                dialog.dismiss();
                boolean isCheck = false;
                String checkMsg = null;
                // pic keeps the uploaded URL only if the response is not valid JSON; once parsing
                // succeeds, optString replaces it, with an empty string if the key is missing.
                String pic = url;
                try {
                    JSONObject object = new JSONObject(s);
                    isCheck = object.optBoolean("audit", false);
                    checkMsg = object.optString("text", "");
                    pic = object.optString("pic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // audit true means the new avatar waits for review: the old one stays on screen,
                // no result is set, and only the text message, if any, is shown.
                if (!isCheck) {
                    ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(pic, avatarView);
                    setAvatarView.setTextColor(getResources().getColor(R.color.white_bg_text1));
                    ///将更新后的头像路径返回给上一个页面
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY, pic);
                    setResult(RESULT_AVATAR_CHANGED, intent);
                }
                if (!TextUtils.isEmpty(checkMsg)) {
                    ToastUtils.showToastDefault(checkMsg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                dismissDialogWithMessage(dialog, null);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                dismissDialogWithMessage(dialog, msg);
            }
        });
    }

    /**
     * First step of every photo change: shows a loading dialog, uploads the JPEG bytes, and hands
     * the stored URL and size to updateHeadPicture or updateWallPhoto, which close that dialog; on
     * an upload error the dialog is closed here.
     */
    public final void uploadHeadImage(byte[] bytes, final int width, final int height) {

        final Dialog dialog = LoginManager.createLoadingDialog(this);

        LiveApi.uploadPic(bytes, new UploadCallback<UploadImgBean>() {
            @Override
            public void onSuccess(@NonNull UploadImgBean bean) throws Exception {
                Logger.log("uploadHeadToSohu", "onSuccess " + bean);
                super.onSuccess(bean);
                // Branches on photoType as it stands now; the width and height passed on come from
                // the upload response rather than the bitmap.
                if (photoType == PhotoType.HEAD_PICTURE) {
                    updateHeadPicture(bean.url, bean.width, bean.height, dialog);
                } else {
                    updateWallPhoto(bean.url, bean.width, bean.height, dialog);
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                dismissDialogWithMessage(dialog, msg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                dismissDialogWithMessage(dialog, null);
            }
        });
    }


    /**
     * Records an uploaded image as a wall photo in the slot at selectedPhotoIndex and refreshes
     * the count and placeholder.
     */
    public final void updateWallPhoto(final String url, int width, int height, final Dialog dialog) {
        Logger.log("uploadWallPhotos", "url is " + url);
        QianfanApi.uploadPhotoWall(url, width, height, new ResponseCallback<PhotoWallImgBean>() {

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                dismissDialogWithMessage(dialog, msg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                dismissDialogWithMessage(dialog, null);
            }

            @Override
            public void onResponse(@NonNull Response<PhotoWallImgBean> response) throws Exception {
                final String msg = response.getMessage();
                Logger.log("uploadWallPhotos", "onResponse: " + msg);
                // The loading dialog is closed before the code check, so it goes away on any
                // response, including non-200 codes.
                dialog.dismiss();
                if (response.getCode() == 200) {
                    String checkMsg = response.getData().getText();
                    String avatar = response.getData().getPic();

                    if (!TextUtils.isEmpty(checkMsg)) {
                        ToastUtils.showToastDefault(checkMsg);
                    }
                    // A non-empty pic replaces the tapped placeholder and shows a notice that the
                    // photo awaits review; with an empty pic the slot is left as it was.
                    if (!TextUtils.isEmpty(avatar)) {
                        photosAdapter.setData(selectedPhotoIndex, response.getData());
                        final ConfirmDialog cDialog = new ConfirmDialog(MyInfoActivity.this, "上传成功，审核通过后即可使用", R.string.confirm);
                        cDialog.setSingleListener(() -> dismissDialog(cDialog));
                        cDialog.show();
                    }
                    updatePhotoCount();
                } else {
                    ToastUtils.showToastDefault(response.getBody());
                }
            }

            private void dismissDialog(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the count text and the trailing placeholder in step with the adapter; it runs after
     * every wall load, upload and delete, success or failure.
     */
    public final void updatePhotoCount() {
        int itemCount = photosAdapter.getItemCount();
        if (!photosAdapter.hasAddItem()) {
            int photoCount = photosAdapter.getItemCount();
            photoCountView.setText("照片 (" + photoCount + "/9)");
            // Example: four photos and no placeholder show 4/9 and get a placeholder appended,
            // five items in all; at nine items none is appended, so no further slot can be tapped.
            if (itemCount > 0 && itemCount < 9) {
                //缺少加号，需要手动添加，以便添加照片
                photosAdapter.addData(new PhotoWallImgBean(0, "", "", 0));
            } else if (itemCount == 0) {
                photosAdapter.setNewData(new ArrayList<>());
                photosAdapter.addData(new PhotoWallImgBean(0, "", "", 0));
            }
        } else {
            // The placeholder is left out of the count, so six items including it show 5/9; the
            // clamp keeps the text at 0 for an empty list.
            int photoCount = photosAdapter.getItemCount() - 1;
            photoCount = photoCount >= 0 ? photoCount : 0;
            photoCountView.setText("照片 (" + photoCount + "/9)");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only the crop, nickname and email results; any other request code falls through
        // to the super call, which runs for every code.
        switch (requestCode) {
            // crop result
            case 3:
                Logger.d(TAG, "onActivityResult INTENT_CROP resultCode==" + resultCode);
                if (resultCode == RESULT_OK) {
                    saveCroppedAvatar();
                }
                break;
            // nickname result
            case 10:
                // A null intent means the child closed without returning data, so the row and the
                // activity result stay as they were.
                if (intent != null) {
                    String nickname = intent.getStringExtra("update_name_result");
                    nicknameView.setText(nickname);
                    nicknameView.setTextColor(getResources().getColor(R.color.black));
                    ///将更新后的昵称返回给上一个页面
                    Intent intent1 = new Intent();
                    intent1.putExtra(RESULT_KEY, nickname);
                    setResult(RESULT_UPDATE_NAME, intent1);
                }
                break;
            // email result
            case 11:
                if (intent != null) {
                    String result = intent.getStringExtra("emailResult");
                    emailView.setText(result);
                    emailView.setTextColor(getResources().getColor(R.color.black));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_info_nick:
                if (userBean != null && nicknameView != null && nicknameView.getText() != null) {
                    UpdateNameActivity.start(this, nicknameView.getText().toString(), 2, userBean.getNicknameLimit());
                }
                break;
            case R.id.bt_pop_male:
                if (sexPopupWindow != null) {
                    sexPopupWindow.dismiss();
                }

                // Sex goes to the server as "1" or "2"; the row label changes only if
                // updateInfoField's request succeeds.
                final TreeMap<String, String> param1 = new TreeMap<>();
                param1.put("sex", "1");
                updateInfoField(param1, sexView, MALE);

                break;
            case R.id.bt_pop_female:
                if (sexPopupWindow != null) {
                    sexPopupWindow.dismiss();
                }
                final TreeMap<String, String> param2 = new TreeMap<>();
                param2.put("sex", "2");
                updateInfoField(param2, sexView, FEMALE);
                break;
            case R.id.bt_take_photo:
                // Both photo sources close the popup first and deliver the chosen file to
                // photoPickCallback, which continues into cropping.
                picPopupWindow.dismiss();
                getImagePicker().pickImageWithStorage(this, photoPickCallback, false);
                break;
            case R.id.bt_gallery:
                picPopupWindow.dismiss();
                getImagePicker().pickSinglePhoto(this, photoPickCallback);
                break;
            case R.id.tv_select_city_sure:
                // The shown text joins province and city with no separator, the same format
                // loadUserInfo uses; the popup closes right after the request starts, before any
                // answer.
                final TreeMap<String, String> param = new TreeMap<>();
                param.put("city", cityPopupWindow.getCurrentCity());
                param.put("province", cityPopupWindow.getCurrentProvince());
                updateInfoField(param, cityView, cityPopupWindow.getCurrentProvince() + cityPopupWindow.getCurrentCity());
                cityPopupWindow.dismiss();
                break;
            case R.id.rl_avatar:
                // Reset here because tapping an empty wall slot leaves photoType at PHOTOS_WALL.
                photoType = PhotoType.HEAD_PICTURE;
                showAvatarPopup();
                break;
            case R.id.rl_sex:
                showSexPopup();
                break;
            case R.id.rl_city:
                showCityPopup();
                break;
            case R.id.rl_info_signature:
                if (userBean != null) {
                    StatReporter.report(107028, 107, null);
                    SignatureActivity.startWithSignature(userBean.getSignature(), this);
                }
                break;
            case R.id.rl_email:
                UpdateEmailActivity.start(this, emailView.getText().toString());
                break;
            case R.id.rl_birthday:
                StatReporter.report(107056, 107, null);
                // The dot is hidden and marked seen before leaving, so initViews keeps it hidden
                // on later visits.
                birthdayRedDotView.setVisibility(View.GONE);
                NewFunctionTips.markAnchorBirthdaySeen();
                BirthdayPartyActivity.start(this);
                break;
            case R.id.layout_info_error:
                // Retry from the error screen: shows the loading layout until loadUserInfo's
                // callback picks either the content or the error layout again.
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                refreshData();
                break;
            case R.id.rl_info_unid:
                StatReporter.report(107090, 107, "");
                MallActivity.startWithTitle(this, "靓号");
                break;
            case R.id.rl_address:
                UpdateUserPostActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Only binds views and listeners; no data is fetched until onResume calls refreshData.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_myinfo, "编辑资料");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // GalleryPick is a shared instance, so its state is cleared here along with the callback
        // field that was handed to it.
        GalleryPick.getInstance().clear();
        photoPickCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every section on each resume, so rows edited in child activities show the
        // server's current values.
        refreshData();
    }

    /**
     * 设置单例图片选择器，避免创建两个
     */
    public final PhotoPicker getImagePicker() {
        if (imagePicker == null) {
            imagePicker = new PhotoPicker();
        }
        return imagePicker;
    }

    /**
     * Builds the drag-to-reorder helper for the photo grid; setupPhotoListeners attaches it to
     * photosRecyclerView.
     */
    @NonNull
    public final ItemTouchHelper getItemTouchHelper() {
        // Drag is allowed in all four directions because the photos sit in a three-column grid;
        // the swipe flags are 0, so items are never swiped away.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                //得到拖动ViewHolder的position
                int fromPosition = viewHolder.getAdapterPosition();
                //得到目标ViewHolder的position
                int toPosition = target.getAdapterPosition();
                PhotoWallImgBean imgBean1 = photosAdapter.getData().get(fromPosition);
                // Placeholders (empty pic) and pending photos (status 0) can neither be dragged
                // nor be dropped on.
                if (imgBean1 == null || imgBean1.getPic().isEmpty() || imgBean1.getStatus() == 0) {
                    return false;
                }
                PhotoWallImgBean imgBean2 = photosAdapter.getData().get(toPosition);
                //空数据或者正在审核的照片不能响应拖动操作
                if (imgBean2 == null || imgBean2.getPic().isEmpty() || imgBean2.getStatus() == 0) {
                    return false;
                }
                // ItemTouchHelper calls onMove each time the dragged item passes another, so one
                // drag can send several sort requests, each carrying the order at that step.
                photosAdapter.moveItem(fromPosition, toPosition);
                final String ids = photosAdapter.getUploadedIdsText();
                Logger.log("sortPhotos", "onMove: " + ids);
                requestPhotoSort(ids);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };

        return new ItemTouchHelper(callback);
    }

    /**
     * Starts the profile, birthday and, for real-name anchors, photo wall requests together; they
     * return independently, and only the profile request switches the loading, error and content
     * layouts.
     */
    public final void refreshData() {
        loadUserInfo();
        loadBirthdayInfo();
        // The flag comes from the cached user info rather than a fresh fetch; the container is
        // only made visible here, otherwise it keeps its layout state.
        final boolean realNameAnchor = UserPrefs.loadUserInfo().getRealNameAnchor();
        if (realNameAnchor) {
            photosContainer.setVisibility(View.VISIBLE);
            loadPhotoWall();
        }
    }

    /**
     * Wires the wall: tapping the placeholder opens the photo popup, the delete button goes to
     * onPhotoDeleteClick, and drag reorders photos.
     */
    public final void setupPhotoListeners() {
        photosAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPhotoIndex = position;
                final PhotoWallImgBean wallImgBean = photosAdapter.getData().get(position);
                // Only the placeholder, whose pic is empty, opens the picker; tapping a real photo
                // just updates selectedPhotoIndex.
                if (wallImgBean.getPic().isEmpty()) {
                    photoType = PhotoType.PHOTOS_WALL;
                    showAvatarPopup();
                }
            }
        });

        photosAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onPhotoDeleteClick(adapter, view, position);

        });

        //注册拖拽事件
        getItemTouchHelper().attachToRecyclerView(photosRecyclerView);
    }

    /**
     * Binds every row, sets this activity as the click listener for the rows onClick handles, and
     * builds the photo grid; it must run before refreshData, whose callbacks write into these
     * views.
     */
    public final void initViews() {
        loadingLayout = findViewById(R.id.layout_info_loading);
        errorLayout = findViewById(R.id.layout_info_error);
        errorLayout.setOnClickListener(this);
        contentLayout = (ScrollView) findViewById(R.id.layout_info_content);
        RelativeLayout nicknameLayout = (RelativeLayout) findViewById(R.id.rl_info_nick);
        nicknameLayout.setOnClickListener(this);
        findViewById(R.id.rl_avatar).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        View birthdayLayout = findViewById(R.id.rl_birthday);
        // The birthday row is shown only for anchors, and its red dot only while the birthday
        // feature has not been marked seen.
        birthdayLayout.setVisibility(UserPrefs.isAnchor() ? View.VISIBLE : View.GONE);
        birthdayLayout.setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_info_unid).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        unidView = (TextView) findViewById(R.id.tv_info_unid);
        setAvatarView = (TextView) findViewById(R.id.tv_set_info_avatar);
        avatarView = (ImageView) findViewById(R.id.iv_info_avater);
        nicknameView = (TextView) findViewById(R.id.tv_info_nickname);
        sexView = (TextView) findViewById(R.id.tv_info_sex);
        birthdayView = (TextView) findViewById(R.id.tv_info_birthday);
        cityView = (TextView) findViewById(R.id.tv_info_city);
        emailView = (TextView) findViewById(R.id.tv_info_email);
        findViewById(R.id.rl_info_signature).setOnClickListener(this);
        signatureView = (TextView) findViewById(R.id.tv_info_signature);
        birthdayRedDotView = findViewById(R.id.birthday_red_dot_view);
        birthdayRedDotView.setVisibility(NewFunctionTips.isAnchorBirthdayNew() ? View.VISIBLE : View.GONE);

        photosContainer = findViewById(R.id.photos_container_ll);
        photosRecyclerView = findViewById(R.id.photosRecyclerView);
        photoCountView = findViewById(R.id.photo_count_tv);
        photosAdapter = new UserPhotosAdapter();
        photosRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photosRecyclerView.setAdapter(photosAdapter);
        setupPhotoListeners();
    }

    /**
     * Turns the cropped image into upload bytes and also keeps a local copy under the app's root
     * folder; it runs only after a successful crop.
     */
    public final void saveCroppedAvatar() {
        ByteArrayOutputStream out = null;
        try {
            final Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), cropUri);
            if (photo == null) {
                ToastUtils.showToastDefault("裁剪失败");
                return;
            }
            out = new ByteArrayOutputStream();
            // A quality-100 JPEG of the cropped bitmap; these bytes and the bitmap's width and
            // height go to uploadHeadImage.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);     //压缩空间
            byte[] picData = out.toByteArray();
            uploadHeadImage(picData, photo.getWidth(), photo.getHeight());

            // The upload has already started, so a failure from here on does not stop it; an
            // existing file is deleted first, otherwise its parent folder is created.
            File file = new File(StoragePaths.getRootDir() + "avatar/head.jpg");
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }

            file.createNewFile();
            String avatarPath = file.getAbsolutePath();
            CompressCore.compressToFile(photo, 100, avatarPath, true);

        } catch (Exception e) {
            // a failed crop shows the retry tip; a failed local save is ignored
            if (out == null) {
                ToastUtils.showToastRes(R.string.upload_head_retry_tips);
            }
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    /**
     * The profile's province and city are preselected only when the popup is first created; if
     * userBean was still null then, later openings keep whatever the popup holds.
     */
    public final void showCityPopup() {
        if (cityPopupWindow == null) {
            cityPopupWindow = new SelectCityPopupWindow(this, this, false);
            if (userBean != null) {
                cityPopupWindow.selectProvinceAndCity(userBean.getProvince(), userBean.getCity());
            }
        }
        cityPopupWindow.showAtLocation((View) findViewById(R.id.rl_city), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public final void showAvatarPopup() {
        if (picPopupWindow == null) {
            picPopupWindow = new SelectPicPopupWindow(this, this);
        }

        picPopupWindow.showAtLocation((View) findViewById(R.id.rl_avatar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends the new photo order; the local order moved by onMove is not put back on failure or a
     * non-200 code, and only the latter shows a toast of the body.
     */
    public final void requestPhotoSort(String ids) {
        QianfanApi.sortPhotoWall(ids, new ResponseCallback<String>() {

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                final String msg = response.getData();
                Logger.log("sortPhotos", "onResponse: " + msg);
                if (response.getCode() != 200) {
                    ToastUtils.showToastDefault(response.getBody());
                }
            }
        });
    }

    /**
     * Sends one profile change; the row is given the new text and black colour only on success,
     * and on a network failure or server error it stays as it was while a toast explains.
     */
    public final void updateInfoField(final TreeMap<String, String> param, final TextView view, final String text) {
        QianfanApi.updateUserInfo(param, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                //将更新后的性别和 地点更新
                view.setTextColor(getResources().getColor(R.color.black));
                view.setText(text);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.connect_error_tip);
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                ToastUtils.showToastRes(R.string.update_info_fail_please_try_again);
            }
        });
    }


    /**
     * Deletes one wall photo on the server, then removes it from the adapter only on code 200.
     */
    public final void deletePhotoRequest(final String photoId, int pos) {
        QianfanApi.deletePhotoWall(photoId, new ResponseCallback<String>() {
            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                updatePhotoCount();
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                final String msg = response.getData();
                Logger.log("delPhoto", "onResponse: " + msg);
                if (response.getCode() == 200) {
                    photosAdapter.remove(pos);
                } else {
                    ToastUtils.showToastDefault(response.getBody());
                }
                // Runs on every outcome, as in onErrorOrFail above, so the count text and
                // placeholder match what the adapter now holds.
                updatePhotoCount();
            }
        });
    }

    /**
     * Fills the birthday row from the server: an isOpen of 1 shows one label, any other value the
     * other; on failure the row keeps its text.
     */
    public final void loadBirthdayInfo() {
        QianfanApi.fetchBirthdayInfo(UserPrefs.getUserId(), new ResponseCallback<BirthdayInfoBean>() {
            @Override
            public void onSuccess(@NonNull BirthdayInfoBean birthdayInfoBean) throws Exception {
                if (birthdayInfoBean != null) {
                    birthdayView.setText(birthdayInfoBean.getIsOpen() == 1 ? "已开启" : "未开启");
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
            }
        });
    }

    /**
     * Rebuilds the wall from the server's approved list and pending list; on failure the current
     * items stay and only updatePhotoCount runs.
     */
    public final void loadPhotoWall() {
        QianfanApi.fetchEditPhotoWall(new ResponseCallback<EditPhotoWallBean>() {
            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                updatePhotoCount();
            }

            @Override
            public void onResponse(@NonNull Response<EditPhotoWallBean> response) throws Exception {
                final String msg = String.valueOf(response.getData());
                Logger.log("getEditPhotoWallData", "onResponse: " + msg);
                if (response.getCode() == 200) {
                    // The adapter is emptied before refilling, which also drops the old
                    // placeholder, so the list holds only server photos until updatePhotoCount
                    // runs.
                    List<PhotoWallCheck> photoList = response.getData().getPhotoList();
                    List<PhotoWallCheck> checkList = response.getData().getCheckList();
                    //先清空原有数据
                    photosAdapter.setNewData(new ArrayList<>());

                    //正常列表数据
                    if (!photoList.isEmpty()) {
                        // Approved photos come first with status 1, then pending ones with status
                        // 0, which the drag callback refuses to move.
                        List<PhotoWallImgBean> list = new ArrayList<>();
                        for (PhotoWallCheck checkBean : photoList) {
                            list.add(new PhotoWallImgBean(checkBean.getId(), checkBean.getAvatar(), "", 1));
                        }
                        photosAdapter.addData(list);
                    }
                    //审核列表数据
                    if (!checkList.isEmpty()) {
                        List<PhotoWallImgBean> list1 = new ArrayList<>();
                        for (PhotoWallCheck checkBean : checkList) {
                            list1.add(new PhotoWallImgBean(checkBean.getId(), checkBean.getAvatar(), "", 0));
                        }
                        photosAdapter.addData(list1);
                    }
                    // This count includes pending photos; updatePhotoCount below rewrites the same
                    // text and adds the placeholder, so 3 approved and 2 pending show 5/9 and end
                    // as six items.
                    int photoCount = photosAdapter.getItemCount();
                    photoCountView.setText("照片 (" + photoCount + "/9)");
                } else {
                    ToastUtils.showToastDefault(response.getBody());
                }
                updatePhotoCount();
            }
        });
    }

    /**
     * Marks each text row the bean leaves empty as not set, in the theme colour, as loadUserInfo does.
     */
    public void markEmptyFields(UserBean bean) {
        // The two arrays are matched by index, so a new row must go at the same position in both;
        // the city row counts as empty when either province or city is empty, and filled rows are
        // left untouched.
        TextView[] views = {nicknameView, sexView, cityView, emailView, signatureView};
        boolean[] empty = {TextUtils.isEmpty(bean.getNickname()), TextUtils.isEmpty(bean.getSex()),
                TextUtils.isEmpty(bean.getProvince()) || TextUtils.isEmpty(bean.getCity()),
                TextUtils.isEmpty(bean.getEmail()), TextUtils.isEmpty(bean.getSignature())};
        for (int i = 0; i < views.length; i++) {
            if (empty[i]) {
                views[i].setTextColor(getResources().getColor(R.color.app_theme));
                views[i].setText("未设置");
            }
        }
    }

    /**
     * Fetches the profile, fills every text row and the avatar, and switches the screen from
     * loading to content on success or to the error layout on failure.
     */
    public final void loadUserInfo() {
        QianfanApi.fetchUserInfo(new ResponseCallback<UserBean>() {
            @Override
            public void onSuccess(@NonNull UserBean userInfo) {
                // Stored before any view work, since the nickname, signature and city handlers
                // read it later.
                userBean = userInfo;
                //头像
                if (TextUtils.isEmpty(userBean.getAvatar())) {
                    setAvatarView.setTextColor(getResources().getColor(R.color.app_theme));
                } else {
                    ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(userBean.getAvatar(), avatarView);
                }

                // The unique-id row is only written when the value is non-null, so a missing id
                // leaves the layout's text.
                if (userBean.getUnId() != null) {
                    unidView.setText(userBean.getUnId());
                }
                //昵称
                final String nickname = userBean.getNickname();
                if (TextUtils.isEmpty(nickname)) {
                    nicknameView.setTextColor(getResources().getColor(R.color.app_theme));
                    nicknameView.setText("未设置");
                } else {
                    nicknameView.setText(nickname);
                }
                //性别
                if (TextUtils.isEmpty(userBean.getSex())) {
                    sexView.setTextColor(getResources().getColor(R.color.app_theme));
                    sexView.setText("未设置");
                } else if (TextUtils.equals(userBean.getSex(), "1")) {
                    sexView.setText("男");
                } else if (TextUtils.equals(userBean.getSex(), "2")) {
                    sexView.setText("女");
                } else {
                    // Values other than "1" and "2" are shown exactly as the server sent them.
                    sexView.setText(userBean.getSex());
                }
                //地区
                if (TextUtils.isEmpty(userBean.getProvince()) || TextUtils.isEmpty(userBean.getCity())) {
                    cityView.setTextColor(getResources().getColor(R.color.app_theme));
                    cityView.setText("未设置");
                } else {
                    cityView.setText(userBean.getProvince() + userBean.getCity());
                }
                //邮箱
                if (TextUtils.isEmpty(userBean.getEmail())) {
                    emailView.setTextColor(getResources().getColor(R.color.app_theme));
                    emailView.setText("未设置");
                } else {
                    emailView.setText(userBean.getEmail());
                }
                //签名
                if (TextUtils.isEmpty(userBean.getSignature())) {
                    signatureView.setTextColor(getResources().getColor(R.color.app_theme));
                    signatureView.setText("未设置");
                } else {
                    signatureView.setText(userBean.getSignature());
                }

                // Success is the only path that reveals the content; onErrorOrFail shows the error
                // layout, whose click retries through refreshData.
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

    }

}
