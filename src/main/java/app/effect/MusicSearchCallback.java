/*
 * Handles one page of music search results for MusicSearchFragment, working on the fragment's
 * musicList, pageNumber and noMoreResults. A success on page 1 replaces the list and later pages
 * append to it; then the fragment refreshes and pageNumber advances. On errors the empty or error
 * view is shown only while the list holds nothing, so results already loaded stay visible and only
 * a toast appears.
 */
package app.effect;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.music.bean.MusicInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class MusicSearchCallback extends ApiRequest.ResultCallback<MusicInfoBean> {
    final MusicSearchFragment owner;

    MusicSearchCallback(MusicSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MusicInfoBean musicInfoBean) throws Exception {
        if (owner.pageNumber == 1) {
            owner.musicList.clear();
        }
        owner.musicList.addAll(musicInfoBean.getSongs());
        owner.fetchMusicList();
        owner.pageNumber++;
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) throws Exception {
        switch (errorCode) {
            case 101: // 搜索结果为空
                if (owner. musicList.size() == 0) {
                    owner.showEmpty();
                    ToastUtils.showShort(owner.activity, "搜索的结果为空！");
                } else {
                    // Code 101 with results already loaded means paging has run out, so further
                    // loading is marked as finished.
                    owner.noMoreResults = true;
                    ToastUtils.showShort(owner.activity, "没有更多了");
                }
                break;
            case 106: // 调用过于频繁
                if (owner. musicList.size() == 0) {
                    owner.showError();
                }
                ToastUtils.showShort(owner.activity, "操作过于频繁");
                break;
            default:
                if (owner. musicList.size() == 0) {
                    owner.showError();
                }
                ToastUtils.showResShort(owner.activity, R.string.live_network_error);
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        if (owner. musicList.size() == 0) {
            owner.showError();
        }
        ToastUtils.showResShort(owner.activity, R.string.connect_error_tip);
    }
}
