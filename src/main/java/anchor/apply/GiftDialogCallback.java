package anchor.apply;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the discover tab's banners from the "banners" field; on a failure no banner is shown.
 */
class GiftDialogCallback extends ApiRequest.ResultCallback<String> {

    final FindFragment owner;

    GiftDialogCallback(FindFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        owner.banners = new Gson().fromJson(object.optString("banners"),
                new TypeToken<List<BannerBean>>() {
                }.getType());
        owner.showBanners(owner.banners);
    }
}
