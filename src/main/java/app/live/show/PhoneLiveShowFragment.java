/*
 * Shows a phone-pushed live room to a viewer. The root view is cached; bindRootView inflates the
 * cover from one stub, and initLayout inflates the player from another and links it to a
 * PlayerLayoutManager that reports the room as loaded, failed or closed. Those callbacks store a
 * state in lastOrientation that picks the cover and gates the orientation detector, and a closed
 * room is handled as an anchor status broadcast of type 0. Layout switches inflate a new cover,
 * broadcast "toggle_page_change" and keep dragging on, and the close button dispatches
 * "live_show_finish".
 */
package app.live.show;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveShowCoverLayout;
import com.sohu.qianfan.live.base.BaseLiveShowFragment;
import com.sohu.qianfan.live.base.LiveRoomStateListener;
import com.sohu.qianfan.live.ui.cover.PhoneLiveShowCoverLayout;
import com.sohu.qianfan.live.ui.player.phone.PhoneLiveShowPlayerLayout;

import app.live.controller.EventCenter;
import app.live.control.PlayerLayoutManager;

public class PhoneLiveShowFragment extends BaseLiveShowFragment implements View.OnClickListener, LiveRoomStateListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_phone_live_show, container, false);
        return rootView;
    }

    @Override
    public void bindRootView(View view) {
        coverLayout = (PhoneLiveShowCoverLayout) ((ViewStub) view.findViewById(R.id.vs_phone_live_show_cover)).inflate();
        // Dragging is not disabled here, and setPageFullScreen enables it on every switch.
        dragLayout.setCoverStateChangeListener(dragListener);
    }

    @Override
    public void initLayout() {
        playerLayout = (PhoneLiveShowPlayerLayout) ((ViewStub) rootView.findViewById(R.id.vs_phone_live_show_player)).inflate();
        roomManager = new PlayerLayoutManager(getContext(), getLiveManager().preLoadInfo);
        roomManager.setRoomStateListener(this);
        playerLayout.setPlayerLayoutManager(roomManager);
        // The player gets a source only when the preload info reports live as 1; otherwise it is
        // left without one.
        if (getLiveManager().preLoadInfo.getLive() == 1) {
            playerLayout.setDataSource(getLiveManager().preLoadInfo.getFirstStreamUrl());
        }
    }

    @Override
    public void onShowMessage(ShowMessageBean messageBean) {
        super.onShowMessage(messageBean);
        fetchFamiliarUid();
    }

    @Override
    public void onRoomLoaded() {
        // States: onRoomLoaded sets 1, onRoomError 3 and onRoomClosed 2, and only 1 lets
        // startOrientationDetector run.
        lastOrientation = 1;
        coverLayout.showPlayerCoverLayout(lastOrientation);
        startOrientationDetector(false);
    }

    @Override
    public void onRoomError() {
        lastOrientation = 3;
        coverLayout.showPlayerCoverLayout(lastOrientation);
        toggleOrientationDetector(false);
    }

    @Override
    public void onRoomClosed() {
        lastOrientation = 2;
        // Whatever the orientation, a closed room is routed through handleAnchorStatus as type 0,
        // which goes to the base handling only.
        CustomRoomBroadcastMessage.AnchorStatusChangeBC statusBean = new CustomRoomBroadcastMessage.AnchorStatusChangeBC(null);
        statusBean.type = 0;
        handleAnchorStatus(statusBean);
    }

    @Override
    protected void startOrientationDetector(boolean delay) {
        if (lastOrientation == 1) {
            super.startOrientationDetector(delay);
        }
    }

    @Override
    protected void handleAnchorStatus(CustomRoomBroadcastMessage.AnchorStatusChangeBC statusBean) {
        // Until initLayout has created the player, nothing happens.
        if (playerLayout == null){
            return;
        }
        super.handleAnchorStatus(statusBean);
        if (statusBean.type == 1) {
            // pushType "1" enters another show with the current room id. Any other value, null
            // included, reloads this room with the broadcast's stream and audio URLs.
            if (TextUtils.equals(statusBean.pushType, "1")) {
                // 主播切换
                EventCenter.getInstance().dispatchGlobal("enter_other_show",getLiveManager().getRoomId(),true);
            } else {
                startOrientationDetector(false);
                getLiveManager().preLoadInfo.setrUrl(statusBean.rUrl);
                getLiveManager().preLoadInfo.setAudioUrl(statusBean.audio);
                playerLayout.resume();
                setPageFullScreen(getLiveManager().isLandscape());
                // Dragging is turned on again after the layout switch.
                setDragEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // prepare restarts the player whose source onPause cleared; the manager is active only
        // between resume and pause.
        if (playerLayout != null) {
            playerLayout.prepare();
        }
        if (roomManager != null) {
            roomManager.setActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (roomManager != null) {
            roomManager.setActive(false);
        }
        if (playerLayout != null) {
            playerLayout.setDataSource(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled; clicking it asks listeners to finish the show.
        switch (view.getId()) {
            /* 关闭按键 */
            case R.id.iv_live_show_phone_close:
                EventCenter.getInstance().dispatchGlobal("live_show_finish");
                break;
        }
    }

    @Override
    protected void setPageFullScreen(boolean fullScreen) {
        super.setPageFullScreen(fullScreen);
        if (fullScreen) {
            // Each switch inflates a new cover: the shared landscape layout or the phone portrait
            // layout.
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(R.layout.layout_landscapse_live_show_cover, null, false);
        } else {
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(R.layout.layout_phone_live_show_cover, null, false);
        }
        // Listeners hear of the change before the new cover reloads and is added to the drag
        // layout.
        EventCenter.getInstance().dispatchGlobal("toggle_page_change", fullScreen);
        coverLayout.toggleOrientationReLoad();
        dragLayout.addView(coverLayout);
        setDragEnabled(true);
    }
}
