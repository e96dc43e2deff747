/*
 * Asks the user to confirm a deletion and, when the right-hand button is pressed, sends a delete
 * request for targetId with the chosen type through QianfanApi. The static factories only fix the
 * type value (0, 1 or 2) that is passed to the request. Results come back through a
 * ResponseCallback: success and errors both show toasts. An optional DeleteListener set with
 * setListener is told of success in onSuccess and of failure in onErrorOrFail, and each time it
 * receives this dialog.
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

public class DeleteDialog extends ConfirmDialog {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    public int type;
    public String targetId;
    public DeleteListener listener;

    public DeleteDialog(Context context, int type, String targetId) {
        super(context, "确定删除？", R.string.cancel, R.string.sure);
        this.type = type;
        this.targetId = targetId;
    }

    /**
     * Maps deleteType to its factory. Any value other than 0, 1 or 2 falls through and returns
     * null, so callers passing unchecked input must test the result.
     */
    public static DeleteDialog create(Context context, String id, int deleteType) {
        switch (deleteType) {
            case TYPE_FIRST:
                return createType0(context, id);
            case TYPE_SECOND:
                return createType1(context, id);
            case TYPE_THIRD:
                return createType2(context, id);
        }
        return null;
    }

    public static DeleteDialog createType0(Context context, String id) {
        return new DeleteDialog(context, TYPE_FIRST, id);
    }

    public static DeleteDialog createType1(Context context, String id) {
        return new DeleteDialog(context, TYPE_SECOND, id);
    }

    public static DeleteDialog createType2(Context context, String id) {
        return new DeleteDialog(context, TYPE_THIRD, id);
    }

    public DeleteDialog setListener(DeleteListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btn_dialog_left:
                dismiss();
                break;
            // The request is started before the dialog is dismissed. The callback still holds this
            // dialog and hands it to the listener whether or not it is still shown.
            case R.id.btn_dialog_right:
                delete();
                dismiss();
                break;
        }
    }

    public final void delete() {
        QianfanApi.deleteQuizVideo(targetId, type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                ToastUtils.showToastRes(R.string.delete_success);
                if (listener != null) {
                    listener.onSuccess(DeleteDialog.this);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                if (listener != null) {
                    listener.onFailure(DeleteDialog.this);
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtils.showToastRes(R.string.net_error);
            }

            // Shows the server's errorMsg as it is, unlike onFail, which shows a fixed
            // network-error string. Listener failure is reported only from onErrorOrFail.
            @Override
            public void onError(int code, @NonNull String errorMsg) {
                ToastUtils.showToastDefault(errorMsg);
            }
        });
    }

    public interface DeleteListener {
        void onSuccess(DeleteDialog dialog);
        void onFailure(DeleteDialog dialog);
    }
}
