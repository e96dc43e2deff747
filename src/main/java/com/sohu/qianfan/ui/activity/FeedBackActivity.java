/*
 * Collects feedback text, an optional contact, the time of the problem and up to three photos,
 * then sends them as a GET request. Tapping submit disables the button and shows a progress
 * dialog. With no photos, submit runs at once; otherwise uploadPhotos uploads them first and
 * passes the resulting URL, or null on failure, to submit on the UI thread. submit checks the text
 * and time, builds the parameters and sends them. Each early return in submit, and the request's
 * onFinish, re-enable the button and close the dialog. photoPaths is used by the adapter, the
 * picker callback, the picture viewer and the upload.
 */
package com.sohu.qianfan.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.SpaceMediaInfo;
import com.sohu.qianfan.space.adapter.SpacePhotoAdapter;
import com.sohu.qianfan.utils.photogallery.BigPictureConfig;
import com.sohu.qianfan.utils.photogallery.BigPictureManager;
import com.sohu.qianfan.view.SelectDatePopupWindow;
import com.sohu.qianfan.view.SelectPicPopupWindow;

import app.runtime.DeviceInfo;
import app.stat.StatReporter;
import app.util.PhotoPicker;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.AccountHelper;
import app.util2.DensityUtil;
import app.util2.EmojiUtil;

import app.ui.ImageUploadHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.yancy.gallerypick.bean.ImageItem;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements BaseRecyclerViewAdapter.ItemClickListener<String>, View.OnClickListener {

    public static final String TAG = "FeedBackActivity";

    public static final String FEEDBACK_URL = "https://api.example/config/feedback.do";

    /**
     * Only triggers the length toast in the content watcher; text beyond it is not cut off.
     */
    public static final int MAX_CONTENT_LENGTH = 100;

    public EditText contentEdit;
    public EditText contactEdit;
    public View submitButton;
    public RecyclerView photoList;
    public GridLayoutManager layoutManager;
    public List<String> photoPaths;//选择发布图片结构
    public SpaceMediaInfo mediaInfo;//发布空间图片信息类
    public SpacePhotoAdapter photoAdapter;
    public TextView timeText;
    public TextView countText;
    public SelectPicPopupWindow picPopup;
    public ProgressDialog progressDialog;

    /**
     * Sets the adapter's max count and the gallery pick size, while onItemClick checks against the
     * literal 3.
     */
    public final int maxPhotos = 3;

    /**
     * Does nothing when the dialog was never created or is already hidden, so every exit path can
     * call it.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void submit(@Nullable String imgUrl) {
        String content = contentEdit.getText().toString();
        String phone = contactEdit.getText().toString();
        // Blank or whitespace-only content is refused before any request. The button and dialog
        // are restored here because onClick left them disabled and shown.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showToastDefault("请输入反馈内容");
            submitButton.setEnabled(true);
            dismissProgress();
            return;
        }
        if (EmojiUtil.containsEmoji(content)) {
            ToastUtils.showToastDefault("该功能暂不支持输入表情");
            submitButton.setEnabled(true);
            dismissProgress();
            return;
        }

        String uid = UserPrefs.getUserId();
        // TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("content", content);
        // "#" stands in for userId when no user is stored, and phone is always "#". The contact
        // text is sent under the email key only when it is not blank.
        map.put("userId", TextUtils.isEmpty(uid) ? "#" : uid);
        map.put("phone", "#");
        if (!TextUtils.isEmpty(phone.trim())) {
            map.put("email", phone);
        }
        map.put("system", DeviceInfo.getInstance().getSystemVersion());
        map.put("atype", Build.MODEL);

        String timestamp;
        try {
            String t = timeText.getText().toString();
            // The time is read back from timeText. A time later than now cancels the submit, while
            // text that does not parse as yyyy-MM-dd HH:mm:ss falls back to the current time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            long time = format.parse(t).getTime();
            if (System.currentTimeMillis() - time >= 0) {
                timestamp = time + "";
            } else {
                ToastUtils.showToastDefault("发生问题时间不能晚于当前时间");
                submitButton.setEnabled(true);
                dismissProgress();
                return;
            }
        } catch (Exception e) {
            timestamp = System.currentTimeMillis() + "";
        }

        map.put("eventTimestamp", timestamp);
        // picUrl is left out when there were no photos or the upload failed.
        if (imgUrl != null) {
            map.put("picUrl", imgUrl);
        }

        map.put("version", DeviceInfo.getInstance().getAppVersion());

        HttpRequest.get(FEEDBACK_URL, map)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) {
                        // A successful submit clears the text and closes the screen; onDestroy
                        // then releases the dialog.
                        ToastUtils.showToastDefault("提交成功，感谢您的反馈");
                        contentEdit.setText("");
                        finish();
                    }

                    @Override
                    public void onError(int statusCode, @NonNull String errorMsg) {
                        ToastUtils.showToastDefault(errorMsg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        ToastUtils.showToastDefault("网络连接异常，请检查网络配置");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after the request ends, restoring the button and dialog that
                        // onClick changed.
                        submitButton.setEnabled(true);
                        dismissProgress();
                    }
                });
    }

    public final void initView() {
        contentEdit = (EditText) findViewById(R.id.et_msg);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        submitButton = findViewById(R.id.btn_summit);
        submitButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            public CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs before afterTextChanged on every change, so lastText is
                // already set when it is read below.
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 100 characters restCount is 0, and the toast then repeats on every further
                // change.
                int restCount = MAX_CONTENT_LENGTH - s.length();
                if (restCount <= 0) {
                    ToastUtils.showToastDefault("最多可输入100字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button's enabled state follows whether lastText is empty.
                if (lastText.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        photoPaths = new ArrayList<>();
        mediaInfo = new SpaceMediaInfo();
        // photoPaths is handed to the adapter, and pickCallback adds to this list and then
        // notifies the adapter.
        photoAdapter = new SpacePhotoAdapter(photoPaths);
        photoAdapter.setMaxCount(maxPhotos);
        photoAdapter.setItemClickListener(this);

        photoList = findViewById(R.id.edit_photo_list);
        // Four photos per row.
        layoutManager = new GridLayoutManager(this, 4);
        photoList.setLayoutManager(layoutManager);
        photoList.setItemAnimator(new DefaultItemAnimator());

        photoList.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int spacing = DensityUtil.dp2px(FeedBackActivity.this, 2.5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Half the spacing on each side places neighbours one full spacing apart. For
                // example, where spacing is 5 px, each side gets 2 px through integer division, so
                // neighbours sit 4 px apart and rows sit 5 px apart.
                outRect.left = outRect.right = spacing / 2;
                outRect.bottom = spacing;
            }
        });
        photoList.setAdapter(photoAdapter);

        findViewById(R.id.rl_time).setOnClickListener(this);
        timeText = findViewById(R.id.tv_time);
        // Starts at the current time; showDatePopup replaces it, and submit parses it back.
        timeText.setText(getCurrentTime());
    }

    @Override
    public void onItemClick(View parent, RecyclerView.ViewHolder holder, String item, Object[] extra) {
        int id;
        // The id of the tapped view inside the item picks the action.
        id = parent.getId();
        if (id == R.id.add_pic) {
            // Keeps the picker from opening once three photos are chosen.
            if (photoPaths.size() >= 3) {
                ToastUtils.showToastDefault("图片不能超过3张!");
                return;
            }
            showPicPopup();
        } else if (id == R.id.photo_del) {
            // Uses the holder's current adapter position so the removed photo is the one tapped,
            // even after earlier removals shifted the list.
            int pos = holder.getAdapterPosition();
            photoAdapter.removeItem(pos);
        } else if (id == R.id.photo_im) {
            int pos = holder.getAdapterPosition();
            // Opens the picture viewer at the tapped photo with its delete option hidden.
            BigPictureConfig config = new BigPictureConfig().setShowDelete(false).setPaths(photoPaths)
                    .setPosition(pos);
            BigPictureManager.getInstance().setConfig(config)
                    .startGallery(this, null);
        }
    }


    //开启窗口，调用相册或拍照
    public final void showPicPopup() {
        if (picPopup == null) {
            // The popup gets this activity as its click listener, which is how bt_take_photo and
            // bt_gallery reach onClick. It is created once and reused.
            picPopup = new SelectPicPopupWindow(this, this);
        }
        picPopup.showAtLocation(photoList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public final void showDatePopup() {
        // A new popup is built each time, and the chosen date string replaces timeText for submit
        // to parse.
        SelectDatePopupWindow timePopup = new SelectDatePopupWindow(this, new SelectDatePopupWindow.DateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                timeText.setText(date);
            }
        });
        timePopup.showAtLocation((View) findViewById(R.id.rl_time), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        }
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_time:
                showDatePopup();
                break;
            case R.id.btn_summit:
                StatReporter.report(107071, 107, null);
                // Disabled before any work so further taps cannot start a second submit until
                // submit or its callback re-enables it.
                submitButton.setEnabled(false);
                showProgress();
                if (photoPaths.isEmpty()) {
                    submit(null);
                } else {
                    uploadPhotos();
                }
                break;
            case R.id.bt_take_photo:
                // These buttons belong to the popup made by showPicPopup, so picPopup has already
                // been created when they are clicked.
                picPopup.dismiss();
                PhotoPicker.getInstance().pickImageWithStorage(this, pickCallback, false);
                break;
            case R.id.bt_gallery:
                picPopup.dismiss();
                // Asks only for the free slots; with one photo already chosen, up to two more can
                // be picked.
                PhotoPicker.getInstance().pickMultiplePhotos(this, pickCallback,
                        maxPhotos - photoPaths.size(), false, false);
                break;
            default:
                break;
        }
    }

    public IHandlerCallBack pickCallback = new IHandlerCallBack() {
        @Override
        public void onSuccess(List<String> pickedPaths) {
            if (pickedPaths == null || pickedPaths.size() == 0) {
                return;
            }
            List<String> path = new ArrayList<>();
            for (String str : pickedPaths) {
                // Drops empty paths and paths whose file does not exist before adding the rest to
                // photoPaths.
                if (!TextUtils.isEmpty(str) && new File(str).exists()) {
                    path.add(str);
                }
            }
            photoPaths.addAll(path);
            photoAdapter.notifyDataSetChanged(); //刷新图片的list
        }

        @Override
        public boolean onImageClick(ImageItem item) {
            return false;
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onCancel() {

        }
    };

    public final String getCurrentTime() {
        return AccountHelper.formatTime(System.currentTimeMillis());
    }

    public final void uploadPhotos() {
        // Uploads all chosen photos and moves both results to the UI thread before calling submit,
        // which reads and changes views. A failed upload still submits the text, without picUrl.
        ImageUploadHelper.upload(this, photoPaths, false,
                new ImageUploadHelper.ResultListener() {
                    @Override
                    public void onSuccess(String imgUrl) {
                        FeedBackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submit(imgUrl);
                            }
                        });
                    }

                    @Override
                    public void failed() {
                        FeedBackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submit(null);
                            }
                        });
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_feedback, "意见反馈");
        initView();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        progressDialog = null;
        // Empties the photo list when the screen is destroyed.
        photoPaths.clear();
    }
}
