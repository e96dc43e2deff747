/*
 * A confirmation dialog for reporting, whose left button only dismisses. The right button sends a
 * report, then dismisses. Without reportInfo it reports the current anchor's room as type 7
 * through reportArAction. With reportInfo it records a statistic count and reports the chat user
 * by message and uid as type 8 through reportUserAction. Both requests answer with a toast: the
 * network-error string on failure, the success string on success, or the server's message on
 * error.
 */
package report;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.ui.infocards.bean.ReportInfoBean;

import app.live.control.LiveStatisticManager;
import app.live2.RoomInfoManager;
import app.util.ToastUtils;
import app.util2.QianfanApi;

import app.net.ResponseCallback;

import java.util.TreeMap;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class ReportDialog extends ConfirmDialog {

    /**
     * Null means the anchor is the target; when non-null, its msg, uid and userName drive both the
     * message text and the request.
     */
    public ReportInfoBean reportInfo;

    public ReportDialog(Context ctx) {
        super(ctx, "", R.string.report_to_12318, R.string.report_to_qianfan);
    }

    public ReportDialog(Context ctx, ReportInfoBean reportInfo) {
        this(ctx);
        this.reportInfo = reportInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_left:
                dismiss();
                break;
            case R.id.btn_dialog_right:
                if (reportInfo == null) {
                    // Type 7 is sent with an empty reason and the anchor room id.
                    reportByType(7);
                } else {
                    LiveStatisticManager.getInstance().reportCount(111008, 111);
                    reportWithReason(reportInfo.msg, reportInfo.uid);
                }
                // The dialog is dismissed right after the request is enqueued; the result toasts
                // do not depend on the dialog.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Texts are set before super.show so the dialog never appears with text left from an
        // earlier target.
        refreshTexts();
        super.show();
    }


    public final void reportByType(int reportType) {
        TreeMap<String, String> param = new TreeMap<>();
        // The room id is read from RoomInfoManager when the request is sent, not when the dialog
        // was built.
        String roomId = getUserInfo().getAnchorRoomId();

        param.put("reason", "");
        param.put("type", reportType + "");
        param.put("roomId", roomId);

        QianfanApi.reportArAction(param, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onSuccess(@NonNull String data) {
                ToastUtils.showToastRes(R.string.report_success);
            }

            @Override
            public void onError(int code, @NonNull String msg) {

                ToastUtils.showToastDefault(msg);
            }
        });
    }


    public final void reportWithReason(String reason, String reportUid) {
        TreeMap<String, String> param = new TreeMap<>();
        String roomId = getUserInfo().getAnchorRoomId();

        param.put("reason", reason);
        // The type is fixed at 8 and cat at 1; the reported chat message goes in as the reason.
        param.put("type", "8");
        param.put("roomId", roomId);
        param.put("cat", "1");
        param.put("reportUid", reportUid);

        QianfanApi.reportUserAction(param, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onSuccess(@NonNull String data) {
                ToastUtils.showToastRes(R.string.report_success);
            }

            @Override
            public void onError(int code, @NonNull String msg) {

                ToastUtils.showToastDefault(msg);
            }
        });
    }

    /**
     * Formats confirm_report with the anchor name, or confirm_report2 with the user's nickname and
     * chat message, and also resets both button labels.
     */
    public final void refreshTexts() {               //刷新选择弹窗的主播名
        if (reportInfo == null) {
            String anchorName = getUserInfo().getAnchorName();
            setMessage(getContext().getResources().getString(R.string.confirm_report, anchorName));
        } else {
            String chatMsg = reportInfo.msg;
            String nickName = reportInfo.userName;
            setMessage(getContext().getResources().getString(R.string.confirm_report2, nickName, chatMsg));
        }
        ((TextView) findViewById(R.id.btn_dialog_left)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.btn_dialog_right)).setText(R.string.report);
    }

    /**
     * Room info comes from the RoomInfoManager singleton, so it reflects the current room at each
     * call.
     */
    public final RoomInfoManager getUserInfo() {
        return RoomInfoManager.getInstance();
    }

}
