/*
 * Shows a computer-pushed live room to a viewer. The root view is inflated once and reused.
 * initLayout inflates the player from a stub and links it to a PlayerLayoutManager, whose loaded,
 * error and closed callbacks set lastOrientation, pick the cover and start or stop the orientation
 * detector. Switching to or from full screen inflates a fresh cover and broadcasts
 * "toggle_page_change"; on return to portrait it also posts a CoverLayoutRunnable that resets the
 * drag layout 200 ms later. Settings events toggle audio-only mode, mute the music stream or
 * switch effects.
 */
package app.live.show;

import android.content.Context;
import android.media.AudioManager;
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
import com.sohu.qianfan.live.ui.cover.ComputerLiveShowCoverLayout;
import com.sohu.qianfan.live.ui.player.pc.ComputerLiveShowPlayerLayout;

import app.live.controller.EventCenter;
import app.live.control.PlayerLayoutManager;

public class ComputerLiveShowFragment extends BaseLiveShowFragment implements LiveRoomStateListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the cached view is returned, so the stubs inside it are not
        // inflated a second time.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_computer_live_show, container, false);
        return rootView;
    }

    @Override
    public void initLayout() {
        // Inflating the stub replaces it in the hierarchy, so a second lookup on the same root
        // view would find no stub; initLayout can therefore run only once per root view.
        playerLayout = (ComputerLiveShowPlayerLayout) ((ViewStub) rootView.findViewById(R.id.vs_computer_live_show_player)).inflate();
        roomManager = new PlayerLayoutManager(getContext(), getLiveManager().preLoadInfo);
        roomManager.setRoomStateListener(this);
        playerLayout.setPlayerLayoutManager(roomManager);
        // With no preload info the player gets a null source; otherwise it starts from the first
        // stream URL.
        playerLayout.setDataSource(getLiveManager().preLoadInfo == null ? null : getLiveManager().preLoadInfo.getFirstStreamUrl());
    }

    @Override
    public void bindRootView(View view) {
        coverLayout = (ComputerLiveShowCoverLayout) ((ViewStub) view.findViewById(R.id.vs_computer_live_show_cover)).inflate();
        dragLayout.setCoverStateChangeListener(dragListener);
        // Dragging stays off in the portrait cover; only the full-screen branch of
        // setPageFullScreen turns it on.
        setDragEnabled(false);
    }

    @Override
    protected void startOrientationDetector(boolean delay) {
        // The detector runs only after onRoomLoaded has set state 1, and never in audio-only mode,
        // so error, closed-room and audio playback keep the orientation fixed.
        if (lastOrientation == 1) {
            if (!getLiveManager().isAudio()) {
                super.startOrientationDetector(delay);
            }
        }
    }

    @Override
    public void onShowMessage(ShowMessageBean messageBean) {
        super.onShowMessage(messageBean);
        // fetchFamiliarUid runs only after the base class has handled the message.
        fetchFamiliarUid();
    }

    @Override
    protected void setPageFullScreen(boolean fullScreen) {
        super.setPageFullScreen(fullScreen);
        if (fullScreen) {
            setDragEnabled(true);
            // Each switch inflates a new cover instead of reusing one: the shared landscape layout
            // for full screen, the computer-specific layout for portrait.
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(R.layout.layout_landscapse_live_show_cover, null, false);
        } else {
            setDragEnabled(false);
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(R.layout.layout_computer_live_show_cover, null, false);
        }
        // Listeners hear of the change before the new cover reloads and is added to the drag
        // layout.
        EventCenter.getInstance().dispatchGlobal("toggle_page_change", fullScreen);
        coverLayout.toggleOrientationReLoad();
        dragLayout.addView(coverLayout);
        if (!fullScreen && dragLayout != null) {
            // The reset waits 200 ms and runs through CoverLayoutRunnable, which calls resetCover
            // on this fragment.
            dragLayout.postDelayed(new CoverLayoutRunnable(this), 200);
        }
    }



    /**
     * The drag layout's cover goes back in place (CoverLayoutRunnable, after leaving full screen).
     */
    void resetCover() {
        // The null check covers the delayed call arriving when there is no drag layout.
        if (dragLayout != null) {
            dragLayout.resetLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerLayout != null) {
            // The player is prepared again because onPause cleared its data source.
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
            // Clearing the source while paused is undone by prepare in onResume.
            playerLayout.setDataSource(null);
        }
    }

    @Override
    public void onRoomLoaded() {
        // lastOrientation also holds the cover state: onRoomLoaded sets 1, onRoomClosed sets 2 and
        // onRoomError sets 3, and the same value picks the cover that is shown.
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
        // In landscape a closed room is handled as an anchor-status broadcast of type 0 through
        // handleAnchorStatus. In portrait the page only swaps the cover, closes dialogs and stops
        // the detector.
        if (getLiveManager().isLandscape()) {
            CustomRoomBroadcastMessage.AnchorStatusChangeBC statusBean = new CustomRoomBroadcastMessage.AnchorStatusChangeBC(null);
            statusBean.type = 0;
            handleAnchorStatus(statusBean);
        } else {
            coverLayout.showPlayerCoverLayout(lastOrientation);
            closeAllDialogs();
            toggleOrientationDetector(false);
        }
    }

    @Override
    protected void handleAnchorStatus(CustomRoomBroadcastMessage.AnchorStatusChangeBC statusBean) {
        // Until initLayout has created the player, nothing happens, not even the base handling.
        if (playerLayout == null ){
            return;
        }
        super.handleAnchorStatus(statusBean);
        // Only type 1 needs more work here; the type 0 built by onRoomClosed goes to the base
        // class alone.
        if (statusBean.type == 1) {
            // Any pushType other than "1", null included, enters another show with the current
            // room id. "1" reloads this room with the stream and audio URLs from the broadcast.
            if (!TextUtils.equals(statusBean.pushType, "1")) {
                // 主播切换
                EventCenter.getInstance().dispatchGlobal("enter_other_show", getLiveManager().getRoomId(), true);
            } else {
                startOrientationDetector(false);
                getLiveManager().preLoadInfo.setrUrl(statusBean.rUrl);
                getLiveManager().preLoadInfo.setAudioUrl(statusBean.audio);
                playerLayout.resume();
                // The layout follows the room's landscape flag. Dragging is then turned off again,
                // overriding the true that the full-screen branch sets.
                setPageFullScreen(getLiveManager().isLandscape());
                setDragEnabled(false);
            }
        }
    }

    @Override
    public void onEvent(String tag, Object... any) {
        super.onEvent(tag, any);
        switch (tag) {
            case "show_setting_audio":
                toggleAudio();
                break;
            case "show_setting_sound":
                // The payload must hold a Boolean first; a missing or wrongly typed argument
                // leaves the setting unchanged.
                if (any.length >= 1 && any[0] instanceof Boolean) {
                    setSoundMuted((Boolean) any[0]);
                }
                break;
            case "show_setting_effect":
                if (any.length >= 1 && any[0] instanceof Boolean) {
                    setEffectEnabled((Boolean) any[0]);
                }
                break;
            default:
                break;
        }
    }

    private void toggleAudio() {
        // Flips audio-only mode and keeps the detector running only for video, matching
        // startOrientationDetector, then refreshes the cover and resumes the player.
        getLiveManager().setAudio(!getLiveManager().isAudio());
        toggleOrientationDetector(!getLiveManager().isAudio());
        ((ComputerLiveShowCoverLayout) coverLayout).refreshPlayerCover();
        playerLayout.resume();
    }

    private void setEffectEnabled(boolean enabled) {
        ((ComputerLiveShowCoverLayout) coverLayout).toggleEffectsStatus(enabled);
    }

    private void setSoundMuted(boolean muted) {
        // After muting, the cover shows the matching hint: close_sounds with the no-sounds icon
        // when muted, open_sounds with the output icon otherwise.
        setAudioMute(muted);
        ((ComputerLiveShowCoverLayout) coverLayout).updatePlayerSize(muted ? R.string.close_sounds : R.string.open_sounds, muted ? R.drawable.ic_no_sounds_hint : R.drawable.ic_output_sounds_hint);
    }

    /**
     * Mutes the STREAM_MUSIC stream as a whole through the host activity's AudioManager, not just
     * this player.
     */
    private void setAudioMute(boolean mute) {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(
                AudioManager.STREAM_MUSIC, mute);
    }
}
