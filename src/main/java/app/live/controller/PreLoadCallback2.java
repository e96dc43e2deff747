/*
 * Handles the preload lookup for the player: when live is 1 it stores the returned stream and
 * audio urls on the data manager's preLoadInfo, then asks the owner for a play url in audio or
 * video mode; any other live value posts the anchor-rest state.
 */
package app.live.controller;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.net.ApiRequest;

class PreLoadCallback2 extends ApiRequest.ResultCallback<PreLoadInfo> {
    final PlayerLayoutManager owner;

    PreLoadCallback2(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void onSuccess(PreLoadInfo info)
            throws Exception {
        if (info.getLive() == 1) {
            String url = info.getrUrl();
            String audio = info.getAudioUrl();
            owner.dataManager.preLoadInfo.setrUrl(url);
            owner.dataManager.preLoadInfo.setAudioUrl(audio);
            owner.requestPlayUrl(owner.dataManager.isAudio());
        } else {
            owner.postAnchorRest();
        }
    }
}
