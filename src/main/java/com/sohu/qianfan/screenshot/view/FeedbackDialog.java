/*
 * Shows the saved capture above a text box. On submit it decodes the file, JPEG-encodes it and
 * uploads the bytes. FeedbackUploadListener then passes the returned image address to
 * sendFeedback, and FeedbackRequestCallback dismisses the dialog when that request finishes.
 * Submit only hides the dialog, so those later callbacks still have a live instance to dismiss.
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
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ApiRequests;
import app.live.LiveNetApi;
import app.graphics.PermissionUtils;

import java.io.ByteArrayOutputStream;

class FeedbackDialog extends AlertDialog implements TextWatcher, View.OnClickListener {

    private EditText contentEditText;
    private TextView submitButton;

    private String imagePath;

    FeedbackDialog(Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
        View layout = View.inflate(context, R.layout.float_window_feedback, null);
        setView(layout);
        // The dialog is built from a Service context, so it needs an overlay window type: a system
        // alert with overlay permission, otherwise a toast-type window.
        if (PermissionUtils.hasFloatPermission(context)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        bindViews(layout);
    }

    private void bindViews(View layout) {
        SimpleDraweeView preview = (SimpleDraweeView) layout.findViewById(R.id.iv_screen_shot_show);
        contentEditText = (EditText) layout.findViewById(R.id.et_content);
        submitButton = (TextView) layout.findViewById(R.id.tv_summit);

        // imagePath is a plain file path, so it is turned into a file URI for the image view.
        preview.setImageURI(Uri.parse("file://" + imagePath));

        contentEditText.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit is enabled only while the box holds at least one character, so clearing the text
        // disables it again.
        if (contentEditText.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_summit) {
            submitFeedback();
        }
    }

    private void submitFeedback() {
        // decodeFile gives null for a missing or non-image file; then nothing is uploaded and the
        // dialog just hides.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            uploadImage(bitmap);
            // Recycling here is fine because compressToJpeg has already copied the pixels into a
            // byte array.
            bitmap.recycle();
        }
        hide();
    }

    private void uploadImage(Bitmap bitmap) {
        byte[] bs = compressToJpeg(bitmap);
        LiveNetApi.uploadPhoto(bs, new FeedbackUploadListener(this), new UploadErrorListener(this));
    }

    void sendFeedback(String image) {
        ApiRequests.sendFeedback(contentEditText.getText().toString(), image, new FeedbackRequestCallback(this));
    }

    private byte[] compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

}
