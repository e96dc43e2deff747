package cashout;

import android.text.TextUtils;

import com.sohu.qianfansdk.cashout.CashoutManager;
import com.sohu.qianfansdk.varietyshow.VarietyShowHost;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

/**
 * The invite share of the room's quiz: its poster data is the quiz's share config, its request the
 * quiz's own, for the room and the player.
 */
public class VarietyInviteShare {

    private static final VarietyInviteShare INSTANCE = new VarietyInviteShare();

    public static VarietyInviteShare getInstance() {
        return INSTANCE;
    }

    /** Where the quiz's invite poster data comes from. */
    public CashoutManager.ShareConfig getShareData() {
        return CashoutManager.getInstance().getShareConfig();
    }

    /** The request for the quiz's invite poster: the running game, the room and the player. */
    public static InviteShareDialog.ShareParams buildShareSource(CashoutManager.ShareConfig data, String roomId, VarietyShowHost host) {
        InviteShareDialog.ShareParams params = CashoutManager.buildShareParams(null, data, null);
        if (!TextUtils.isEmpty(roomId)) {
            params.params.put("roomId", roomId);
        }
        if (host != null && !TextUtils.isEmpty(host.getUid())) {
            params.params.put("uid", host.getUid());
        }
        return params;
    }
}
