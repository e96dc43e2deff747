package friend;

import com.sohu.qianfansdk.lucky.LuckyManager;
import com.sohu.qianfansdk.varietyshow.VarietyShowHost;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import app.util2.QianfanApi;

/**
 * The invite share of a room's friend show: a poster request for the room and the player, made as
 * the room's games make theirs. Its config says which room's friend show it serves.
 */
public class FriendInviteShare {

    private static final FriendInviteShare INSTANCE = new FriendInviteShare();

    private final Config config = new Config();

    public static FriendInviteShare getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /** The request for the invite poster: the room and the player. */
    public static InviteShareDialog.ShareParams buildShareSource(ShareData data, String roomId, VarietyShowHost host) {
        return LuckyManager.buildShareSource(data, roomId, host);
    }

    public static class Config {
        /** The room whose friend show this share serves; null while none runs. */
        public String roomId;
        private final ShareData shareData = new ShareData();

        /** Where the friend show's invite poster data comes from. */
        public ShareData getShareData() {
            return shareData;
        }
    }

    /** The friend show's poster data; its type keeps the plain poster's title rules. */
    public static class ShareData extends LuckyManager.ShareData {
        public ShareData() {
            shareInfoUrl = QianfanApi.URL_BASE + "activity/friend/v1/shareInfo.android";
        }
    }
}
