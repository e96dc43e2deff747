/*
 * Requests a car name through fetchBirthdayCarName and, on success, wraps it in a UserMessage of
 * type 107 sent as message 64 to the live socket handler. A lazily created shared instance carries
 * the requesting and pcarNotified flags.
 */
package app.notify;

import android.os.Message;

import androidx.annotation.NonNull;

import com.sohu.qianfan.im.bean.UserMessage;

import app.live.control.LiveSocketHandler;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * 请求座驾名称并作为用户消息投递给直播消息处理器
 */
public class PcarMessageNotifier {
    public static PcarMessageNotifier instance;
    public boolean requesting;
    public boolean pcarNotified;

    public static PcarMessageNotifier getInstance() {
        if (instance == null) {
            instance = new PcarMessageNotifier();
        }
        return instance;
    }

    public PcarMessageNotifier() {
    }

    /**
     * Drops the shared instance too, so the next getInstance builds a fresh one; a caller still
     * holding the old reference keeps using the old object.
     */
    public void reset() {
        requesting = false;
        pcarNotified = false;
        instance = null;
    }

    public void sendPcarMessage() {
        // Repeat calls return at once while requesting is true, and only reset clears it.
        if (requesting) return;
        requesting = true;
        QianfanApi.fetchBirthdayCarName(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String carName) throws Exception {
                super.onSuccess(carName);
                UserMessage um = new UserMessage(null);
                um.type = 107;
                um.pcarName = carName;
                Message msg = LiveSocketHandler.getInstance().obtainMessage(64);
                msg.obj = um;
                // sendToTarget delivers the message to the handler that obtained it, on that
                // handler's thread.
                msg.sendToTarget();
            }
        });
    }

    /**
     * Only setPcarNotified and reset write this flag; sendPcarMessage neither reads nor sets it.
     */
    public boolean isPcarNotified() {
        return pcarNotified;
    }

    public void setPcarNotified(boolean pcarNotified) {
        this.pcarNotified = pcarNotified;
    }
}
