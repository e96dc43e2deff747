package pk;

import com.sohu.qianfansdk.lucky.LuckyManager;
import com.sohu.qianfansdk.varietyshow.VarietyShowHost;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import app.util2.QianfanApi;

/**
 * The invite share of a room's PK: a poster request for the room and the player, made as the
 * room's games make theirs.
 */
public class PkInviteShare {

    private static final PkInviteShare INSTANCE = new PkInviteShare();

    private final ShareData shareData = new ShareData();

    public static PkInviteShare getInstance() {
        return INSTANCE;
    }

    /** Where the PK's invite poster data comes from. */
    public ShareData getShareData() {
        return shareData;
    }

    /** The request for the invite poster: the room and the player. */
    public static InviteShareDialog.ShareParams buildShareSource(ShareData data, String roomId, VarietyShowHost host) {
        return LuckyManager.buildShareSource(data, roomId, host);
    }

    /** The PK's poster data; its type keeps the plain poster's title rules. */
    public static class ShareData extends LuckyManager.ShareData {
        public ShareData() {
            shareInfoUrl = QianfanApi.URL_BASE + "activity/pk/v1/shareInfo.android";
        }
    }
}
