/*
 * Shows the fans message list. Each row's follow button sends a follow or unfollow request through
 * QianfanApi. On success it broadcasts a "focus_change" intent instead of touching the list
 * directly. A receiver registered in onCreateView catches that intent and asks FansMsgAdapter to
 * update the follow state for that uid, so a row changes only after the server has accepted the
 * request. The receiver is kept in a field so it can be unregistered before it is replaced and
 * again in onDestroy. Row and avatar taps mark the message read, and avatar taps also open the
 * user through onAvatarClick.
 */
package com.sohu.qianfan.im2.view.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.im2.view.adapter.FansMsgAdapter;
import com.sohu.qianfan.im2.view.bean.FansMsgBean;
import com.sohu.qianfan.im2.view.bean.IMBaseMsgBean;

import app.util.ToastUtils;

import app.message2.MessageStatReporter;

import app.util2.QianfanApi;

import app.net.ResponseCallback;

public class FansMsgFragment extends BaseMsgFragment<FansMsgBean> {


    /**
     * Holds the receiver currently registered on context, so it can be unregistered later. It
     * stays null until onCreateView has run.
     */
    public BroadcastReceiver focusReceiver = null;

    @Override
    public void onDestroy() {
        // A fragment whose view was never created has no receiver, so nothing is unregistered in
        // that case.
        if (focusReceiver != null && context != null) {
            context.unregisterReceiver(focusReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read as FansMsgBean through its IMBaseMsgBean view, and a null item
                // ends the click with no action.
                final IMBaseMsgBean<FansMsgBean.Data> item = (FansMsgBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.ctv_fansmsg_focus:
                        // 点击「关注」
                        markItemRead(position);
                        // The request direction comes from the row's current focus value: 0 or 2
                        // sends a follow, and any other value sends an unfollow. For example,
                        // focus 2 gives follow = true.
                        final boolean follow = (item.getInData().focus == 0 || item.getInData().focus == 2);
                        // follow and uid are final, so the callback reports the values from this
                        // click even if the row changes meanwhile.
                        final String uid = item.getInData().uid;
                        QianfanApi.followOrUnfollow(follow, uid, new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(@NonNull String data) throws Exception {
                                // The extra keys "focus" and "uid" must match the keys read in the
                                // receiver's onReceive.
                                Intent intent = new Intent("focus_change");
                                intent.putExtra("focus", follow);
                                intent.putExtra("uid", uid);
                                context.sendBroadcast(intent);
                            }

                            @Override
                            public void onErrorOrFail() {
                                super.onErrorOrFail();
                                // With no network the user sees a network message; otherwise the
                                // failure toast depends on whether a follow or an unfollow was
                                // attempted.
                                if (NetStatusUtil.getNetType(context) == NetStatusUtil.NetType.NONE) {
                                    ToastUtils.showToastDefault("网络连接异常，请检查你的网络设置");
                                } else {
                                    if (follow) {
                                        ToastUtils.showToastDefault("关注失败");
                                    } else {
                                        ToastUtils.showToastDefault("取消关注失败");
                                    }
                                }
                            }
                        });
                        // The stat is reported as soon as the request is sent, whatever its
                        // outcome.
                        MessageStatReporter.reportGuideStat(2);
                        break;
                    case R.id.iv_fansmsg_avatar:
                        // 点击「用户头像」
                        markItemRead(position);
                        onAvatarClick(item.getInData().uid);
                        MessageStatReporter.reportGuideStatWithCount(5, 1);
                        break;
                    default:
                        break;
                }
            }
        });

        // A plain row tap only marks the message read and does not navigate, unlike the other
        // message fragments.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                markItemRead(position);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The filter matches only the "focus_change" action that the follow callback sends.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("focus_change");
        // onCreateView can run again for the same fragment instance, so the old receiver is
        // unregistered first and updates are not applied twice.
        if (focusReceiver != null && context != null) {
            context.unregisterReceiver(focusReceiver);
        }
        focusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                final boolean focus = intent.getBooleanExtra("focus", false);
                final String uid = intent.getStringExtra("uid");
                // The update goes to the adapter by uid, so every row for that user can reflect
                // the new follow state.
                if (adapter != null && adapter instanceof FansMsgAdapter) {
                    ((FansMsgAdapter) adapter).updateFocus(focus, uid);
                }
            }
        };
        context.registerReceiver(focusReceiver, intentFilter);

        // The layout itself is built by the base fragment, after the receiver is in place.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseQianfanAdapter<FansMsgBean, BaseViewHolder> createAdapter() {
        return new FansMsgAdapter();
    }

    @Override
    public String getTitle() {
        return "粉丝";
    }
}
