/*
 * Shows a private, possibly paid room without a pager. When the anchor's cost is 0 or ifCharge is
 * 1, the room is loaded by its code at once; otherwise a charge cover stays up until the
 * "live_pay_show" event pays for it. A paid room removes the cover and loads the room, which
 * resets roomManager, sets the content fragment and starts the live. While the cover is up, resume
 * does nothing to the player.
 */
package com.sohu.qianfan.live.ui;

import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.BaseLiveShowActivity;
import com.sohu.qianfan.live.ui.cover.LiveShowChargeCoverLayout;
import app.net.ResponseCallback;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.LiveApi;
import app.util2.StatusBarUtils;
import app.live2.RoomLauncher;

public class PrivateShowActivity extends BaseLiveShowActivity {

    @Override
    protected void onLiveResume() {
        // A non-null chargeCover means the room is still unpaid, so resume leaves the player
        // alone.
        if (chargeCover != null) return;
        if (playerController != null) {
            // A room id cleared by the time of resume makes the room info and player load again
            // before resume.
            if (roomManager.getRoomId() == null) {
                initLive();
                playerController.prepare();
            }
            playerController.resume();
        }
    }

    private LiveShowChargeCoverLayout chargeCover;

    @Override
    protected void initLayout() {
        contentLayout = new FrameLayout(this);
        contentLayout.setId(R.id.fl_base_live_layout);
        contentLayout.setFitsSystemWindows(true);
        contentLayout.setClipToPadding(false);
        setContentView(contentLayout);

        // A cost of 0 or an ifCharge of 1 skips the cover; any other combination shows it.
        if (roomManager.getAnchorInfo().getCost() == 0 || roomManager.getAnchorInfo().getIfCharge() == 1) {
            enterPrivateRoom();
        } else {
            //显示封面
            showChargeCover();
        }
    }

    private void showChargeCover() {
        // The cover is inflated with no parent and gets the FrameLayout's default params when
        // addView attaches it.
        chargeCover = (LiveShowChargeCoverLayout) getLayoutInflater().inflate(R.layout.layout_live_show_pay_cover, null);
        chargeCover.setChargeAnchorInfo(roomManager.getAnchorInfo());
        contentLayout.addView(chargeCover);
    }

    private void enterPrivateRoom() {
        showLoading(true);
        // The room is looked up by the anchor's code; the loading view is hidden on both outcomes.
        RoomLauncher.loadPrivateRoom(roomManager.getAnchorInfo().getCode(), new RoomLauncher.ParseCallback() {
            @Override
            public void onSuccess2(PreLoadInfo roomInfo) {
                showLoading(false);
                enterRoom(roomInfo);
            }

            @Override
            public void onError2(int code, String msg) {
                // A failure hides the loading indicator and toasts the message.
                showLoading(false);
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected void onFullScreenChanged(boolean isAnim) {
        if (contentLayout != null) {
            StatusBarUtils.setFullScreenLayout(this, contentLayout, isAnim);
        }
    }

    /**
     * roomManager is reset before the new room is set, so no fields from the previous room remain
     * when the live fragment is created.
     */
    private void enterRoom(PreLoadInfo roomInfo) {
        roomManager.reset();
        roomManager.setLiveInfo(roomInfo);
        // The content fragment is set before initLive starts the live.
        setContentFragment(createFragment());
        initLive();
        StatusBarUtils.setFullScreenLayout(this, contentLayout, false);
    }

    @Override
    public void onEvent(String type, Object... params) {
        super.onEvent(type, params);
        switch (type) {
            case "live_pay_show"://观众点击付费.付款
                // Only "live_pay_show" is handled here beyond what the base class does.
                payForRoom();
                break;
        }
    }

    /**
     * 收费房看秀.付款
     */
    private void payForRoom() {
        LiveApi.payPrivateShow(roomManager.getAnchorInfo().getCode(), new ResponseCallback<String>() {

            @Override
            public void onSuccess(String s) throws Exception {
                super.onSuccess(s);
                // The cover is removed and the field cleared before loading, so onLiveResume no
                // longer skips the player.
                if (chargeCover != null) {
                    contentLayout.removeView(chargeCover);
                    chargeCover = null;
                }
                enterPrivateRoom();
            }

            @Override
            public void onError(int errCode, String msg) throws Exception {
                super.onError(errCode, msg);
                // Code 1005 opens the recharge prompt with the "room|pay" source; any other code
                // toasts the message and keeps the cover.
                switch (errCode) {
                    case 1005://余额不足
                        RechargeActivity.showRechargeConfirmById(PrivateShowActivity.this, "room|pay", 0L, R.string.no_money_please_recharge);
                        break;
                    default:
                        ToastUtil.show(msg);
                        break;
                }
            }
        });
    }
}
