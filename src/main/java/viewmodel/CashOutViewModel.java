package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.sohu.qianfan.modules.cashout.bean.CashOutBean;

import api.CashOutApi;
import app.net.ResponseCallback;

/**
 * State of the earnings cash-out screen, shared by CashOutActivity and its dialogs: the account's
 * cash-out info, the Alipay binding, and a cash-out from asking through the SMS check to its
 * result. A request the server refuses is published on status with its code and message.
 */
public class CashOutViewModel extends ViewModel {

    /**
     * A refused request: the server's code and message (117 asks for the ID card, 118 means one
     * cash-out a day).
     */
    public static class Status {
        public final int code;
        public final String message;

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Takes the Alipay authorisation address that sending the SMS code gives.
     */
    public interface UrlCallback {
        void onUrl(@NonNull String url);
    }

    public final MutableLiveData<CashOutBean> cashOutInfo = new MutableLiveData<>();
    /**
     * The auth_code the Alipay authorisation hands back; the screen binds the account with it.
     */
    public final MutableLiveData<String> authCode = new MutableLiveData<>();
    /**
     * The phone number an SMS code went to before the cash-out goes through.
     */
    public final MutableLiveData<String> smsRequest = new MutableLiveData<>();
    public final MutableLiveData<Status> status = new MutableLiveData<>();
    /**
     * The result of a cash-out that went through; its "outCoin" is the amount.
     */
    public final MutableLiveData<JsonObject> cashOutSuccess = new MutableLiveData<>();

    public LiveData<CashOutBean> cashOutInfo() {
        return cashOutInfo;
    }

    public LiveData<JsonObject> cashOutResult() {
        return cashOutSuccess;
    }

    public void loadInfo(String uid) {
        CashOutApi.getCashOutInfo(uid, new StatusCallback<CashOutBean>() {
            @Override
            public void onSuccess(@NonNull CashOutBean data) {
                cashOutInfo.postValue(data);
            }
        });
    }

    public void sendSmsCode(String uid, final UrlCallback callback) {
        CashOutApi.sendSmsCode(uid, new StatusCallback<String>() {
            @Override
            public void onSuccess(@NonNull String url) {
                callback.onUrl(url);
            }
        });
    }

    public void bindAlipay(final String uid, String code) {
        CashOutApi.bindAlipay(uid, code, new StatusCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                loadInfo(uid);
            }
        });
    }

    public void unbindAlipay(final String uid) {
        CashOutApi.unbindAlipay(uid, new StatusCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                loadInfo(uid);
            }
        });
    }

    /**
     * Cashes out the anchor (type 0) or user (type 1) balance. When the server sends an SMS code
     * first, its phone number goes to smsRequest and confirmCashOut finishes the cash-out.
     */
    public void cashOut(final String uid, int type) {
        CashOutApi.cashOut(uid, type, new StatusCallback<JsonObject>() {
            @Override
            public void onSuccess(@NonNull JsonObject data) {
                if (data.has("mobile")) {
                    smsRequest.postValue(data.get("mobile").getAsString());
                } else {
                    done(uid, data);
                }
            }
        });
    }

    /**
     * The cash-out again, once the ID card the server asked for (status 117) is uploaded.
     */
    public void submitCashOut(String uid, int type) {
        cashOut(uid, type);
    }

    public void confirmCashOut(final String uid, String code) {
        CashOutApi.confirmCashOut(uid, code, new StatusCallback<JsonObject>() {
            @Override
            public void onSuccess(@NonNull JsonObject data) {
                done(uid, data);
            }
        });
    }

    private void done(String uid, JsonObject result) {
        cashOutSuccess.postValue(result);
        // The balances changed.
        loadInfo(uid);
    }

    private abstract class StatusCallback<T> extends ResponseCallback<T> {
        @Override
        public void onError(int code, @NonNull String msg) {
            status.postValue(new Status(code, msg));
        }
    }
}
