/*
 * A dialog anchored to the bottom of the screen that shows the current anchor's avatar and name,
 * with a coin layout of packets fetched from LiveApi for that anchor. Once the content view is
 * ready, onContentReady wires the views, binds a single packets list to the adapter, and only then
 * starts the fetch, whose callback refills that same list in place. Tapping details opens
 * PirateRedPacketActivity, and tapping the avatar opens SpaceActivity. Both taps dismiss the
 * dialog afterwards.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.PirateCoinInfoBean;
import com.sohu.qianfan.bean.PirateShipInfoBean;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;
import com.sohu.qianfan.ui.view.coinlayout.PirateCoinAdapter;
import com.sohu.qianfan.ui.view.coinlayout.PirateCoinLayout;
import com.sohu.qianfan.utils.LiveApi;

import app.image.ConfigHolder;
import app.live.control.LiveStatisticManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 海贼直播红包弹框
 */
@NBSInstrumented
public class LivePirateRedPacketDialog extends BaseGravityDialog implements View.OnClickListener {
    private PirateCoinLayout coinLayout;
    private View detailsButton;
    private TextView nameView;
    private PirateCoinAdapter adapter;
    /**
     * This is the same list instance handed to the adapter in onContentReady, and the callback
     * clears and refills it in place, so it must not be reassigned once the adapter exists.
     */
    private List<PirateShipInfoBean.Packet> packets;
    private ImageView avatarView;

    /**
     * The dialog is built in initDialogView, which fills the avatar and name from RoomInfoManager
     * and then starts loading the packets.
     */
    public LivePirateRedPacketDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LivePirateRedPacketDialog(Context context) {
        super(context);
    }

    @Override
    public int getDefaultGravity() {
        // BaseGravityDialog uses this value to position the dialog, so it sits at the bottom edge.
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Each branch starts the next screen using the anchor uid from RoomInfoManager before
            // dismissing, so the dialog never stays open behind it.
            case R.id.details:
                //点击查看红包宝箱详情
                LiveStatisticManager.getInstance().reportCustom(111025, 111, null);
                PirateRedPacketActivity.start(getContext(), RoomInfoManager.getInstance().getAnchorUid(), false);
                dismiss();
                break;
            case R.id.avatar:
                SpaceActivity.startByUid(context, RoomInfoManager.getInstance().getAnchorUid());
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_pirate_red_packet;
    }

    @Override
    public void onContentReady(View dialogView) {
        super.onContentReady(dialogView);

        detailsButton = dialogView.findViewById(R.id.details);
        detailsButton.setOnClickListener(this);

        coinLayout = (PirateCoinLayout) dialogView.findViewById(R.id.coin_layout);

        nameView = (TextView) dialogView.findViewById(R.id.name_text_view);
        avatarView = (ImageView) dialogView.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);

        // The list is created before the adapter so the adapter and this field share one instance
        // from the start.
        packets = new ArrayList<>();
        adapter = new PirateCoinAdapter(packets);
        coinLayout.setAdapter(adapter);

        ConfigHolder.getFreshConfig().displayWithDefaults(RoomInfoManager.getInstance().getAvatar2(), avatarView);
        nameView.setText(RoomInfoManager.getInstance().getAnchorName());

        // This is called last because the response callback touches adapter and coinLayout, which
        // are only assigned above.
        loadPackets();
    }


    /**
     * 加载比存在的金币红包信息
     */
    private void loadPackets() {
        LiveApi.getPirateCoinInfo(RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback() {
            @Override
            public void onSuccess(Object entity) throws Exception {
                // The response entity is cast to PirateCoinInfoBean here, so any other type
                // returned through this callback would fail the cast.
                onCoinInfo((PirateCoinInfoBean) entity);
            }

            // A null entity is handled like a failed request: it only shows the toast and leaves
            // whatever packets were shown before.
            public void onCoinInfo(PirateCoinInfoBean entity) throws Exception {
                super.onSuccess(entity);
                if (entity != null) {
                    List<PirateShipInfoBean.Packet> results = entity.getPackets();
                    // A null or empty packet list clears the adapter and hides the coin layout, so
                    // no empty coin area is left on screen.
                    if (results != null && !results.isEmpty()) {
                        packets.clear();
                        packets.addAll(results);
                        adapter.setData(packets);
                        coinLayout.setVisibility(View.VISIBLE);
                    } else {
                        packets.clear();
                        adapter.setData(packets);
                        coinLayout.setVisibility(View.GONE);
                    }
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showNetworkError();
            }
        });
    }

    /**
     * Both a null response and onErrorOrFail end here, and the user sees the same network error
     * toast for either.
     */
    private void showNetworkError() {
        ToastUtil.show(R.string.live_network_error);
    }
}
