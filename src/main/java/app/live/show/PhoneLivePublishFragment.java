/*
 * Runs the broadcaster's own page while publishing from a phone. initLayout builds a
 * LivePublishManager from the room info and starts it. Its player callbacks set lastOrientation
 * (start 1, pause 2, stop 3), pick the cover and start or stop the orientation detector. Each
 * detected orientation is mapped to a page layout, a publisher rotation and a requested activity
 * orientation, and the activity turns only when the manager accepts the rotation. Anchor status
 * broadcasts do nothing here, network changes reconnect the cover, and "show_live_finish" clears
 * the live flag and returns the page to portrait.
 */
package app.live.show;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveShowCoverLayout;
import com.sohu.qianfan.live.base.BaseLiveShowFragment;
import com.sohu.qianfan.live.base.PlayerStateCallback;
import com.sohu.qianfan.live.ui.cover.PhoneLivePublishCoverLayout;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.base.util.NetStatusUtil;

import app.live.controller.LivePublishManager;
import app.live.helper.MusicFragmentHolder;

public class PhoneLivePublishFragment extends BaseLiveShowFragment implements PlayerStateCallback {

    /**
     * Created in initLayout; onOrientationChanged sends rotations to it and skips it while it is
     * null.
     */
    private LivePublishManager orientationListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the cached view, so the cover stub is not inflated again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_phone_live_publish, container, false);
        return rootView;
    }

    @Override
    public void initLayout() {
        orientationListener = new LivePublishManager(getLiveManager().roomInfo);
        orientationListener.setListener(this);
        // After start, the manager reports back through the PlayerStateCallback methods below.
        orientationListener.start();
    }

    @Override
    public void bindRootView(View view) {
        coverLayout = (PhoneLivePublishCoverLayout) ((ViewStub) view.findViewById(R.id.vs_phone_live_video_cover)).inflate();
        // Dragging is off here, and setPageFullScreen turns it off again after every layout
        // switch.
        setDragEnabled(false);
    }

    @Override
    public void onShowMessage(ShowMessageBean messageBean) {
        // The live flag is set to 1 before the base class handles the message; the finish event
        // sets it back to 0.
        getLiveManager().setLive2(1);
        super.onShowMessage(messageBean);
    }

    @Override
    protected void startOrientationDetector(boolean delay) {
        // Besides state 1, the detector also runs in state 3, set by onPlayerStop; only state 2,
        // set by onPlayerPause, keeps it off.
        if (lastOrientation == 1 || lastOrientation == 3) {
            super.startOrientationDetector(delay);
        }
    }

    /**
     * Overrides the base handling with nothing, so anchor status broadcasts change nothing on this
     * page.
     */
    @Override
    protected void handleAnchorStatus(CustomRoomBroadcastMessage.AnchorStatusChangeBC statusBean) {
    }

    @Override
    public void onNetworkChanged() {
        NetStatusUtil.NetType type = NetStatusUtil.getNetType(activity);
        // Only cellular and Wi-Fi trigger a reconnect; any other network type is ignored.
        switch (type) {
            case CELLULAR:
            case WIFI:
                coverLayout.reconnectPomeloManager();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStart() {
        // Each player callback logs and stores its state: 1 here, 2 on pause, 3 on stop.
        AppLogger.e("zz", "start");
        lastOrientation = 1;
        coverLayout.showPlayerCoverLayout(lastOrientation);
        startOrientationDetector(false);
    }

    @Override
    public void onPlayerPause() {
        AppLogger.e("zz", "reconnect");
        lastOrientation = 2;
        coverLayout.showPlayerCoverLayout(lastOrientation);
        toggleOrientationDetector(false);
    }

    @Override
    public void onPlayerStop() {
        AppLogger.e("zz", "success");
        lastOrientation = 3;
        coverLayout.showPlayerCoverLayout(lastOrientation);
        startOrientationDetector(false);
    }

    @Override
    protected void setPageFullScreen(boolean fullScreen) {
        super.setPageFullScreen(fullScreen);
        if (fullScreen) {
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(R.layout.layout_landscapse_live_show_cover, null, false);
            // The music panel is re-laid out only when isAttached reports one, so a layout switch
            // does not attach it.
            if (MusicFragmentHolder.isAttached()) {
                MusicFragmentHolder.attachFragment(activity).layoutLandscape();
            }
        } else {
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(R.layout.layout_phone_live_publish_cover, null, false);
            if (MusicFragmentHolder.isAttached()) {
                MusicFragmentHolder.attachFragment(activity).layoutPortrait();
            }
        }
        coverLayout.toggleOrientationReLoad();
        dragLayout.addView(coverLayout);
        // Dragging stays off in both orientations on the publishing page.
        setDragEnabled(false);
    }

    @Override
    protected void onOrientationChanged(int orientationType) {
        // -1 and -2 mean that no mapping was found. For any type other than 0, 1 or 3 both stay
        // unset and nothing is requested. Type 3, for example, gives the landscape cover, rotation
        // 90 and REVERSE_LANDSCAPE; type 1 gives -90 and LANDSCAPE.
        float rotation = -1;
        int orientation = -2;
        switch (orientationType) {
            case 0:
                setPageFullScreen(false);
                rotation = 0;
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 3:
                setPageFullScreen(true);
                rotation = 90;
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 1:
                setPageFullScreen(true);
                rotation = -90;
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }
        // the screen only turns once the publisher has accepted the rotation
        if ((orientationListener != null && rotation != -1 && orientationListener.setRotation(rotation)) && activity != null && orientation != -2) {
            activity.setRequestedOrientation(orientation);
        }
    }

    @Override
    public boolean isPlayerActive() {
        // The player counts as active while the cover is visible.
        return isCoverVisible();
    }

    @Override
    public void onPlayerError() {
        // A player error only disables the detector; the cover and state stay as they are.
        if (orientationDetector != null) {
            orientationDetector.requestEnable(false);
        }
    }

    @Override
    public void onEvent(String tag, Object... any) {
        super.onEvent(tag, any);
        switch (tag) {
            case "show_live_finish":
                // Finishing clears the live flag, closes dialogs and stops the detector. Type 0
                // then forces the portrait layout and asks the manager for rotation 0.
                getLiveManager().setLive2(0);
                closeAllDialogs();
                toggleOrientationDetector(false);
                onOrientationChanged(0);
                setDragEnabled(false);
                break;
        }
    }

}
