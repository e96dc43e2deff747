package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;

import app.runtime.SwitchConfig;

import report.ReportDialog;

/**
 * Bottom sheet for picking a report target: the 12318 web page, the in-app ReportDialog, or
 * cancel.
 */
public class LiveShowReportTypeDialog extends BaseGravityDialog implements View.OnClickListener {

    public LiveShowReportTypeDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_report_type_select;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onContentReady(View content) {
        // When SwitchConfig.report12318 is off, the 12318 button is hidden and gets no listener,
        // so its click case is never reached.
        if (SwitchConfig.report12318) {
            content.findViewById(R.id.btn_report_to_12318).setOnClickListener(this);
        } else {
            content.findViewById(R.id.btn_report_to_12318).setVisibility(View.GONE);
        }
        content.findViewById(R.id.btn_report_to_qianfan).setOnClickListener(this);
        content.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_report_to_12318:
                // Each action dismisses this dialog after launching its target.
                QFWebViewActivity.openUrl(context, context.getString(R.string.report_12318_url));
                dismiss();
                break;
            case R.id.btn_report_to_qianfan:
                new ReportDialog(context).show();
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
