/*
 * Queues incoming user voice broadcasts and plays them one at a time through a single MediaPlayer,
 * showing the sender's avatar, nickname and duration in an animated bubble. enqueueBroadcast adds
 * to the queue and calls playNext when idle. playNext takes the head and starts asynchronous
 * preparation, and onPrepared lowers music through a global event, shows the bubble and starts
 * audio. onCompletion, which onError also reaches, restores volume, hides the bubble and moves on.
 * The playing flag and currentBroadcast link these steps, and the layout hides itself only when
 * nothing is queued or current. While one of the current user's own broadcasts is still waiting, a
 * wait bubble with their avatar is shown.
 */
package com.sohu.qianfan.live.module.voicechat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import app.util.BitmapHelper;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.UserVoiceBroadcast;
import app.live.controller.EventCenter;
import app.util2.DensityUtil;

import app.log.qf.Logger;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import app.util.UserPrefs;

/**
 * 直播间播放连麦语音提示Layout
 */
public class LiveShowVoicePlayLayout extends RelativeLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Holds pending broadcasts only, because playNext polls the playing one out.
     */
    private Queue<UserVoiceBroadcast> voiceQueue;
    private SimpleDraweeView faceView, waitView;
    private TextView nameView, timeView;
    private ViewGroup contentView, rootView;
    private ImageView sentIcon;
    private VoiceBubbleAnimator bubbleAnimator;
    private MediaPlayer mediaPlayer;
    /**
     * Used as both the placeholder and the failure image for both avatar views.
     */
    private NinePatchDrawable placeholderDrawable;

    /**
     * 是否正在播放语音
     */
    private boolean playing = false;

    /**
     * 当前正在播放的播报
     */
    private UserVoiceBroadcast currentBroadcast;

    public LiveShowVoicePlayLayout(Context context) {
        this(context, null);
    }

    public LiveShowVoicePlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowVoicePlayLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The queue, player and animator are all created here, so enqueueBroadcast must not run
        // before inflation finishes.
        voiceQueue = new LinkedList<>();
        mediaPlayer = new MediaPlayer();
        bubbleAnimator = new VoiceBubbleAnimator();
        placeholderDrawable = BitmapHelper.loadNinePatch(getContext().getResources(), R.drawable.ic_error_default_header_n9);
        // The bubble animations are given the topmost view of the hierarchy, not this layout.
        rootView = (ViewGroup) getRootView();
        faceView = (SimpleDraweeView) findViewById(R.id.voice_play_face);
        nameView = (TextView) findViewById(R.id.voice_play_name);
        timeView = (TextView) findViewById(R.id.voice_play_time);
        contentView = (ViewGroup) findViewById(R.id.voice_play_content);
        waitView = (SimpleDraweeView) findViewById(R.id.voice_play_wait);
        sentIcon = (ImageView) findViewById(R.id.voice_play_sent);

        //启动发送中图标的帧动画
        AnimationDrawable animationDrawable = (AnimationDrawable) sentIcon.getDrawable();
        // Started once here, so the sending icon keeps animating whether or not anything is
        // playing.
        animationDrawable.start();

        // The wait bubble always shows the current user's own avatar from preferences.
        waitView.setImageURI(Uri.parse(UserPrefs.getAvatar()));
        GenericDraweeHierarchy faceHierarchy = faceView.getHierarchy();
        if (faceHierarchy != null && placeholderDrawable != null) {
            faceHierarchy.setPlaceholderImage(placeholderDrawable);
            faceHierarchy.setFailureImage(placeholderDrawable);
        }
        GenericDraweeHierarchy waitHierarchy = waitView.getHierarchy();
        if (waitHierarchy != null && placeholderDrawable != null) {
            waitHierarchy.setPlaceholderImage(placeholderDrawable);
            waitHierarchy.setFailureImage(placeholderDrawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 异步准备并播放指定地址的语音
     */
    private void startPlayback(String url) {
        try {
            // reset returns the player to its idle state, so a new data source can be set after an
            // earlier playback or error.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            // Playback starts in onPrepared. Asynchronous failures arrive in onError, while
            // exceptions thrown here are logged and the next broadcast is played.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(e);
            // Each call has already consumed one queue item, so repeated synchronous failures end
            // once the queue is empty.
            playing = false;
            playNext();
        }
    }

    /**
     * 添加播放数据
     */
    public void enqueueBroadcast(UserVoiceBroadcast broadcast) {
        voiceQueue.add(broadcast);
        // This guard keeps exactly one broadcast in preparation or playback, and later ones wait
        // in the queue.
        if (!playing) {
            playNext();
        }

        // This is checked after playNext may have polled the new item. For example, an own
        // broadcast added to an empty, idle queue starts at once, so no wait bubble appears.
        if (!bubbleAnimator.isWaitShown() && isSelfBroadcastQueued()) {
            bubbleAnimator.showWait(rootView, null);
        }
    }

    private void playNext() {
        if (voiceQueue.isEmpty()) {
            // Clearing this is what lets the hide animation's end callback decide to hide the
            // whole layout.
            currentBroadcast = null;
            return;
        }

        currentBroadcast = voiceQueue.poll();
        // This is set before preparation, so broadcasts enqueued while preparing wait their turn.
        playing = true;
        startPlayback("http://voice.live.example/chat/aac/v1/getAac.android?fileName=" + currentBroadcast.fileName);
    }

    /**
     * 播放完成，执行隐藏动画并播放下一条
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //恢复音乐音量
        EventCenter.getInstance().dispatchGlobal("adjust_media_volume", 1);
        playing = false;
        // playNext runs right after the animation starts, so by the time it ends currentBroadcast
        // is non-null if another broadcast has begun. The layout is hidden only when nothing
        // follows.
        bubbleAnimator.hide(faceView, contentView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (voiceQueue.isEmpty() && currentBroadcast == null) {
                    setVisibility(GONE);
                }
            }
        });
        playNext();
    }

    /**
     * 播放失败，跳至下一条播放
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("voice_chat", "MediaPlayer 准备异常 what = " + what + " extra = " + extra);
        // Handled here as a completion (hidden, then the next one), so the player calls no completion of its own.
        onCompletion(mp);
        return true;
    }

    /**
     * 准备完成，控制音量，设置播报数据，启动动画并开始播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        EventCenter.getInstance().dispatchGlobal("adjust_media_volume", 0);
        setVisibility(VISIBLE);
        // The wait bubble turns into the playing bubble once no own broadcast remains queued. An
        // example is when the user's own broadcast has just been polled and prepared.
        if (bubbleAnimator.hasWait() && !isSelfBroadcastQueued()) {
            // The broadcast is captured now because currentBroadcast may change before the
            // animation starts.
            final UserVoiceBroadcast broadcast = currentBroadcast;
            bubbleAnimator.showFromWait(rootView, faceView, contentView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // With no avatar, the face keeps its previous image.
                    if (broadcast != null) {
                        if (broadcast.avatar != null) {
                            faceView.setImageURI(Uri.parse(broadcast.avatar));
                        }
                        nameView.setText(broadcast.nickName);
                        // A voiceTime of 12 shows as 12".
                        timeView.setText(String.format(Locale.getDefault(), "%d\"", broadcast.voiceTime));
                    }
                }
            });
        } else {
            final UserVoiceBroadcast broadcast = currentBroadcast;
            bubbleAnimator.show(rootView, faceView, contentView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (broadcast != null) {
                        if (broadcast.avatar != null) {
                            faceView.setImageURI(Uri.parse(broadcast.avatar));
                        }
                        nameView.setText(broadcast.nickName);
                        timeView.setText(String.format(Locale.getDefault(), "%d\"", broadcast.voiceTime));
                    }
                }
            });
        }
        // Audio starts immediately and does not wait for the show animation.
        mediaPlayer.start();
    }

    private boolean isSelfBroadcastQueued() {
        String myUid = UserPrefs.getUserId();
        for (UserVoiceBroadcast broadcast : voiceQueue) {
            // TextUtils.equals treats two nulls as equal, so a broadcast with a null uid counts as
            // the user's own when no user id is stored.
            if (TextUtils.equals(broadcast.uid, myUid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int labelWidth = DensityUtil.dip2px(QianFanContext.getAppContext(), 40f);
        // This widens the layout by 40dp beyond what its children measured, and the height is
        // unchanged.
        int width = getMeasuredWidth() + labelWidth;
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change sends a global event, with one value when shown and another
        // otherwise, before the new visibility is applied.
        if (visibility == VISIBLE) {
            EventCenter.getInstance().dispatchGlobal("link_voice_chat", 8);
        } else {
            EventCenter.getInstance().dispatchGlobal("link_voice_chat", 0);
        }
        super.setVisibility(visibility);
    }
}
