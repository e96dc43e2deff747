/*
 * A progress dialog for video editing, created only through its Builder, which applies the
 * progress_dialog style, disables cancelling and removes the title. onCreate inflates the layout
 * at 70% of the screen width and applies any stored message. The close button is shown only when a
 * close listener was given. The listener is held weakly and is told when the button is tapped.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianliyanlib.view.TrailerloadProgressView;

import java.lang.ref.WeakReference;

import com.sohu.qianfan.R;

/**
 * 进度条对话框
 */
@NBSInstrumented
public class VideoEditProgressDialog extends Dialog implements View.OnClickListener {
    private TrailerloadProgressView progressBar;
    private TextView messageView;
    private String message;
    private int progress;
    private WeakReference<CloseListener> closeListener;
    private static final String TAG = "VideoEditProgressDialog";

    /**
     * Both constructors are private, so instances come only from Builder.build.
     */
    private VideoEditProgressDialog(Context context) {
        super(context);
    }

    private VideoEditProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_edit_progress);
        View dialogLayout = findViewById(R.id.root);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Example: on a 1080-pixel-wide screen the dialog is 756 pixels wide.
        dialogLayout.getLayoutParams().width = (int) (dm.widthPixels * 0.7F);
        progressBar = (TrailerloadProgressView) findViewById(R.id.progress_bar);
        findViewById(R.id.close_dialog).setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.message_view);
        // A message stored before the dialog is first shown is applied here.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // Without a listener the close button keeps the visibility set in the layout.
        if (closeListener != null) {
            findViewById(R.id.close_dialog).setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCloseListener(CloseListener closeListener) {
        if (closeListener != null) {
            // Null is ignored, so an earlier listener stays in place. The weak reference means the
            // dialog does not keep the listener alive.
            this.closeListener = new WeakReference<>(closeListener);
        }
    }

    /**
     * Only works after onCreate has run, because progressBar and messageView are set there.
     * Progress is a percentage: 45 becomes a rate of 0.45.
     */
    public void setProgress(int progress, String message) {
        this.progress = progress;
        this.progressBar.setRate(progress * 1.0F / 100);
        // An empty or null message keeps the text already shown.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
            this.messageView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The listener may have been collected, so its reference is checked first. The dialog does
        // not dismiss itself here; the listener decides what happens.
        if (closeListener != null && closeListener.get() != null) {
            closeListener.get().onClose();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface CloseListener {
        void onClose();
    }

    public static class Builder {
        private CloseListener closeListener;
        private String message;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCloseListener(CloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public VideoEditProgressDialog build() {
            VideoEditProgressDialog progressDialog = new VideoEditProgressDialog(context, R.style.progress_dialog);

            if (closeListener != null) {
                progressDialog.setCloseListener(closeListener);
            }
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            // Window features must be requested before the content view is set, and that happens
            // later in onCreate.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            return progressDialog;
        }
    }

}
