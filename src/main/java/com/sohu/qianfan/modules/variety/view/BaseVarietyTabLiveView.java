/*
 * Shows one anchor card in a variety tab, with title, status or start time, cover image and a live
 * video preview that plays only while the card is selected and the screen is visible to the user.
 * After inflation, the views are looked up and the player callbacks are wired. bindAnchor then
 * fills the texts and the subscribe state for an anchor. setSelected switches the styling and
 * either starts or releases playback. startPlayback asks the network for a stream address before
 * starting the video. The visibility flag is static, so one call to setIsUserVisible gates every
 * card at once, and subclasses add their own data through loadExtraInfo.
 */
package com.sohu.qianfan.modules.variety.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.modules.variety.bean.VarietyTabLiveInfoBean;
import com.sohu.qianfan.modules.variety.player.view.MuteView;
import com.sohu.qianfan.modules.variety.player.view.TextureVideoView;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.util2.DensityUtil;
import com.sohu.qianfan.modules.variety.adapter.VarietyPredictionAdapter;

import app.calendar.CalendarHelper;
import app.subscribe.SubscribeHelper;
import app.util2.UrlRouter;
import app.widget.MediaScaleAnimator.RoundOutlineProvider;
import variety.StateEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.log.qf.Logger;




import request.DataRequest;

@NBSInstrumented
public abstract class BaseVarietyTabLiveView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Holds the runtime subclass's simple name, so log lines from the shared player callbacks show
     * which card type failed.
     */
    protected String className;

    protected View noSelectMask;
    protected TextView titleView;
    protected TextView statusView;
    protected MuteView muteView;
    protected TextureVideoView videoView;
    protected ImageView bufferImage;
    protected TextView subscribeText;
    protected MarqueeView introMarquee;

    /**
     * The last non-null anchor passed to bindAnchor, which stays null until the first bind, so
     * every reader checks it for null first.
     */
    protected VarietyTabLiveInfoBean.VarietyAnchor anchor;

    /**
     * The stream-address request in flight, kept so that a new start or a release can cancel it
     * before a late response reaches the player.
     */
    protected HttpRequest request;
    /**
     * The pending calendar check for a not-started anchor, disposed on rebind so a slow result for
     * an earlier anchor cannot overwrite the button text.
     */
    private Disposable subscribeCheck;
    /**
     * 是否是用户可见
     */
    private static boolean userVisible;
    protected boolean videoError = false;
    /**
     * Stays -1 until setPosition is called; it is sent to the video view and posted with the
     * cover-click event.
     */
    protected int position = -1;

    public BaseVarietyTabLiveView(@NonNull Context context) {
        this(context, null);
    }

    public BaseVarietyTabLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVarietyTabLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClassName();
    }

    private void initClassName() {
        className = this.getClass().getSimpleName();
    }

    /**
     * Edit mode returns early so the layout preview does not need the runtime views or the player.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    /**
     * Detaching stops the stream and cancels the request, so neither outlives the card.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    /**
     * Every id here except the video frame is used without a null check, so the layout must
     * contain them all or inflation fails with a NullPointerException.
     */
    private void initViews() {
        noSelectMask = findViewById(R.id.variety_tab_live_no_select_mask);
        titleView = findViewById(R.id.variety_tab_live_tv_title);
        statusView = findViewById(R.id.variety_tab_live_tv_status);

        View videoFl = findViewById(R.id.variety_tab_info_fl_video);
        // Outline clipping exists only from API 21, so older devices get the video frame without
        // the 5dp rounded corners.
        if (videoFl != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoFl.setOutlineProvider(new RoundOutlineProvider(DensityUtil.dip2px(getContext(), 5.0F)));
        }
        videoView = findViewById(R.id.variety_tab_live_video_view);

        muteView = findViewById(R.id.variety_tab_live_mute_view);
        muteView.setOnClickListener(this);
        muteView.setVisibility(INVISIBLE);

        // The mute view is linked to the video first and its state copied in, so the first stream
        // starts with whatever the button shows.
        muteView.setVideoView(videoView);
        videoView.setInitSoundMute(muteView.isMuted());

        bufferImage = findViewById(R.id.variety_tab_live_iv_buffer);
        bufferImage.setOnClickListener(this);

        subscribeText = findViewById(R.id.variety_tab_live_take_part_in);
        subscribeText.setOnClickListener(this);

        introMarquee = findViewById(R.id.variety_tab_live_tv_introduce);
        // The introduction scrolls once and then hides itself when the loop ends.
        introMarquee.setOnMargueeListener(new MarqueeView.MarqueeListener() {
            @Override
            public void onLoopComplete() {
                introMarquee.setVisibility(INVISIBLE);
            }
        });
        introMarquee.hide();

        videoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }

            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // On the first rendered frame the cover is removed and the mute button appears
                // with a refreshed state, and only then does the introduction start scrolling.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    bufferImage.setVisibility(GONE);
                    muteView.refreshMuteState();
                    muteView.setVisibility(VISIBLE);
                    updateIntroduce();
                }
                return false;
            }

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // On error the cover image is shown again over the failed video, so the card never
                // shows a blank frame.
                videoError = true;
                bufferImage.setVisibility(VISIBLE);
                Logger.e(className, "video error==" + what);
                return false;
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

            }

        });
    }

    /**
     * Selection drives playback: a selected card gets dark text, the subscribe button and no mask,
     * then tries to start; an unselected card is greyed and masked and its player is released.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        videoView.setSelected(selected);
        if (selected) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_333333));
            statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_666666));
            subscribeText.setVisibility(VISIBLE);
            noSelectMask.setVisibility(GONE);
            startPlayback();
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.common_999999);
            titleView.setTextColor(color);
            statusView.setTextColor(color);
            subscribeText.setVisibility(GONE);
            noSelectMask.setVisibility(VISIBLE);
            releasePlayer();
        }
    }

    /**
     * Changes the flag for every card but neither starts nor stops any player, so callers must
     * call startPlayback or releasePlayer themselves afterwards.
     */
    public static void setIsUserVisible(boolean userVisible) {
        BaseVarietyTabLiveView.userVisible = userVisible;
    }

    /**
     * May run before inflation; in that case the value is only kept in the field.
     */
    public void setPosition(int position) {
        this.position = position;
        if (videoView != null) videoView.setPosition(position);
    }

    /**
     * bind主播
     */
    public void bindAnchor(VarietyTabLiveInfoBean.VarietyAnchor anchor) {
        if (anchor == null) return;
        this.anchor = anchor;

        setLiveNameAndStatus(anchor);

        muteView.setVisibility(View.INVISIBLE);
        try {
            // An OutOfMemoryError while loading the cover is caught, so the rest of the bind still
            // runs.
            image.ImageLoader.getInstance().placeholder(R.drawable.bg_f5f5f5).display(anchor.getPic(), bufferImage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        bufferImage.setVisibility(View.VISIBLE);

        // Cancels a check still running for an earlier anchor before a new one may start.
        if (subscribeCheck != null) {
            subscribeCheck.dispose();
            subscribeCheck = null;
        }
        switch (anchor.getGameStatus()) {
            case 0:
                // The calendar lookup runs on an io thread and the text is set on the main thread,
                // so the UI thread is never blocked by the calendar query.
                subscribeCheck = Observable.just(anchor)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<VarietyTabLiveInfoBean.VarietyAnchor, Boolean>() {
                            @Override
                            public Boolean apply(VarietyTabLiveInfoBean.VarietyAnchor anchor) throws Exception {
                                return checkSubscribed(anchor);
                            }

                            public Boolean checkSubscribed(VarietyTabLiveInfoBean.VarietyAnchor anchor) {
                                // The context must be an Activity; if the cast throws, the error
                                // consumer below only prints the stack and the button text stays
                                // as it was.
                                return getContext() != null &&
                                        CalendarHelper.hasEvent(((Activity) getContext()), anchor.getOrderTitle(), anchor.getBeginTimeTs());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean hasSubscribed) throws Exception {
                                updateSubscribeText(hasSubscribed);
                            }

                            public void updateSubscribeText(Boolean hasSubscribed) {
                                if (subscribeText != null) {
                                    subscribeText.setText(hasSubscribed ? R.string.variety_tab_had_subscribe : R.string.variety_tab_subscribe);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }

                            public void handleError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                introMarquee.hide();
                break;
            case 1:
                this.subscribeText.setText(R.string.variety_tab_take_part_in);
                break;
            default:
                break;
        }

        // Runs after the anchor field is set, so subclasses read the new anchor.
        loadExtraInfo();
    }

    private void setLiveNameAndStatus(VarietyTabLiveInfoBean.VarietyAnchor anchor) {
        titleView.setText(anchor.getName());
        // Status 1 gets the living icon on both sides of the living text; any other status clears
        // the icons and shows the start time instead.
        if (anchor.getGameStatus() != 1) {
            statusView.setCompoundDrawables(null, null, null, null);
            setDay(anchor);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_evdevex_living);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusView.setCompoundDrawables(drawable, null, drawable, null);
            statusView.setText(R.string.variety_tab_living);
        }
    }

    /**
     * The day label computed from the date is put in front of HH:mm as a format pattern; an empty
     * label falls back to month and day, so 20:30 on 5 March shows as 03月-05日20:30. Letters in a
     * label are read as pattern letters, and an invalid pattern is caught and clears the status
     * text.
     */
    private void setDay(VarietyTabLiveInfoBean.VarietyAnchor anchor) {
        long tsLong = anchor.getBeginTimeTs();
        // 时间格式化
        String dayPrefix = VarietyPredictionAdapter.formatDayLabel(
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(tsLong));
        String partternMinute;
        if (!TextUtils.isEmpty(dayPrefix)) {
            partternMinute = dayPrefix + "HH:mm";
        } else {
            partternMinute = "MM月-dd日HH:mm";
        }
        SimpleDateFormat minute = new SimpleDateFormat(partternMinute, Locale.getDefault());
        String formatDate = null;
        try {
            formatDate = minute.format(Long.valueOf(tsLong));
            statusView.setText(formatDate);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            statusView.setText(null);
        }
    }

    /**
     * Runs from the first-frame callback, so the introduction only scrolls once video is visible;
     * an empty introduction keeps it hidden.
     */
    private void updateIntroduce() {
        if (anchor == null) return;
        if (TextUtils.isEmpty(anchor.getIntroduce())) {
            introMarquee.hide();
        } else {
            introMarquee.setText(anchor.getIntroduce());
            introMarquee.showDelayed();
        }
    }

    /**
     * Called at the end of every successful bindAnchor, with the new anchor already stored.
     */
    protected abstract void loadExtraInfo();

    /**
     * Each guard returns silently: not visible, not selected, already playing, or no push address.
     * A previous request is cancelled, so only one response can start the video.
     */
    public void startPlayback() {
        // 非用户可视，不播放，直接返回
        if (!userVisible) return;
        if (!isSelected()) return;
        // 正在播放中不需要再播
        if (videoView.isPlaying()) return;
        if (anchor == null || TextUtils.isEmpty(anchor.getPushUrl())) return;
        if (request != null) request.cancel();
        request = DataRequest.requestStreamUrl(anchor.getPushUrl(), new ResponseCallback<String>() {

            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                parseAndPlay(response);
            }

            // The response is read as JSON with a url field. Visibility and selection are checked
            // again because either may have changed while the request was in flight, and the mute
            // state is applied again before starting.
            public void parseAndPlay(@NonNull String response) throws Exception {
                String url = NBSJSONObjectInstrumentation.init(response).optString("url");
                if (TextUtils.isEmpty(url)) return;
                if (!userVisible) return;
                if (!isSelected()) return;
                videoView.setVideoPath(url);
                videoView.setInitSoundMute(muteView.isMuted());
                videoView.start();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                if (userVisible)
                    ToastUtil.show(R.string.live_network_error);
            }
        });
    }

    /**
     * Null checks let this run before inflation has found the views. It restores the pre-play
     * state: no request, introduction hidden, mute hidden and cover shown, then clears the video
     * source and stops playback.
     */
    public void releasePlayer() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (introMarquee != null) introMarquee.hide();
        if (muteView != null) muteView.setVisibility(INVISIBLE);
        if (bufferImage != null) bufferImage.setVisibility(VISIBLE);
        if (videoView != null) {
            videoView.setVideoURI(null);
            videoView.stopPlayback();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The two instrumentation calls bracket each click; the early return below calls the exit
        // itself, so every enter is paired with an exit.
        VdsAgent.onClick(this, v);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.variety_tab_live_iv_buffer:
                // A cover click posts an event carrying this card's position on the default event
                // bus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new StateEvent(10, position));
                break;
            case R.id.variety_tab_live_take_part_in:
                if (anchor == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The button's current label acts as its state: the take-part text opens the
                // anchor's room, and any other text runs the calendar subscribe flow.
                if (this.subscribeText.getText() != null) {
                    if (this.subscribeText.getText().equals(getContext().getString(R.string.variety_tab_take_part_in))) {
                        app.stat.StatReporter.report(100054, 100, "");
                        app.live2.RoomLauncher.launchDefault(anchor.getRoomId(), getContext());
                    } else {
                        app.stat.StatReporter.report(100055, 100, "");
                        int timeType = 0;
                        // Variety programs pass 10 as the time type; all other game types pass 0.
                        if (VarietyTabLiveInfoBean.VarietyAnchor.isVarietyProgram(anchor.getGameType())) {
                            timeType = 10;
                        }
                        SubscribeHelper.subscribe(((Activity) getContext()), anchor.getOrderTitle(), anchor.getOrderUrl(), anchor.getBeginTimeTs(),
                                timeType,
                                new SubscribeHelper.SubscribeCallback() {
                                    @Override
                                    public void onSubscribeResult(boolean isResultSuccess) {
                                        BaseVarietyTabLiveView.this.subscribeText.setText(isResultSuccess ? R.string.variety_tab_had_subscribe : R.string.variety_tab_subscribe);
                                    }

                                    @Override
                                    public void onCancelResult(boolean isResultSuccess) {
                                        // A successful cancel sets the button back to subscribe; a
                                        // failed one keeps the subscribed label.
                                        BaseVarietyTabLiveView.this.subscribeText.setText(isResultSuccess ? R.string.variety_tab_subscribe : R.string.variety_tab_had_subscribe);
                                    }
                                });
                    }
                }
                break;
            case R.id.variety_tab_live_mute_view:
                // The report sent depends on the mute state before the toggle.
                if (muteView.isMuted()) {
                    app.stat.StatReporter.report(100056, 100, "");
                } else {
                    app.stat.StatReporter.report(100057, 100, "");
                }
                muteView.toggleMute();
                break;
            // Opens the anchor's url through the router; with no anchor bound, only the report is
            // sent.
            case R.id.variety_tab_info_tv_join_rules:
                app.stat.StatReporter.report(100058, 100, "");
                if (anchor != null) UrlRouter.routeUrl(getContext(), anchor.getUrl(), false);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
