package gi;

import android.text.TextUtils;

import com.valsaro.qfsdkbase.utils.UserInfoManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Holds the one live-room engine the claw-machine room plays its camera streams through and sends
 * its machine commands over.
 */
public class ZegoManager {

    private static final ZegoManager INSTANCE = new ZegoManager();

    private ZegoLiveRoom liveRoom;

    public static ZegoManager getInstance() {
        return INSTANCE;
    }

    public synchronized ZegoLiveRoom getLiveRoom() {
        if (liveRoom == null) {
            liveRoom = new ZegoLiveRoom();
        }
        return liveRoom;
    }

    /**
     * Names the engine's user before a room log-in: the signed-in user's id, or a guest id for a
     * viewer who is not signed in.
     */
    public void init() {
        getLiveRoom();
        String uid = UserInfoManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "guest" + System.currentTimeMillis();
        }
        ZegoLiveRoom.setUser(uid, uid);
    }
}
