/*
 * Confirmation dialog that reports either the current room, when built without a ReportInfoBean,
 * or one user's message, when built with one. Each show rewrites the message and both button
 * labels. The left button dismisses. The right button sends the matching report request through
 * QianfanApi and dismisses at once, without waiting for the reply. The request's outcome appears
 * only as a toast from the response callbacks.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.ui.infocards.bean.ReportInfoBean;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

import java.util.TreeMap;

@NBSInstrumented
public class LiveShowReportDialog extends ConfirmDialog {
    /**
     * Null selects the room-report path in both bindConfirmText and onClick; it is fixed at
     * construction.
     */
    private ReportInfoBean reportInfo;

    public LiveShowReportDialog(Context context, ReportInfoBean reportInfoBean) {
        this(context);
        this.reportInfo = reportInfoBean;
    }

    public LiveShowReportDialog(Context context) {
        // The message passed here is replaced by bindConfirmText on every show.
        super(context, "", R.string.report_to_12318, R.string.report_to_qianfan);
    }


    @Override
    public void show() {
        // Texts are bound before super.show, so they reflect reportInfo at that moment.
        bindConfirmText();
        super.show();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The left button cancels and the right button reports and dismisses; clicks with any
        // other id take no action.
        if (id == R.id.btn_dialog_left) {
            dismiss();
        } else if (id == R.id.btn_dialog_right) {
            if (reportInfo == null) {
                reportByType(7);
            } else {
                // This statistic counter is recorded only for message reports, before the request
                // is sent.
                LiveStatisticManager.getInstance().reportCount(111008, 111);
                reportMessage(reportInfo.msg, reportInfo.uid);
            }
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void bindConfirmText() {
        if (reportInfo == null) {
            // On the room path, the message is built from the anchor name held by RoomInfoManager.
            String title = getLiveManager().getAnchorName();
            setMessage(getContext().getResources().getString(R.string.confirm_report, title));
        } else {
            String userName = reportInfo.userName;
            setMessage(getContext().getResources().getString(R.string.confirm_report2, userName, reportInfo.msg));
        }
        ((TextView) findViewById(R.id.btn_dialog_left)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.btn_dialog_right)).setText(R.string.report);
    }

    /**
     * Sends a room report with an empty reason and the given type as a decimal string, so 7
     * becomes "7". The room id is read when the request is sent.
     */
    private void reportByType(int type) {
        TreeMap<String, String> param = new TreeMap<>();
        String roomId = getLiveManager().getAnchorRoomId();
        param.put("reason", "");
        param.put("type", "" + type);
        param.put("roomId", roomId);
        QianfanApi.reportArAction(param, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                ToastUtil.show(R.string.report_success);
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtil.show(R.string.net_error);
            }
        });
    }

    /**
     * Reports one user: the reported message text goes in as reason and uid as reportUid, together
     * with fixed type and cat values and the current room id.
     */
    private void reportMessage(String msg, String uid) {

        TreeMap<String, String> param = new TreeMap<>();
        String roomId = getLiveManager().getAnchorRoomId();
        param.put("reason", msg);
        param.put("type", "8");
        param.put("roomId", roomId);
        param.put("cat", "1");
        param.put("reportUid", uid);
        QianfanApi.reportUserAction(param, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                ToastUtil.show(R.string.report_success);
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtil.show(R.string.net_error);
            }
        });

    }

    private RoomInfoManager getLiveManager() {
        return RoomInfoManager.getInstance();
    }
}
