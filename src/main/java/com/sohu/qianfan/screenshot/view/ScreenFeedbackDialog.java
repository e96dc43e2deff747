/*
 * Shows a dialog that previews a screenshot file and collects feedback text, and submits the two
 * together in two network steps. The submit button is enabled only while the text field is
 * non-empty. A tap decodes the file, compresses it to JPEG bytes and uploads it through LiveApi.
 * The upload's success callback passes the returned URL on to QianfanApi.submitFeedback. The
 * dialog is hidden while these requests run and is dismissed when feedback submission finishes or
 * when the image upload fails.
 */
package com.sohu.qianfan.screenshot.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.UploadImgBean;

import app.util.ToastUtils;

import com.sohu.qianfan.utils.LiveApi;

import app.graphics.PermissionUtils;

import app.util2.QianfanApi;

import java.io.ByteArrayOutputStream;

import app.net.ResponseCallback;

import net.zallario.UploadCallback;

class ScreenFeedbackDialog extends AlertDialog implements TextWatcher, View.OnClickListener {

    public EditText contentEditText;

    public Button submitButton;

    public String filePath;

    public ScreenFeedbackDialog(Context context, String imagePath) {
        super(context);
        filePath = imagePath;
        View view = View.inflate(context, R.layout.float_window_feedback, null);
        setView(view);
        // The dialog is built from a non-activity context, so it needs a system window type: a
        // system alert when overlay permission is granted, otherwise the toast type.
        if (PermissionUtils.hasFloatPermission(context)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        // Runs after setView, so the views it looks up belong to the dialog's own content.
        initViews(view);
    }

    //压缩bitmap为byte[]
    public final byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Uses JPEG at quality 100. Compression into the in-memory stream is synchronous, so the
        // caller gets every byte before this returns.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    //提交反馈
    public final void submitFeedback(String imageUrl) {
        // The text is read when the upload has succeeded, not when the button was tapped, so it
        // includes any edits made in between.
        String content = contentEditText.getText().toString();
        QianfanApi.submitFeedback(content, imageUrl, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                ToastUtils.showToastDefault("反馈成功！");
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtils.showToastDefault("反馈失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome's toast, so the dialog is dismissed whether or not the
                // submission succeeded.
                dismiss();
            }
        });
    }

    //处理view
    public final void initViews(View view) {
        SimpleDraweeView screenShotShowImage = (SimpleDraweeView) view.findViewById(R.id.iv_screen_shot_show);
        contentEditText = (EditText) view.findViewById(R.id.et_content);
        submitButton = (Button) view.findViewById(R.id.btn_summit);
        screenShotShowImage.setImageURI(Uri.parse("file://" + this.filePath));
        contentEditText.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 上传截屏
     */
    public final void uploadScreenshot() {
        // Decoding runs on the thread that handles the click, which is the UI thread.
        Bitmap bitmap = BitmapFactory.decodeFile(this.filePath);
        uploadImage(bitmap);
        // The pixels were already copied into a byte array inside compressToBytes, so recycling
        // here does not affect the pending upload.
        bitmap.recycle();
        // Uses hide rather than dismiss, so the dialog stays alive until the network callbacks
        // dismiss it.
        hide();
    }

    public final void uploadImage(Bitmap bitmap) {
        LiveApi.uploadPic(compressToBytes(bitmap), new UploadCallback<UploadImgBean>() {
            @Override
            public void onSuccess(@NonNull UploadImgBean uploadImgBean) throws Exception {
                super.onSuccess(uploadImgBean);
                // The two requests are chained: feedback is sent only once the image URL is known.
                submitFeedback(uploadImgBean.url);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtils.showToastDefault("图片上传失败，请重试");
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The submit button is the only view that registers this listener.
        if (view.getId() == R.id.btn_summit) {
            uploadScreenshot();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, typing "a" enables the button, and deleting that last character disables it
        // again.
        if (contentEditText.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
