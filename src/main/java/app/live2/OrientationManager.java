/*
 * Keeps the room's screen orientation as a rotation value in one lazily created shared instance,
 * and wraps an orientation detector held in player. setOrientation maps an orientation code to a
 * requested Activity orientation and a rotation, then posts an OrientationEvent; toggleOrientation
 * reports a statistic and switches between portrait and landscape.
 */
package app.live2;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.sohu.qianfan.utils.OrientationDetector;

import app.event.EventSource;

import org.greenrobot.eventbus.EventBus;

import app.live.control.LiveStatisticManager;

public class OrientationManager {

    public OrientationDetector player;
    /**
     * 0 for portrait, -90 for landscape and 90 for reverse landscape, as set by setOrientation;
     * any non-zero value counts as landscape.
     */
    public float rotation;
    public static OrientationManager instance;

    /**
     * Created on the first call; after release clears instance, the next call builds a fresh
     * manager with rotation 0 and no player.
     */
    public static OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    public void reset() {
        rotation = 0;
        setPlayerState(false);
    }

    public void setPlayerState(boolean state) {
        if (player != null) {
            player.requestDisable(state);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        instance = null;
    }

    public void pausePlayer() {
        if (player != null) {
            player.reportLastAngle();
        }
    }


    /**
     * 设置横竖屏
     *
     * @param activity    ShowAcitivity
     * @param orientation 0竖屏，1横屏，3反向横屏
     */
    public void setOrientation(Activity activity, int orientation) {
        // Portrait is the default, so code 0 only has to reset rotation. An unknown code keeps the
        // current rotation and requested orientation, yet the event is still posted, as it is when
        // activity is null.
        int sensorOri = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        switch (orientation) {
            case 0:
                rotation = 0;
                break;
            case 1:
                sensorOri = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                rotation = -90;
                break;
            case 3:
                sensorOri = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                rotation = 90;
                break;
            default:
                // -2: leave the requested orientation unchanged
                sensorOri = -2;
                break;
        }
        if (activity != null && sensorOri != -2) {
            activity.setRequestedOrientation(sensorOri);
        }
        EventBus.getDefault().post(new OrientationEvent());
    }

    public final RoomInfoManager getRoomConfig() {
        return RoomInfoManager.getInstance();
    }

    /**
     * 全屏切换
     */
    public void toggleOrientation(Activity activity) {
        // From either landscape direction, including reverse landscape, this goes to portrait;
        // from portrait it always goes to normal landscape, code 1. Which counter pair is reported
        // depends on isPhoneUiType.
        if (isLandscape()) {
            if (getRoomConfig().isPhoneUiType) {
                LiveStatisticManager.getInstance().reportCount(108003, 108);
            } else {
                LiveStatisticManager.getInstance().reportCount(111081, 111);
            }
            setOrientation(activity, 0);
        } else {
            if (getRoomConfig().isPhoneUiType) {
                LiveStatisticManager.getInstance().reportCount(108002, 108);
            } else {
                LiveStatisticManager.getInstance().reportCount(111080, 111);
            }
            setOrientation(activity, 1);
        }
    }

    public float getRotation() {
        return rotation;
    }


    public boolean isLandscape() {
        return rotation != 0;
    }


    public void onActivityResumed(Activity activity) {
    }

    public class OrientationEvent implements EventSource.Event {
    }

}
