/*
 * Receives the hot-list response. On success it refills musicList in place and starts the
 * download-state sync that later reveals the list. Server code 101 shows the empty view. Other
 * server codes show the error view with a toast of code plus message, and network errors show the
 * error view with a connection tip.
 */
package app.effect;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.music.bean.MusicInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class HotMusicLoadCallback extends ApiRequest.ResultCallback<MusicInfoBean> {

    final HotMusicFragment fragment;

    HotMusicLoadCallback(HotMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(MusicInfoBean data) throws Exception {
        fragment.musicList.clear();
        fragment.musicList.addAll(data.getSongs());
        fragment.syncDownloadStates();
    }

    @Override
    public void onServerError(int code, String msg) throws Exception {
        if (code == 101) {
            fragment.showEmpty();
        } else {
            fragment.showError();
            ToastUtils.showShort(fragment.context, code + msg);
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        fragment.showError();
        ToastUtils.showResShort(fragment.context, R.string.connect_error_tip);
    }
}
