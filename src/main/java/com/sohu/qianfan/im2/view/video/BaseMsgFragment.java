/*
 * Shared base for the message-list screens. openMsgTab maps a type code to one of the subclasses
 * plus a tab number. requestData asks ImApi for a page using the inherited type and dataCallback,
 * the response's "list" field is read as the array, and onDataLoaded fills each IMBaseMsgBean's
 * typed data from its JSON string. Click handlers read the item back from the adapter by position,
 * and handleItemClick sends type -1 to handleActivityItem and types 1 to 5 to handleJumpItem.
 */
package com.sohu.qianfan.im2.view.video;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.im2.view.IMBaseSimpleFragment;
import com.sohu.qianfan.im2.view.bean.ActivityMsgBean;
import com.sohu.qianfan.im2.view.bean.IMBaseMsgBean;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;

import app.util.UserPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.live2.RoomLauncher;

import app.im3.FragmentListener;
import app.im3.ImApi;

public abstract class BaseMsgFragment<T> extends IMBaseSimpleFragment<T> {

    /**
     * Codes map as -1 to ActivityMsgFragment (tab 23), 1 to SystemMsgFragment (24), 2 to
     * FansMsgFragment (21), 3 to LikeMsgFragment (20), 4 to CommentMsgFragment (22) and 5 to
     * VideoMsgFragment (25). Any other code, 0 included, opens nothing. The bundle carries the tab
     * and also the type under KEY_TYPE.
     */
    public static void openMsgTab(FragmentListener l, int type) {
        BaseMsgFragment fragment = null;
        int tab = 0;
        switch (type) {
            case -1:
                fragment = new ActivityMsgFragment();
                tab = 23;
                break;
            case 1:
                fragment = new SystemMsgFragment();
                tab = 24;
                break;
            case 2:
                fragment = new FansMsgFragment();
                tab = 21;
                break;
            case 3:
                fragment = new LikeMsgFragment();
                tab = 20;
                break;
            case 4:
                fragment = new CommentMsgFragment();
                tab = 22;
                break;
            case 5:
                fragment = new VideoMsgFragment();
                tab = 25;
                break;
            default:
                break;
        }
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("tab", tab);
            bundle.putInt("KEY_TYPE", type);
            l.onViewCreated(fragment, bundle);
        }
    }

    @Override
    public String getListArray(JSONObject data) {
        // optString returns an empty string when "list" is missing.
        return data.optString("list");
    }

    @Override
    public void onDataLoaded(List<T> data) {
        Gson gson = new Gson();
        try {
            Type type = null;
            for (T t : data) {
                if (t instanceof IMBaseMsgBean) {
                    IMBaseMsgBean msgBean = (IMBaseMsgBean) t;
                    if (type == null) {
                        type = TypeToken.get(msgBean.getTClass()).getType();
                    }
                    String jsonData = msgBean.getData();
                    if (TextUtils.isEmpty(jsonData)) {
                        msgBean.setInData(msgBean.getTClass().newInstance());
                    } else {
                        msgBean.setInData(gson.fromJson(jsonData, type));
                    }
                    msgBean.parseData();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestData(int offset, int limit) {
        // Passes the inherited type, the limit argument and 20 to ImApi.getPageMessages; the page
        // comes back through dataCallback.
        ImApi.getPageMessages(type, limit, 20, dataCallback);
    }

    /**
     * Does nothing in this class; CommentMsgFragment's child-click listener calls it with the
     * item's data uid.
     */
    public void onAvatarClick(String userId) {
    }

    /**
     * Only status 0 becomes 1 and triggers a redraw of that row. Any other status, a null adapter
     * or a null item leaves everything as it is, so tapping again causes no extra redraw.
     */
    public void markItemRead(int position) {
        if (adapter == null) return;
        IMBaseMsgBean item = (IMBaseMsgBean) adapter.getItem(position);
        if (item == null) return;
        if (item.getStatus() == 0) {
            item.setStatus(1);
            adapter.notifyItemChanged(position);
        }
    }

    public void handleJumpItem(int position) {
        if (adapter == null) return;
        IMBaseMsgBean item = (IMBaseMsgBean) adapter.getItem(position);
        if (item == null) return;
        switch (item.getJumpType()) {
            case 2:
                IMBaseMsgBean.JumpContent jumpContent = item.getJumpClass();
                if (jumpContent == null) return;
                switch (jumpContent.type) {
                    case 4:
                        if (!TextUtils.isEmpty(jumpContent.vid) && !TextUtils.isEmpty(jumpContent.uid)) {
                            ShortVideoPlayBean playBean = new ShortVideoPlayBean(jumpContent.videoType, jumpContent.uid, jumpContent.vid, null);
                            ArrayList<ShortVideoPlayBean> list = new ArrayList<>(1);
                            list.add(playBean);
                            ShortVideoActivity.startDefault(getActivity(), list, 0, hashCode());
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                item.getGoodNumberJumpeData();
                break;
            case 3:
                if (!TextUtils.isEmpty(item.getJumpContent())) {
                    String url = item.getJumpContent();
                    if (url.startsWith("roomid://")) {
                        RoomLauncher.launchWithReferrerDefault(url.replace("roomid://", ""), null, context);
                    } else {
                        QFWebViewConfig config = new QFWebViewConfig();
                        config.shareEnabled = true;
                        config.params.put("uid", UserPrefs.getUserId());
                        QFWebViewActivity.openUrlWithConfig(context, url, config);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty url is required even for subtype 2, where url is a keyword rather than an
     * address. There, "room" launches roomId when it is set, "smallvideo-play" opens the player
     * when vid and uid are set, and "pay" opens recharge with "home|pay". Other keywords and other
     * subtypes do nothing. Subtype 1 handles url like jump type 3 above, but without sharing.
     */
    public void handleActivityItem(int position) {
        if (adapter == null) return;
        ActivityMsgBean item = (ActivityMsgBean) adapter.getItem(position);
        if (item == null) return;
        ActivityMsgBean.Data data = item.getInData();
        if (TextUtils.isEmpty(data.url)) return;
        switch (item.getSubType()) {
            case 1:
                if (data.url.startsWith("roomid://")) {
                    RoomLauncher.launchDefault(data.url.replace("roomid://", ""), context);
                } else {
                    QFWebViewConfig config = new QFWebViewConfig();
                    config.params.put("uid", UserPrefs.getUserId());
                    QFWebViewActivity.openUrlWithConfig(context, data.url, config);
                }
                break;
            case 2:
                switch (data.url) {
                    case "room":
                        if (!TextUtils.isEmpty(item.getInData().roomId))
                            RoomLauncher.launchDefault(item.getInData().roomId, context);
                        break;
                    case "smallvideo-play":
                        if (!TextUtils.isEmpty(data.vid) && !TextUtils.isEmpty(data.uid)) {
                            ShortVideoPlayBean playBean = new ShortVideoPlayBean(data.type, data.uid, data.vid, null);
                            ArrayList<ShortVideoPlayBean> list = new ArrayList<>(1);
                            list.add(playBean);
                            ShortVideoActivity.startDefault(getActivity(), list, 0, hashCode());
                        }
                        break;
                    case "pay":
                        RechargeActivity.startRecharge(context, "home|pay", 0);
                        break;
                }
                break;
        }
    }

    public void handleItemClick(int position) {
        // type comes from the parent class; 0 or any value above 5 makes the click do nothing.
        if (type == -1) {
            handleActivityItem(position);
        } else if (type >= 1 && type <= 5) {
            handleJumpItem(position);
        }
    }
}
