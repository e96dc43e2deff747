/*
 * A live room fragment for computer-pushed streams that plays the stream and swaps cover layouts
 * for the current orientation. initLayout inflates the player stub and creates a
 * PlayerLayoutManager that reports back through the LiveRoomStateListener methods. Those methods
 * set lastOrientation to 1 (loaded), 3 (error) or 2 (closed), and that value drives
 * showPlayerCoverLayout and gates the orientation detector. releaseChatView rebuilds the cover and
 * inserts it into dragLayout. Dragging is enabled only with the landscape cover. Anchor start
 * broadcasts either redirect to another show or refresh the stream URLs and full-screen state.
 */
package com.sohu.qianfan.live.ui.fragments;

import app.live.controller.EventCenter;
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
import com.sohu.qianfan.live.base.BaseLiveShowPlayerLayout;
import com.sohu.qianfan.live.base.LiveRoomStateListener;
import app.live.control.PlayerLayoutManager;

public class ComputerLiveShowFragment extends BaseLiveShowFragment
        implements LiveRoomStateListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across calls, so a second onCreateView returns the same view without
        // inflating again.
        if (rootView != null) return rootView;

        rootView = inflater.inflate(R.layout.fragment_computer_live_show, container, false);
        return rootView;
    }

    @Override
    public void initLayout() {
        // A ViewStub removes itself from the hierarchy when inflated, so this lookup only succeeds
        // once for a given rootView.
        playerLayout = (BaseLiveShowPlayerLayout) ((ViewStub)
                rootView.findViewById(R.id.vs_computer_live_show_player)).inflate();
        playerLayout.setPlayerType(0);
        roomManager = new PlayerLayoutManager(getContext(), getLiveManager().preLoadInfo);
        roomManager.setRoomStateListener(this);
        playerLayout.setPlayerLayoutManager(roomManager);
        // When there is no preLoadInfo, the player is started with a null URL instead of failing
        // here.
        playerLayout.startPlay(getLiveManager().preLoadInfo == null ? null : getLiveManager().preLoadInfo.getFirstStreamUrl(), forePlayer);
    }

    @Override
    public void bindRootView(View rootView) {
        // Passing true for aboutToPlay builds the portrait cover without calling
        // toggleOrientationReLoad.
        releaseChatView(false, true);
        dragLayout.setCoverStateChangeListener(dragListener);

        //pc直播,不需要能一直拖动
        setDragEnabled(false);
    }

    @Override
    protected void startOrientationDetector(boolean isLandscape) {
        // The detector only starts once the room has loaded (lastOrientation 1) and the live is
        // not audio-only. After an error or a close it stays off.
        if (lastOrientation == 1 && !getLiveManager().isAudio()) {
            super.startOrientationDetector(isLandscape);
        }
    }

    @Override
    public void onShowMessage(ShowMessageBean messageBean) {
        super.onShowMessage(messageBean);
        fetchFamiliarUid();
    }

    @Override
    protected void setPageFullScreen(boolean full) {
        super.setPageFullScreen(full);
        //通知页面切换
        EventCenter.getInstance().dispatchGlobal("toggle_page_change", full);
        if (!full && dragLayout != null) {
            // resetLayout runs 200 ms after leaving full screen rather than immediately.
            dragLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dragLayout.resetLayout();
                }
            }, 200);
        }
    }

    @Override
    protected void releaseChatView(boolean isLandscape, boolean aboutToPlay) {
        super.releaseChatView(isLandscape, aboutToPlay);
        // The landscape cover turns dragging on, and the portrait cover turns it off, so the drag
        // state always matches the cover just built.
        if (isLandscape) {
            //横屏直播
            setDragEnabled(true);
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater
                    .inflate(R.layout.layout_landscapse_live_show_cover, null, false);
        } else {
            //竖屏直播
            setDragEnabled(false);
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater
                    .inflate(R.layout.layout_computer_live_show_cover, null, false);
        }

        setupCoverListener();

        // toggleOrientationReLoad is called only when playback is not about to start, for example
        // on an orientation switch rather than first binding.
        if (!aboutToPlay) {
            coverLayout.toggleOrientationReLoad();
        }

        // The new cover goes in at child index 1 of dragLayout, above whatever view sits at index
        // 0.
        dragLayout.addView(coverLayout, 1);
    }

    @Override
    public void onResume() {
        // The player is unpaused before the base resume runs. On pause the order is reversed: the
        // base runs first and the player is paused after.
        if (playerLayout != null) {
            playerLayout.setPause(false);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerLayout != null) {
            playerLayout.setPause(true);
        }
    }

    @Override
    public void onRoomLoaded() {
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

    /**
     * 主播准备中
     */
    @Override
    public void onRoomClosed() {
        lastOrientation = 2;
        // A landscape live room hands the close to handleAnchorStatus as a synthetic broadcast
        // with type 0. A portrait room handles it here by resetting setLive2, updating the cover,
        // closing dialogs, stopping the detector and stopping playback.
        if (getLiveManager().isLandscapeLive()) {
            CustomRoomBroadcastMessage.AnchorStatusChangeBC bc = new CustomRoomBroadcastMessage.AnchorStatusChangeBC(null);
            bc.type = 0;
            handleAnchorStatus(bc);
        } else {
            getLiveManager().setLive2(0);
            coverLayout.showPlayerCoverLayout(lastOrientation);
            closeAllDialogs();
            toggleOrientationDetector(false);
            if (playerLayout != null) {
                playerLayout.stopPlay(false);
            }
        }
    }

    @Override
    protected void handleAnchorStatus(CustomRoomBroadcastMessage.AnchorStatusChangeBC obj) {
        // Nothing is handled, including the base class logic, until initLayout has created
        // playerLayout.
        if (playerLayout == null) return;

        super.handleAnchorStatus(obj);

        //主播开播
        if (obj.type == 1) {

            // Any pushType other than "1" dispatches enter_other_show with the room id and true,
            // then returns before touching the stream URLs.
            if (!TextUtils.equals(obj.pushType, "1")) {
                EventCenter.getInstance().dispatchGlobal("enter_other_show", getLiveManager().getRoomId(), true);
                return;
            }

            startOrientationDetector(false);
            // Unlike initLayout, this path expects preLoadInfo to be non-null when it stores the
            // broadcast's stream and audio URLs.
            getLiveManager().preLoadInfo.setrUrl(obj.rUrl);
            getLiveManager().preLoadInfo.setAudioUrl(obj.audio);
            // Full screen follows isLandscapeLive, and setPageFullScreen also dispatches
            // toggle_page_change. Dragging is then disabled regardless of what that call left in
            // place.
            setPageFullScreen(getLiveManager().isLandscapeLive());
            setDragEnabled(false);
        }
    }

}
