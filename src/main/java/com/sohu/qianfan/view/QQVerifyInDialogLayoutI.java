/*
 * Inflates the verifying layout into this LinearLayout and puts the string resource passed as
 * hintsStrId into its hint TextView.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class QQVerifyInDialogLayoutI extends LinearLayout {

    public QQVerifyInDialogLayoutI(Context context,int hintsStrId) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_qq_verifying, this, true);
        TextView tvDialogHints = findViewById(R.id.tv_dialog_hints);
        tvDialogHints.setText(hintsStrId);
    }
}
