/*
 * Reacts to channel room events for the current live room. handleBroadcast shows the channel view,
 * or updates the one already attached. resumeChannel decides on resume whether to show or remove
 * the view: it uses the queue status when RoomInfoManager's initialized flag is set, and the
 * current channel's queue otherwise. enterChannel fetches a channel's info and launches its room.
 * All network calls go through one ChannelRoomApi, and results arrive in ResponseCallback methods.
 */
package vallarex;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.live.module.channel.entity.AnchorQueueStatus;
import com.sohu.qianfan.live.module.channel.entity.ChannelBean;
import com.sohu.qianfan.live.module.channel.entity.ChannelChange;
import com.sohu.qianfan.live.module.channel.entity.EnterChannelBean;
import com.sohu.qianfan.live.module.channel.ui.ChannelFragment;

import app.channel.ChannelRoomApi;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.net.Response;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.widget.DebugLogHelper;

/**
 * 频道房管理
 * 处理频道广播
 */
public class ChannelManager {

    public static ChannelManager instance;

    /**
     * Lazily created singleton; the lock is taken only while no instance exists yet.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }


    public ChannelRoomApi channelApi = new ChannelRoomApi();

    /**
     * Only a FragmentActivity context with a ChannelChange payload is handled. Anything else,
     * including null, is ignored without notice.
     */
    public void handleBroadcast(final Context context, Object object) {
        if (context == null || !(context instanceof FragmentActivity) || object == null || !(object instanceof ChannelChange)) {
            return;
        }
        DebugLogHelper.log("频道房收到广播消息:" + object.toString());
        RoomInfoManager infoManager = RoomInfoManager.getInstance();
        // Events are dropped when the flag is unset and no channel id is known.
        if (!infoManager.isInitializedFlag() && TextUtils.isEmpty(infoManager.getChannelId())) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        // The fragment is looked up by tag. If it is absent, a new channel view is shown with the
        // payload; otherwise the existing view is updated in place.
        ChannelFragment fragment = (ChannelFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(ChannelFragment.TAG);
        if (fragment == null) {
            ChannelFragment.showChannelView(fragmentActivity, object);
        } else {
            fragment.updateBroadcast((ChannelChange) object);
        }
    }

    /**
     * 主播队列卡片显示处理
     */
    public void resumeChannel(@NonNull final FragmentActivity activity) {
        RoomInfoManager infoManager = RoomInfoManager.getInstance();
        if (infoManager.isInitializedFlag()) {//主播身份
            channelApi.fetchQueueStatus(new ResponseCallback<AnchorQueueStatus>() {

                @Override
                public void onSuccess(@NonNull AnchorQueueStatus data) throws Exception {
                    int queueStatus = data.queueStatus;
                    // Only status 1 or 2 shows the card; other values leave the view unchanged.
                    if (queueStatus == 1 || queueStatus == 2) {
                        ChannelFragment.showChannelView(activity, data);
                    }
                }
            });
        } else {//观众身份
            if (TextUtils.isEmpty(infoManager.getChannelId())) {//普通房
                ChannelFragment.removeChannelView(activity);
            } else {//频道房
                // The id is captured before the request so that the reply can be matched against
                // it.
                final String channelId = infoManager.getChannelId();
                channelApi.fetchQueue(channelId, new ResponseCallback<ChannelBean>() {


                    @Override
                    public void onSuccess(@NonNull ChannelBean data) throws Exception {
                        // Room state can change during the request, and a cleared channel id means
                        // the reply is ignored.
                        if (TextUtils.isEmpty(RoomInfoManager.getInstance().getChannelId())) {//返回时已不在频道房则不处理
                            return;
                        }
                        // A reply for a different channel is also ignored.
                        if (TextUtils.equals(channelId, data.room.channelId)) {
                            ChannelFragment.showChannelView(activity, data);
                        }
                    }
                });
            }

        }
    }


    /**
     * 进入频道房
     */
    public void enterChannel(@NonNull final Context context, @NonNull final String channelId) {
        channelApi.fetchChannelInfo(channelId, new ResponseCallback<EnterChannelBean>() {
            @Override
            public void onError(int errorCode, @NonNull String msg) throws Exception {
                super.onError(errorCode, msg);
                // Shows the server message, or a default network error text when the message is
                // empty.
                ToastUtils.showToastDefault(TextUtils.isEmpty(msg) ? "网络错误,请重试" : msg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                DebugLogHelper.log("获取频道房信息onFail.onFail=" + e);
                ToastUtils.showToastDefault("网络错误,请重试");
            }

            @Override
            public void onSuccess(@NonNull EnterChannelBean entity) throws Exception {
                // Launches the anchor room tied to the channel, using ids from the reply rather
                // than the argument.
                RoomLauncher.launchWithChannel(entity.anchorRoomId, entity.channelId, context);
            }


            @Override
            public void onResponse(@NonNull Response<EnterChannelBean> resp) throws Exception {
                // Logs the raw response message for debugging.
                DebugLogHelper.log("获取频道房信息.getResponseStr=" + resp.getMessage());
            }

        });
    }
}
