/*
 * Fetches the purchasable goods list with a signed GET request, turns each good into an
 * OrderMoneyBean with a currency-specific label, and hands the list, the parsed exchange rate and
 * the raw response to the view. When the caller asks for it, a successful goods load then fetches
 * banners, picking the banner type from the response's first-pay flag. Both requests report
 * failures through the view's error methods.
 */
package app.recharge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.GoodRecharge;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.RechargeBean;

import app.util.UserPrefs;
import app.util.UrlSigner;

import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.log.qf.Logger;

import org.json.JSONObject;

import app.runtime.DeviceInfo;
import app.runtime.ResultDeserializer;

import app.net.HttpRequest;
import app.net.ResponseCallback;

public class RechargePresenterImpl implements RechargeContract.RechargePresenter {

    public RechargeContract.RechargeView view;
    public int currencyType;
    public final String TAG = RechargePresenterImpl.class.getSimpleName();

    public RechargePresenterImpl(RechargeContract.RechargeView view, int currencyType) {
        this.view = view;
        this.currencyType = currencyType;
        // The presenter registers itself during construction, so the view must already be able to
        // accept it at this point.
        view.setPresenter(this);
    }

    @Override
    public void loadGoods(final boolean onlyFitstPayLabel) {
        // TreeMap iterates keys in sorted order, so hashKey always sees the parameters in the same
        // order; signature is added only after hashing, so it is not part of its own input.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("uid", UserPrefs.getUserId());
        map.put("ts", System.currentTimeMillis() + "");
        map.put("version", "" + DeviceInfo.getInstance().getVersionCode());
        String signature = UrlSigner.hashKey(map);
        map.put("signature", signature);

        HttpRequest
                .get("https://pay.56.com/app/v5/getGoodsList.android", map)
                .setRetry(false)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(new ResponseCallback<RechargeBean>() {
                    @Override
                    public void onSuccess(@NonNull RechargeBean recharge) {
                        handleRecharge(recharge);
                        // Banners load only on this success path, so a failed goods request leaves
                        // banners unrequested as well as showing the goods error.
                        if (onlyFitstPayLabel) {
                            loadBanners(recharge.getFirstpay());
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        super.onErrorOrFail();
                        view.showGoodsError();
                    }
                });
    }

    /**
     * Splits on a slash and divides the first integer by the second; "100/3" gives 33.333…, times
     * 100 rounds to 3333, so 33.33. A string without a slash yields 1.0, and a non-integer part
     * makes Integer.parseInt throw NumberFormatException.
     */
    public final double parseRate(String rate) {
        String[] rateStrings = rate.split("\\/");
        double result = 1d;
        if (rateStrings.length > 1) {
            double rmb = Integer.parseInt(rateStrings[0]) + 0d;
            double coin = Integer.parseInt(rateStrings[1]) + 0d;
            result = Math.round(rmb / coin * 100) / 100d;
        }
        return result;
    }

    public final OrderMoneyBean toOrderMoney(GoodRecharge recharge) {
        String displayText = "";
        // currency type 1361 is shown in US dollars, 1360 in yuan
        switch (currencyType) {
            case 1361:
                // The label is the amount divided by 100, then a tab and the currency word.
                displayText = recharge.getAmount() / 100 + "\t美元";
                break;
            case 1360:
                displayText = recharge.getAmount() / 100 + "\t元";
                break;
        }

        return new OrderMoneyBean(displayText,
                recharge.getAmount(),
                recharge.getActivityId(),
                recharge.getCoin());
    }

    public final void handleRecharge(final RechargeBean recharge) {
        // An empty or null rate returns without calling the view, so neither goods nor the goods
        // error is shown.
        if (TextUtils.isEmpty(recharge.getRate())) {
            return;
        }

        double rate = parseRate(recharge.getRate());
        ArrayList<OrderMoneyBean> list = new ArrayList<>();

        // Goods keep the server's order; one OrderMoneyBean per entry.
        for (GoodRecharge good : recharge.getGoods()) {
            list.add(toOrderMoney(good));
        }
        view.showGoods(list, rate, recharge);
    }

    public final void loadBanners(boolean first) {
        // A true first-pay flag selects banner type 36, otherwise type 35.
        int type = first ? 36 : 35;
        QianfanApi.fetchBannersByType(type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                JSONObject json = new JSONObject(response);
                // The banners field is read as a string and parsed again by Gson; if it is
                // missing, optString gives an empty string and Gson returns null, so showBanners
                // can receive null.
                List<BannerBean> bannerList = new Gson().fromJson(
                        json.optString("banners"),
                        new TypeToken<List<BannerBean>>() {
                        }.getType()
                );
                view.showBanners(bannerList);
            }

            @Override
            public void onErrorOrFail() {
                Logger.error(TAG, "net data or banner json is error");
                view.showBannerError();
            }
        });
    }


}
