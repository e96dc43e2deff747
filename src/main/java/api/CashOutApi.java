package api;

import com.google.gson.JsonObject;
import com.sohu.qianfan.modules.cashout.bean.CashOutBean;

import java.util.Map;
import java.util.TreeMap;

import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * The earnings cash-out requests of the app server (CashOutActivity and its dialogs): the
 * account's cash-out state, the Alipay binding, the cash-out with its SMS check, and the ID-card
 * upload the server may ask for. Each goes to a path under activity/money/extract/ of the API
 * host, the way the other money requests of QianfanApi do.
 */
public final class CashOutApi {

    private static final String URL_BASE = QianfanApi.URL_BASE + "activity/money/extract/";

    private CashOutApi() {
    }

    /**
     * The bound Alipay account and the anchor's and the user's balances and limits.
     */
    public static void getCashOutInfo(String uid, ResponseCallback<CashOutBean> callback) {
        QianfanApi.request(false, URL_BASE + "info.android", QianfanApi.params("uid", uid)).enqueue(callback);
    }

    /**
     * Sends the account's phone an SMS code; the reply is the Alipay authorisation address of the
     * binding that follows.
     */
    public static void sendSmsCode(String uid, ResponseCallback<String> callback) {
        QianfanApi.request(true, URL_BASE + "sendSmsCode.android", QianfanApi.params("uid", uid)).enqueue(callback);
    }

    public static void bindAlipay(String uid, String authCode, ResponseCallback<String> callback) {
        QianfanApi.request(true, URL_BASE + "bindAlipay.android", QianfanApi.params("uid", uid, "authCode", authCode)).enqueue(callback);
    }

    public static void unbindAlipay(String uid, ResponseCallback<String> callback) {
        QianfanApi.request(true, URL_BASE + "unbindAlipay.android", QianfanApi.params("uid", uid)).enqueue(callback);
    }

    /**
     * Asks to cash out the whole balance of the anchor (type 0) or user (type 1) account. The
     * reply holds "mobile" when the server sent an SMS code to confirm with, else the cash-out's
     * result ("outCoin").
     */
    public static void cashOut(String uid, int type, ResponseCallback<JsonObject> callback) {
        QianfanApi.request(true, URL_BASE + "apply.android", QianfanApi.params("uid", uid, "type", type)).enqueue(callback);
    }

    /**
     * Confirms the cash-out asked for with the SMS code; the reply is its result ("outCoin").
     */
    public static void confirmCashOut(String uid, String code, ResponseCallback<JsonObject> callback) {
        QianfanApi.request(true, URL_BASE + "confirm.android", QianfanApi.params("uid", uid, "code", code)).enqueue(callback);
    }

    /**
     * One side of the ID card: "type" (1 front, 2 back), "fileType" and "fileStr" (the image in
     * Base64).
     */
    public static void uploadIdCard(Map<String, String> params, ResponseCallback<String> callback) {
        TreeMap<String, String> query = QianfanApi.params();
        QianfanApi.putAll(query, params);
        QianfanApi.request(true, URL_BASE + "uploadIdCard.android", query).enqueue(callback);
    }
}
