/*
 * Modal notice that shows an anchor name and a message and stays open until its button is pressed.
 * The constructor sets up a full-screen, untitled, transparent window, inflates the layout and
 * binds the views, so the setters work right after construction. The three-argument constructor
 * fills both texts at once.
 */
package com.sohu.qianfan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

public class ViolationDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public TextView anchorNameView;
    public TextView msgContentView;
    public Button knowButton;

    public ViolationDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_violation);
        // The back key and outside touches are ignored, which leaves the button as the only way
        // out.
        setCancelable(false);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        anchorNameView = (TextView) findViewById(R.id.tvAnchorName);
        msgContentView = (TextView) findViewById(R.id.tvMsgContent);
        knowButton = (Button) findViewById(R.id.btnIKnow);
        knowButton.setOnClickListener(this);
    }

    public void setAnchorName(@Nullable String anchorName) {
        // A null or empty name is shown as blank text rather than left as it was.
        if (TextUtils.isEmpty(anchorName)) {
            anchorName = "";
        }
        anchorNameView.setText(anchorName);
    }

    public void setMsgContent(@Nullable String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        msgContentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnIKnow:
                this.cancel();
                break;
        }
    }

    public ViolationDialog(Context context, String anchorName, String content) {
        this(context);
        setAnchorName(anchorName);
        setMsgContent(content);
    }

    /**
     * Replaces the default cancel handler from onClick, so the given listener has to close the
     * dialog itself if it should close.
     */
    public void setButtonListener(View.OnClickListener listener) {
        knowButton.setOnClickListener(listener);
    }
}
