/*
 * Overlays a replay with the anchor's header (avatar, name, room number, follow and share
 * buttons), a seek bar with elapsed and total time, and a play button. It replays chat, gift,
 * high-level entrance and fly-screen messages in step with the player. It talks to the player only
 * through events: it receives position, duration and completion, and posts seek and play-toggle
 * events. Chat history comes from the presenter in SEGMENT_MS windows around the position, is kept
 * in messages, and is drained as playback time passes each message's tick. initData and
 * initPresenter rely on the views and presenter set up in initView.
 */
package com.sohu.qianfan.space.replay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.fluxbase.ui.adapter.MessageListAdapter;
import com.sohu.qianfan.live.fluxbase.ui.view.FlyScreenScrollView;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.ysbing.yshare_base.YShareConfig;

import app.torvelio.GifDatabase;
import app.image.ConfigHolder;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import app.runtime.Event;
import app.ui.TimeFormatter;
import app.util.UserPrefs;
import app.util2.DebounceGuard;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import java.util.Iterator;
import java.util.List;

public class RePlayCoverFragment extends BaseFragment implements BaseFragmentActivity.ResultCallback, ChatReplayContract.View, View.OnClickListener {

    public SeekBar seekBar;
    ImageView playButton;
    TextView timeText;
    public ImageView faceImage;
    public TextView nameText;
    public TextView roomText;
    Button focusButton;
    public ImageView closeButton;
    public ViewGroup topRoot;
    public ReplayChatLayout chatLayout;
    private ReplayHighEntranceLayout highEntranceLayout;
    public FlyScreenScrollView flyScreenView;
    private ChatReplayContract.Presenter presenter;

    String userId;

    /**
     * Comes from event 263 and stays 0 until then; while it is 0 or less, updateProgress does
     * nothing.
     */
    int duration = 0;
    /**
     * Cleared while the user drags the thumb, so that playback ticks don't move it under the
     * finger.
     */
    boolean progressEnabled = true;
    private RecyclerView messageList;
    /**
     * Pending messages for the loaded window. Each one is removed once shown, and the list is null
     * until the first history arrives.
     */
    private List<UserMessage> messages;

    /**
     * Length of one chat-history window; windowStart marks the start of the window last requested.
     */
    public static final long SEGMENT_MS = 30000L;
    private long windowStart = 0;
    private ShareBean shareBean;
    public ImageView shareButton;
    public SpaceHeadBean headBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_replay_cover, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterActivityListener(this);
    }

    @Override
    public void initView(View contentView) {
        seekBar = contentView.findViewById(R.id.replay_cover_seekbar);
        playButton = contentView.findViewById(R.id.replay_cover_play);
        timeText = contentView.findViewById(R.id.replay_cover_time);
        faceImage = contentView.findViewById(R.id.space_head_face);
        nameText = contentView.findViewById(R.id.space_head_name);
        roomText = contentView.findViewById(R.id.space_head_room);
        focusButton = contentView.findViewById(R.id.space_head_focus);
        closeButton = contentView.findViewById(R.id.space_head_close);
        topRoot = contentView.findViewById(R.id.top_root);
        chatLayout = contentView.findViewById(R.id.rl_replay_chat_view);
        // The list inside the chat layout, whose adapter is emptied when a seek loads a new
        // window.
        messageList = (RecyclerView) chatLayout.findViewById(R.id.message_listview);
        highEntranceLayout = contentView.findViewById(R.id.rl_replay_high_level_ride);
        shareButton = contentView.findViewById(R.id.space_head_share);

        // The constructed object is not kept here; the presenter field is filled only through
        // setPresenter.
        new ChatReplayPresenter(this);
    }

    @Override
    public void onEvent(Event e) {
        // Event 258 carries the playback position and drives both the seek bar and the message
        // drain. Event 263 stores the duration. Event 260 selects the play button and fills the
        // bar. All other types are ignored.
        switch (e.type) {
            case 258:
                updateProgress(e.value);
                syncMessages(e.value);
                break;
            case 263:
                this.duration = e.value;
                break;
            case 260:
                playButton.setSelected(true);
                seekBar.setProgress(seekBar.getMax());
                break;
            default:
                break;
        }
    }

    @Override
    public void showViewerCount(long viewCount) {
        // 分发播放时间已到达的消息，分发后从列表移除
        if (messages != null && messages.size() != 0) {
            Iterator<UserMessage> itr = messages.iterator();
            while (itr.hasNext()) {
                UserMessage userMessage = itr.next();
                if (viewCount >= userMessage.tick) {
                    if (userMessage instanceof GiftMessage) {
                        // The gift table is loaded from the database only when the shared cache is
                        // empty. The message keeps its own gift name unless the cache has a
                        // non-empty name for that giftId.
                        if (RoomInfoManager.getInstance().getGifPlayCache() == null || RoomInfoManager.getInstance().getGifPlayCache().size() < 1) {
                            RoomInfoManager.getInstance().setGifPlayCache(GifDatabase.queryGifPlays(0));
                        }
                        SparseArray<GifPlayBean> giftCache = RoomInfoManager.getInstance().getGifPlayCache();
                        GiftMessage giftMessage = (GiftMessage) userMessage;
                        GifPlayBean bean = giftCache.get(giftMessage.giftId);
                        giftMessage.giftName = (bean == null || TextUtils.isEmpty(bean.name) ? giftMessage.giftName : bean.name);
                        chatLayout.handleMessage(null, userMessage);
                    } else if (userMessage.type == 3
                            && (userMessage.getLevel() >= 12 || userMessage.pcarId != 0)) {
                        highEntranceLayout.setVisibility(View.VISIBLE);
                        highEntranceLayout.addMessage(256, userMessage);
                    } else if (userMessage.type == 105) {
                        showFlyScreen(new FlyScreenAnimBean(userMessage.msg, userMessage.userName,
                                userMessage.msgType, userMessage.avatar, userMessage.getLevel()));
                    } else {
                        chatLayout.handleMessage(null, userMessage);
                    }
                    itr.remove();
                }
            }
        }

    }

    @Override
    public void showChatHistory(List<UserMessage> msgs) {
        // Replaces the pending list; that same list object is later trimmed and cleared in place.
        this.messages = msgs;
    }

    @Override
    public void showSpaceHead(SpaceHeadBean bean) {
        this.headBean = bean;
        topRoot.setVisibility(View.VISIBLE);
        // The header scales in vertically over 500 ms.
        ObjectAnimator.ofFloat(topRoot, "scaleY", 0, 1).setDuration(500).start();
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(bean.avatar, faceImage);
        nameText.setText(bean.nickName);
        roomText.setText("帆号:" + bean.roomId);

        // The follow button shows only when the anchor is not the logged-in user and is not
        // already followed. userId, set in initData, must be non-null by the time the header
        // arrives.
        if (!userId.equals(UserPrefs.getUserId()) && !bean.like) {
            focusButton.setVisibility(View.VISIBLE);
        } else {
            focusButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        shareBean = (ShareBean) getExtra(RePlayActivity.SHARE_EXTRA);
        // Without share data the share button is hidden and no history is loaded, and syncMessages
        // then returns early as well.
        if (shareBean == null) {
            shareButton.setVisibility(View.GONE);
        }
        userId = (String) getExtra(RePlayActivity.UID_EXTRA);
        presenter.loadSpaceHead(userId);
        if (shareBean != null && !TextUtils.isEmpty(shareBean.streamName)) {
            // The first window starts at windowStart, which is still 0 here.
            presenter.loadChatHistory(shareBean.streamName, windowStart, SEGMENT_MS);
        }
    }

    @Override
    public void initPresenter() {
        faceImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The elapsed label comes from the thumb's fraction of the bar; for example,
                // progress 25 of max 100 with duration 200000 shows 50000.
                timeText.setText(getString(R.string.replay_play_progess, TimeFormatter.formatHourMinuteSecond(duration * progress / seekBar.getMax()),
                        TimeFormatter.formatHourMinuteSecond(duration)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressEnabled = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the percentage back to a time; for example, progress 40 with duration
                // 200000 gives 80000.
                int time = seekBar.getProgress() * duration / 100;
                if (shareBean != null && !TextUtils.isEmpty(shareBean.streamName)
                        && Math.abs(time - windowStart) > SEGMENT_MS) {
                    windowStart = time - SEGMENT_MS / 2;
                    if (messages != null && messageList != null) {
                        messages.clear();
                        MessageListAdapter adapter = (MessageListAdapter) messageList.getAdapter();
                        if (adapter != null) {
                            adapter.messages.clear();
                            adapter.notifyDataSetChanged();
                        }
                        highEntranceLayout.setVisibility(View.GONE);
                    }
                    presenter.loadChatHistory(shareBean.streamName, windowStart, windowStart + SEGMENT_MS);
                }

                // The seek event 513 is posted for every drag, even when no history reload was
                // needed; then ticks resume and the play button is marked selected.
                postEvent(new Event(513, time));
                progressEnabled = true;
                playButton.setSelected(true);
            }
        });
    }

    /**
     * 添加飞屏消息
     */
    public void showFlyScreen(FlyScreenAnimBean element) {
        // A ViewStub can be inflated only once, so the stub is inflated on the first fly-screen
        // message and the result is reused after that.
        if (flyScreenView == null) {
            flyScreenView = (FlyScreenScrollView) ((ViewStub) getView().findViewById(R.id.vs_replay_fly_screen)).inflate();
        }
        flyScreenView.enqueue(element);
    }

    /**
     * 根据播放时间同步弹幕信息
     */
    public final void syncMessages(int time) {
        if (shareBean == null || TextUtils.isEmpty(shareBean.streamName)) {
            return;
        }
        // When playback drifts more than SEGMENT_MS from windowStart, a new window starts at the
        // position itself rather than centred on it; for example, windowStart 0 and time 35000
        // load 35000 to 65000. Otherwise the pending messages are drained.
        if (Math.abs(time - windowStart) > SEGMENT_MS) {
            windowStart = time;
            if (messages != null) {
                messages.clear();
            }
            presenter.loadChatHistory(shareBean.streamName, windowStart, windowStart + SEGMENT_MS);
        } else {
            showViewerCount(time);
        }
    }

    public final void updateProgress(int time) {
        if (progressEnabled) {
            // Returning here also keeps the division below from dividing by zero.
            if (duration <= 0) {
                return;
            }
            // Clamps overshoot; for example, duration 200000 with time 210000 becomes 199999,
            // giving progress 99, while time 50000 gives 25.
            if (time > duration) {
                time = duration - 1;
            }
            seekBar.setProgress(time * 100 / duration);
            timeText.setText(getString(R.string.replay_play_progess, TimeFormatter.formatHourMinuteSecond(time),
                    TimeFormatter.formatHourMinuteSecond(duration)));

            // The play button's selected state is cleared as soon as a progress tick arrives.
            if (playButton.isSelected()) {
                playButton.setSelected(false);
            }
        }
    }

    public final void share() {
        // Both beans are required, because the default description uses the anchor's nickname.
        if (shareBean == null || headBean == null) {
            return;
        }
        YShareConfig config = YShareConfig.get();
        if (!TextUtils.isEmpty(shareBean.mTitle)) {
            config.shareTitle = shareBean.mTitle;
        }

        if (!TextUtils.isEmpty(shareBean.pic)) {
            config.imageUrl = Uri.parse(shareBean.pic);
        }

        config.shareUrl = shareBean.url;

        // Falls back to a built-in description when the share data has no content.
        config.shareDes = TextUtils.isEmpty(shareBean.mContent) ?
                "云朵直播：看看现在的我，" + headBean.nickName + "的直播回放很精彩哦！" : shareBean.mContent;

        ShareDialog.showShareDialog(getFragmentManager(), config);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerActivityListener(this);
    }

    @Override
    public void setPresenter(ChatReplayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replay_cover_play:
                // DebounceGuard, given 1000 ms, decides whether this tap is dropped.
                if (DebounceGuard.isDebounced(v, 1000L)) {
                    return;
                }
                // Toggles the button: a selected button is cleared and posts 515, while an
                // unselected one is selected and posts 514.
                if (v.isSelected()) {
                    v.setSelected(false);
                    postEvent(new Event(515));
                } else {
                    v.setSelected(true);
                    postEvent(new Event(514));
                }
                break;
            case R.id.space_head_close:
                activity.finish();
                break;
            case R.id.space_head_share:
                share();
                break;
            case R.id.space_head_face:
                SpaceActivity.startByUid(activity, userId);
                break;
            case R.id.space_head_focus:
                // A logged-out user gets the login dialog instead of a follow request.
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(activity);
                    return;
                }
                // On success the button is hidden and a "focus_change" broadcast carries
                // focus=true and the uid; failure is not handled here.
                QianfanApi.followOrUnfollow(true, userId, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        focusButton.setVisibility(View.GONE);
                        Intent intent = new Intent("focus_change");
                        intent.putExtra("focus", true);
                        intent.putExtra("uid", userId);
                        activity.sendBroadcast(intent);
                    }
                });
                break;
        }
    }
}
