/*
 * Handles the user-centre reply for MineFragment. On success it saves the new bean and shows the
 * space entry only if getSignAnchor() is true; on either error it falls back to the stored info.
 * onFinish repaints the fragment from owner.userInfo, whatever value it holds at that time.
 */
package anchor.apply;

import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.UserInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.UserInfoStore;

class MineInfoCallback extends ApiRequest.ResultCallback<UserInfoBean> {

    final MineFragment owner;

    MineInfoCallback(MineFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(UserInfoBean result) {
        owner.userInfo = result;
        UserInfoStore.saveUserInfo(owner.activity, owner.userInfo);
        owner.spaceText.setVisibility(owner.userInfo.getSignAnchor() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onServerError(int errorCode, String msg) {
        owner.userInfo = UserInfoStore.getUserInfo();
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        owner.userInfo = UserInfoStore.getUserInfo();
    }

    @Override
    public void onFinish() {
        owner.showUserInfo(owner.userInfo);
    }
}
