/*
 * Reports a link status to the server from a Handler message. MSG_REPORT_STATUS carries the status
 * in arg1, the mode in arg2 and optional text in obj, the shape LinkVideoManager.sendStatusMessage
 * fills in. Once the server accepts a status of 0, the link is ended through
 * LinkVideoManager.stopLinkVideo.
 */
package linkvideo;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;

import app.linkvideo2.LinkVideoApi;
import app.net.ResponseCallback;
import app.util.ToastUtils;

public class LinkStatusHandler extends Handler {
    public static final int MSG_REPORT_STATUS = 1024;

    public void reportStatus(final int status, int linkMode, String msg) {
        // Reads hId from the manager's link data, which throws if no link data is set.
        LinkVideoApi.reportLink(LinkVideoManager.getInstance().getLinkData().hId, status, linkMode, new ResponseCallback<String>() {
            //是否成功上报状态
            public boolean isReport = false;

            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                isReport = true;
                if (status == 0) {//如果状态而为0, 就退出连麦
                    LinkVideoManager.getInstance().stopLinkVideo();
                }
            }

            @Override
            public void onError(int errCode, @NonNull String errMsg) throws Exception {
                // An empty server message falls back to a fixed retry hint.
                ToastUtils.showToastDefault(TextUtils.isEmpty(errMsg) ? "上报状态异常, 请重试!" : errMsg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 上报连麦状态
        if (msg.what == MSG_REPORT_STATUS) {
            int status = msg.arg1;
            int mode = msg.arg2;
            Object message = msg.obj;
            // A null obj becomes an empty string; a non-null obj must be a String or the cast
            // throws.
            reportStatus(status, mode, message == null ? "" : (String) message);
        }
    }

}
