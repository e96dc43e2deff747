/*
 * Handles taps on hot-anchor rows: opening an anchor's space, following or unfollowing, booking a
 * live show and opening replays. It works through the adapter, activity and homeTab it inherits,
 * and attaches its click listeners to the adapter in onDetach when an adapter is present. A follow
 * change is sent as a "focus_change" broadcast tagged with this instance's focusTag. The receiver
 * registered in onCreate and unregistered in onDestroy ignores its own tag and applies other
 * instances' changes to its adapter, while the sender updates its own adapter directly.
 */
package com.sohu.qianfan.homepage.fragment.evdevex;

import app.util2.QianfanApi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.stat.StatReporter;
import app.subscribe.SubscribeHelper;
import app.util.ToastUtils;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.evdevex.WorthBaseFragment;
import app.evdevex.WorthUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.homepage.bean.AnchorHotBean;
import com.sohu.qianfan.homepage.bean.AnchorHotVideo;
import com.sohu.qianfan.homepage.bean.WorthItemBean;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.space.ui.SpaceReplayListActivity;

import app.net.ResponseCallback;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class WorthActions extends WorthBaseFragment {

    // marks focus broadcasts sent from here so the receiver skips them
    public static final String FOCUS_TAG = "a";

    /**
     * Created and registered in onCreate; onDestroy unregisters it only when it exists.
     */
    public BroadcastReceiver focusReceiver = null;

    /**
     * Unique per instance, being the fixed prefix plus a random UUID, so each instance skips only
     * its own broadcasts and still applies those sent by other instances.
     */
    private final String focusTag = FOCUS_TAG + java.util.UUID.randomUUID();

    /**
     * Acts only on hot rows. A user cannot follow or unfollow themselves, and unfollowing needs a
     * confirmation while following goes straight to the request.
     */
    public final void toggleFocus(int position) {
        AnchorHotBean anchor = getHotAnchor(position);
        if (anchor == null) return;

        // isFocus 1 means the anchor is already followed, so the tap asks to unfollow; any other
        // value means follow.
        boolean focus = anchor.getIsFocus() == 1;
        if (TextUtils.equals(UserPrefs.getUserId(), anchor.getUid())) {
            ToastUtils.showToastRes(focus ? R.string.evdevex_cannot_unfocus_self : R.string.evdevex_cannot_focus_self);
            return;
        }
        if (focus) {
            ConfirmDialog dialog = new ConfirmDialog(activity, R.string.unfollow_if, R.string.no, R.string.yes);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    changeFocus(false, anchor.getUid());
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            changeFocus(true, anchor.getUid());
        }
    }

    public final void changeFocus(boolean focus, final String uid) {
        // Reports a different event code for follow and for unfollow, with the tab code as a
        // string.
        StatReporter.report(focus ? 104012 : 104013, 104, "" + WorthUtils.getTabCode(homeTab));
        QianfanApi.followOrUnfollow(focus, uid, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                // Other instances learn of the change from this broadcast; this instance's own
                // receiver skips it by tag, which is why the adapter is updated directly below.
                Intent intent = new Intent("focus_change");
                intent.putExtra("focus", focus);
                intent.putExtra("uid", uid);
                intent.putExtra("focus_tag", focusTag);
                activity.sendBroadcast(intent);

                if (adapter != null) {
                    adapter.updateFocus(uid, focus);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // The toast names the action that failed; the adapter is not touched, so the row
                // keeps its old state.
                if (focus) {
                    ToastUtils.showToastRes(R.string.evdevex_focus_failed);
                } else {
                    ToastUtils.showToastRes(R.string.evdevex_unfocus_failed);
                }
            }
        });
    }

    /**
     * Returns null for a missing row and for new and booked rows, whose objects are not
     * AnchorHotBean, so every action here applies only to hot rows.
     */
    public final AnchorHotBean getHotAnchor(int position) {
        WorthItemBean item = adapter.getItem(position);
        if (item == null || !(item.getObject() instanceof AnchorHotBean)) {
            return null;
        }
        return (AnchorHotBean) item.getObject();
    }

    public final void shareOrder(int position) {
        AnchorHotBean anchor = getHotAnchor(position);
        if (anchor == null) return;

        // When the anchor has no booking title, a live-start notice is built from its name.
        String title = TextUtils.isEmpty(anchor.getOrderTitle())
                ? WorthUtils.buildLiveStartNotice(anchor.getName())
                : anchor.getOrderTitle();
        SubscribeHelper.subscribe(activity, title, anchor.getOrderUrl(),
                anchor.getShowTimeTs(), 0, new SubscribeHelper.SubscribeCallback() {
                    @Override
                    public void onSubscribeResult(boolean ok) {
                        // The row is redrawn whether or not subscribing worked, but the stat is
                        // reported only on success; the cancel result follows the same rule.
                        adapter.notifyItemChanged(position);
                        if (ok) {
                            StatReporter.report(104009, 104, "" + WorthUtils.getTabCode(homeTab));
                        }
                    }

                    @Override
                    public void onCancelResult(boolean ok) {
                        adapter.notifyItemChanged(position);
                        if (ok) {
                            StatReporter.report(104010, 104, "" + WorthUtils.getTabCode(homeTab));
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("focus_change");
        focusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;

                String tag = intent.getStringExtra("focus_tag");
                if (TextUtils.equals(focusTag, tag)) return;

                boolean focus = intent.getBooleanExtra("focus", false);
                String uid = intent.getStringExtra("uid");
                if (adapter != null) {
                    adapter.updateFocus(uid, focus);
                }
            }
        };
        // Needs activity to be set at onCreate; this registration is paired with the unregister in
        // onDestroy.
        activity.registerReceiver(focusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (focusReceiver != null && activity != null) {
            activity.unregisterReceiver(focusReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.addItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    AnchorHotBean bean = getHotAnchor(position);
                    if (bean == null) return;

                    switch (view.getId()) {
                        case R.id.tv_anchorhot_anchorname:
                        case R.id.civ_anchorhot_avatar:
                            SpaceActivity.startByUid(activity, bean.getUid());
                            StatReporter.report(104008, 104, "" + WorthUtils.getTabCode(homeTab));
                            break;
                        case R.id.tv_anchorhot_focus:
                            // Following needs a login; a logged-out tap opens the login dialog and
                            // stops there.
                            if (!UserPrefs.isLoggedIn()) {
                                LoginActivityDialog.startLoginActivity(activity);
                                return;
                            }
                            toggleFocus(position);
                            break;
                        case R.id.btn_anchorhot_order:
                            shareOrder(position);
                            break;
                        default:
                            break;
                    }
                }
            });
            adapter.setVideoItemClickListener(new WorthAdapter.VideoItemClickListener() {
                @Override
                public void onVideoItemClick(BaseQuickAdapter adapter, View view, int position, int subPosition) {
                    AnchorHotBean bean = getHotAnchor(position);
                    if (bean == null || bean.getVideo() == null || bean.getVideo().size() <= 0) return;

                    // Sub-positions from 6 up are taken as the trailing more-replays entry and
                    // open the anchor's full replay list instead of a single video.
                    if (subPosition >= 6) {
                        // 点击底部更多回放
                        SpaceReplayListActivity.start(activity, bean.getUid(), bean.getRoomid(),
                                bean.getName());
                    } else {
                        AnchorHotVideo video = bean.getVideo().get(subPosition);
                        if (video == null) return;

                        // Without a share URL from the server one is built from the room id, and a
                        // missing video title falls back to a fixed show name.
                        ShareBean shareBean = new ShareBean(
                                TextUtils.isEmpty(video.getShareUrl()) ?
                                        "https://share.example/h5/" + bean.getRoomid() : video.getShareUrl());
                        shareBean.mTitle = TextUtils.isEmpty(video.getTitle()) ? "示例秀场" : video.getTitle();
                        shareBean.mContent = bean.getShareContent();
                        shareBean.pic = bean.getSharePic();
                        shareBean.streamName = video.getStreamName();
                        RePlayActivity.launch(activity, bean.getRoomid(),
                                video.getVid(), video.getUid(), shareBean);

                        StatReporter.report(104011, 104, "" + WorthUtils.getTabCode(homeTab));
                    }
                }
            });
        }
    }
}
