/*
 * Asks the user to confirm a report and, when the right-hand button is pressed, submits
 * reportType, targetId and an optional reason through QianfanApi. Each pair of static factories
 * fixes the type at 0, 1 or 2. The plain variant passes a null reason and the Extra variant passes
 * one given by the caller. Results come back through a ResponseCallback that shows toasts and, if
 * a ReportListener was set, reports success from onSuccess and failure from onErrorOrFail, passing
 * this dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;

import app.util.ToastUtils;

import app.util2.QianfanApi;

import app.net.ResponseCallback;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class ReportDialog extends ConfirmDialog {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    public int reportType;
    public String targetId;
    public String reason;
    public ReportListener listener;

    public ReportDialog(Context context, int type, String targetId, String reason) {
        super(context, "确定举报？", R.string.cancel, R.string.sure);
        reportType = type;
        this.targetId = targetId;
        this.reason = reason;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btn_dialog_left:
                dismiss();
                break;
            // submit starts the request before dismiss. The callback keeps a reference to this
            // dialog and passes it to the listener afterwards.
            case R.id.btn_dialog_right:
                submit();
                dismiss();
                break;
        }
    }

    /**
     * For example, newReportType2(ctx, id) builds a dialog with reportType 2 and a null reason.
     */
    public static ReportDialog newReportType2(Context context, String id) {
        return newReportType2Extra(context, id, null);
    }

    public static ReportDialog newReportType2Extra(Context context, String id, String reason) {
        return new ReportDialog(context, TYPE_THIRD, id, reason);
    }

    public static ReportDialog newReportType1(Context context, String id) {
        return newReportType1Extra(context, id, null);
    }

    public static ReportDialog newReportType1Extra(Context context, String id, String reason) {
        return new ReportDialog(context, TYPE_SECOND, id, reason);
    }

    public static ReportDialog newReportType0(Context context, String id) {
        return newReportType0Extra(context, id, null);
    }

    public static ReportDialog newReportType0Extra(Context context, String id, String reason) {
        return new ReportDialog(context, TYPE_FIRST, id, reason);
    }

    /**
     * Returns this so it can be chained onto a factory call, as in newReportType0(ctx,
     * id).setListener(l).
     */
    public ReportDialog setListener(ReportListener listener) {
        this.listener = listener;
        return this;
    }

    public final void submit() {
        QianfanApi.reportQuizVideo(reportType, targetId, reason, new ResponseCallback<String>() {

            @Override
            public void onSuccess(@NonNull String s) {
                ToastUtils.showToastRes(R.string.report_success);
                if (listener != null) {
                    listener.onSuccess(ReportDialog.this);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                if (listener != null) {
                    listener.onFailure(ReportDialog.this);
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onError(int code, @NonNull String errorMsg) {
                // Shows the fixed report-failed string and ignores code and errorMsg. Network
                // failures get the separate net_error toast in onFail.
                ToastUtils.showToastRes(R.string.report_failed);
            }
        });
    }

    public interface ReportListener {
        void onSuccess(ReportDialog dialog);

        void onFailure(ReportDialog dialog);
    }
}
