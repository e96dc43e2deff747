/*
 * Shows a live variety-show header: it fetches an anchor list, binds the first anchor's cover,
 * title and action button, and plays that anchor's stream in a texture video view while the host
 * marks the view as visible. Inflation wires up the child views and starts the first fetch. After
 * that, setUserVisible(true) fetches again and setUserVisible(false) stops playback. Player
 * callbacks switch the overlays: the first rendered frame hides the buffer image and shows the
 * mute, status and marquee views, while a player error rebinds the UI to the second anchor. Fetch
 * outcomes are posted as StateEvent objects on the default EventBus, and clicks open rooms, the
 * rules page, subscription or the program list.
 */
package com.sohu.qianfan.modules.variety.view;

import app.stat.StatReporter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.homepage.bean.HomeTab;
import app.live2.RoomLauncher;
import com.sohu.qianfan.modules.variety.bean.VarietyTabLiveInfoBean;
import com.sohu.qianfan.modules.variety.player.view.MuteView;
import com.sohu.qianfan.modules.variety.player.view.TextureVideoView;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.ProgramOrderActivity;
import app.util2.DensityUtil;
import app.util2.UrlRouter;


import image.ImageLoader;

import app.subscribe.SubscribeHelper;
import app.widget.MediaScaleAnimator.RoundOutlineProvider;
import variety.StateEvent;

import request.DataRequest;

import android.media.MediaPlayer;

import java.util.List;

import app.log.qf.Logger;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class VarietyShowTabLiveHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Log tag used by the player error callback.
     */
    public static final String TAG = VarietyShowTabLiveHeaderView.class.getSimpleName();

    private TextureVideoView videoView;
    private MuteView muteView;
    private ImageView statusView;
    private ImageView bgImageView;
    private ImageView bufferImageView;
    private TextView takePartButton;
    private TextView titleView;
    private View moreView;
    private View joinRulesView;
    private MarqueeView introduceView;
    private VarietyShowTabUserInfoView userInfoView;

    /**
     * Anchor at index 0 of the last non-empty fetch; it supplies the stream URL, the introduce
     * text, the rules link and the subscribe state refresh.
     */
    private VarietyTabLiveInfoBean.VarietyAnchor firstAnchor;
    /**
     * Anchor at index 1, or null when the last non-empty fetch returned a single anchor; it is
     * used for the error fallback and the take-part click.
     */
    private VarietyTabLiveInfoBean.VarietyAnchor secondAnchor;

    /**
     * Gates every playback start: playPushStream, its async callback and playVideo all return
     * early while this is false.
     */
    private boolean userVisible;

    /**
     * Once set, and until the next anchor fetch, the take-part click acts on secondAnchor whenever one exists.
     */
    private boolean hasVideoError = false;

    public VarietyShowTabLiveHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    public VarietyShowTabLiveHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VarietyShowTabLiveHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public VarietyShowTabLiveHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups need the inflated layout, so they run here and not in the constructors.
        // The fetch starts at once, but userVisible is still false, so no stream plays until
        // setUserVisible(true) fetches again.
        super.onFinishInflate();
        initViews();
        loadData();
    }

    private void init() {

    }

    private void initViews() {
        videoView = (TextureVideoView) findViewById(R.id.variety_tab_live_video_view);

        muteView = (MuteView) findViewById(R.id.variety_tab_live_mute_view);
        muteView.setOnClickListener(this);
        muteView.setVisibility(View.GONE);
        muteView.setVideoView(videoView);

        // Must follow the mute view lookup so that the player's starting sound state matches what
        // the mute button shows.
        videoView.setInitSoundMute(muteView.isMuted());

        statusView = (ImageView) findViewById(R.id.variety_tab_live_status_view);
        statusView.setVisibility(View.GONE);

        bgImageView = (ImageView) findViewById(R.id.variety_tab_live_iv_bg);
        bufferImageView = (ImageView) findViewById(R.id.variety_tab_live_iv_buffer);

        takePartButton = (TextView) findViewById(R.id.variety_tab_live_take_part_in);
        takePartButton.setOnClickListener(this);

        joinRulesView = findViewById(R.id.variety_tab_info_tv_join_rules);
        joinRulesView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.variety_tab_info_tv_title);

        moreView = findViewById(R.id.variety_tab_prediction_tv_more);
        moreView.setOnClickListener(this);

        introduceView = (MarqueeView) findViewById(R.id.variety_tab_live_tv_introduce);
        // Once the marquee finishes a loop, the introduce text is hidden again rather than
        // scrolling forever.
        introduceView.setOnMargueeListener(new MarqueeView.MarqueeListener() {
            @Override
            public void onLoopComplete() {
                introduceView.setVisibility(View.GONE);
            }
        });
        introduceView.hide();

        userInfoView = (VarietyShowTabUserInfoView) findViewById(R.id.variety_tab_user_info_view);

        videoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The flag makes later take-part clicks use the second anchor. Rebinding with a
                // null secondAnchor does nothing, so the first anchor's cover and title stay on
                // screen with the buffer image shown.
                hasVideoError = true;
                bufferImageView.setVisibility(VISIBLE);

                bindAnchor(secondAnchor);
                Logger.e(TAG, "video error==" + what);
                return false;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // 3: first video frame rendered
                if (what == 3) {
                    bufferImageView.setVisibility(GONE);
                    muteView.setVisibility(VISIBLE);
                    statusView.setVisibility(VISIBLE);
                    // The introduce marquee appears only once video is actually on screen, not
                    // when the anchor is bound.
                    updateIntroduce();
                }
                return false;
            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            }
        });

        View videoParentView = findViewById(R.id.variety_tab_info_fl_video);
        // setOutlineProvider exists only from API 21, so older devices keep square corners; the
        // 5dp radius is converted to pixels for the current density.
        if (videoParentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoParentView.setOutlineProvider(new RoundOutlineProvider(DensityUtil.dpToPx(getContext(), 5.0F)));
        }
    }

    private void loadData() {
        getNetData();
    }

    private void getNetData() {
        DataRequest.requestVarietyLiveInfo(new ResponseCallback<VarietyTabLiveInfoBean>() {
            @Override
            public void onSuccess(@NonNull VarietyTabLiveInfoBean result) throws Exception {
                // A null or empty anchor list posts its own state and returns before any field
                // changes, so anchors from an earlier fetch stay in place.
                if (result.getVarietyAnchor() == null || result.getVarietyAnchor().isEmpty()) {
                    EventBus.getDefault().post(new StateEvent(5, null));
                    return;
                }
                // Both are reset before the loop, so a one-anchor result clears an old second
                // anchor and a new fetch forgets an earlier video error. Only indexes 0 and 1 are
                // read; a list of five anchors still binds just two.
                secondAnchor = null;
                hasVideoError = false;
                for (int i = 0; i < result.getVarietyAnchor().size(); i++) {
                    if (i == 0) {
                        firstAnchor = result.getVarietyAnchor().get(i);
                    } else if (i == 1) {
                        secondAnchor = result.getVarietyAnchor().get(i);
                    }
                }
                bindAnchor(firstAnchor);
                // Returns at once unless the view is user-visible, is not already playing and the
                // first anchor has a non-empty push URL.
                playPushStream();
                EventBus.getDefault().post(new StateEvent(4, null));
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                EventBus.getDefault().post(new StateEvent(3, null));
            }
        });
    }

    private void bindAnchor(VarietyTabLiveInfoBean.VarietyAnchor anchor) {
        // A null anchor leaves the whole UI unchanged, which is what the error callback relies on
        // when there is no second anchor.
        if (anchor != null) {
            // Mute and status overlays stay hidden until the first frame of the new stream
            // renders; the anchor's picture covers the video area meanwhile.
            muteView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(anchor.getCover(), bgImageView);

            ImageLoader.getInstance().placeholder(R.drawable.bg_f5f5f5).load(anchor.getPic(), bufferImageView);
            bufferImageView.setVisibility(VISIBLE);

            titleView.setText(anchor.getInfo());

            // Status 0 shows a subscribe state and status 1 shows take-part. Any other status
            // leaves the button text from the previous binding.
            switch (anchor.getGameStatus()) {
                case 0:
                    // When isSubscribable returns true the already-subscribed string is shown,
                    // otherwise the subscribe string.
                    if (SubscribeHelper.isSubscribable((Activity) getContext(), anchor.getOrderTitle(), anchor.getBeginTimeTs())) {
                        takePartButton.setText(R.string.variety_tab_had_subscribe);
                    } else {
                        takePartButton.setText(R.string.variety_tab_subscribe);
                    }
                    introduceView.hide();
                    break;
                case 1:
                    takePartButton.setText(R.string.variety_tab_take_part_in);
                    break;
            }

            if (userInfoView != null) {
                userInfoView.setGameType(anchor.getGameType());
                userInfoView.setGameId(anchor.getGameId());
                userInfoView.applyGameType(anchor.getGameType());
                userInfoView.refresh();
            }
        }
    }

    /**
     * Re-applies the button text rule from bindAnchor for the first anchor only, without touching
     * images, title or marquee; it suits a host calling it after a subscription may have changed
     * elsewhere.
     */
    public void updateSubscribeState() {
        if (firstAnchor == null) {
            return;
        }
        switch (firstAnchor.getGameStatus()) {
            case 0:
                if (SubscribeHelper.isSubscribable((Activity) getContext(), firstAnchor.getOrderTitle(), firstAnchor.getBeginTimeTs())) {
                    takePartButton.setText(R.string.variety_tab_had_subscribe);
                } else {
                    takePartButton.setText(R.string.variety_tab_subscribe);
                }
                break;
            case 1:
                takePartButton.setText(R.string.variety_tab_take_part_in);
                break;
        }
    }

    private void updateIntroduce() {
        if (firstAnchor == null) {
            return;
        }
        // An empty or null introduce hides the marquee instead of scrolling blank text.
        if (TextUtils.isEmpty(firstAnchor.getIntroduce())) {
            introduceView.hide();
            return;
        }

        introduceView.setText(firstAnchor.getIntroduce());
        introduceView.showDelayed();
    }

    /**
     * true only re-queries the user info panel. false stops any playing stream and fetches anchors
     * again, and a successful fetch rebinds the UI and tries playback.
     */
    public void refresh(boolean justRefreshUserInfo) {
        if (justRefreshUserInfo) {
            userInfoView.refresh();
        } else {
            stopVideo();

            getNetData();
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Each branch reports a stat event before acting. The click-tracing enter and exit calls
        // bracket the switch, and no branch returns early, so exit always runs.
        switch (view.getId()) {
            case R.id.variety_tab_info_tv_join_rules:
                StatReporter.report(100058, 100, "");
                if (firstAnchor != null) {
                    UrlRouter.routeUrl(getContext(), firstAnchor.getUrl(), false);
                }
                break;
            case R.id.variety_tab_live_mute_view:
                // The stat reported reflects the state before the toggle, so muted-then-clicked
                // and unmuted-then-clicked are counted apart.
                if (muteView.isMuted()) {
                    StatReporter.report(100056, 100, "");
                } else {
                    StatReporter.report(100057, 100, "");
                }
                muteView.toggleMute();
                break;
            case R.id.variety_tab_live_take_part_in:
                // Fallback: after a video error the second anchor is used if present. For example,
                // with hasVideoError true and secondAnchor null, the click still acts on
                // firstAnchor.
                VarietyTabLiveInfoBean.VarietyAnchor anchor = firstAnchor;
                if (hasVideoError) {//如果第一个视频源异常
                    if (secondAnchor != null) {//且第二个存在，则用第二个，否则还用第一个
                        anchor = secondAnchor;
                    }
                }
                if (anchor == null) {
                    break;
                }
                if (takePartButton.getText() == null) {
                    break;
                }
                // The action is chosen by comparing the button text with the take-part string.
                // Both subscribe strings fall through to the subscribe branch, so the text set in
                // bindAnchor, updateSubscribeState and the callbacks drives this choice.
                if (takePartButton.getText().equals(getContext().getString(R.string.variety_tab_take_part_in))) {
                    StatReporter.report(100054, 100, "");
                    RoomLauncher.launchDefault(anchor.getRoomId(), getContext());
                } else {
                    StatReporter.report(100055, 100, "");
                    // Topic stays 0 unless the anchor's game type counts as a variety program, in
                    // which case 10 is passed to the subscribe call.
                    int topic = 0;
                    if (VarietyTabLiveInfoBean.VarietyAnchor.isVarietyProgram(anchor.getGameType())) {
                        topic = 10;
                    }
                    SubscribeHelper.subscribe((Activity) getContext(), anchor.getOrderTitle(), anchor.getOrderUrl(),
                            anchor.getBeginTimeTs(), topic, new SubscribeHelper.SubscribeCallback() {
                                @Override
                                public void onSubscribeResult(boolean count) {
                                    // onSubscribeResult(true) means the subscription took effect.
                                    // onCancelResult below maps its flag the other way round.
                                    takePartButton.setText(count?R.string.variety_tab_had_subscribe:R.string.variety_tab_subscribe);
                                    EventBus.getDefault().post(new StateEvent(8, null));
                                }

                                @Override
                                public void onCancelResult(boolean count) {
                                    // A true flag here shows the subscribe string; both callbacks
                                    // post the same state event afterwards.
                                    takePartButton.setText(count?R.string.variety_tab_subscribe:R.string.variety_tab_had_subscribe);
                                    EventBus.getDefault().post(new StateEvent(8, null));
                                }
                            });
                }
                break;
            case R.id.variety_tab_prediction_tv_more:
                StatReporter.report(100065, 100, "");
                ProgramOrderActivity.startDefault(getContext());
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The more link appears only for lists longer than three. Three items or an empty list hide
     * it, and a null list leaves it as it was.
     */
    public void setMoreViewVisible(List dataList) {
        if (dataList == null) {
            return;
        }
        moreView.setVisibility(dataList.size() > 3 ? VISIBLE : GONE);
    }

    public void setPredictionTitleVisible(boolean is) {
        // Looked up on each call instead of being cached in initViews; a layout without this view
        // makes the call do nothing.
        View predictionTitle = findViewById(R.id.variety_tab_prediction_rl);
        if (predictionTitle != null) {
            predictionTitle.setVisibility(is ? VISIBLE : GONE);
        }
    }

    public void setUserVisible(boolean visible) {
        // Stored before calling refresh so that the playback guards in the later fetch and stream
        // callbacks see the new value.
        userVisible = visible;
        if (userVisible) {
            // Becoming visible always stops any video and fetches again instead of resuming, so a
            // stream URL from a new fetch is used.
            refresh(false);
        } else {
            stopVideo();
        }
        if(userInfoView != null){
            userInfoView.setUserVisible(visible);
        }
    }

    private void playPushStream() {
        if (!userVisible || videoView.isPlaying() || firstAnchor == null || TextUtils.isEmpty(firstAnchor.getPushUrl())) {
            return;
        }
        DataRequest.requestStreamUrl(firstAnchor.getPushUrl(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                String url = NBSJSONObjectInstrumentation.init(response).optString("url");
                // userVisible is checked again because the view may have been hidden while the
                // stream request was in flight. An empty or missing url field skips playback.
                if (!TextUtils.isEmpty(url) && userVisible) {
                    videoView.setVideoPath(url);
                    videoView.start();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // The network toast appears only while the view is visible, so a background
                // failure stays silent.
                if (userVisible) {
                    ToastUtil.show(R.string.live_network_error);
                }
            }
        });
    }

    /**
     * Resumes the existing player without fetching a new stream URL; it does nothing before
     * inflation, while hidden or when already playing.
     */
    public void playVideo() {
        if (videoView == null) {
            return;
        }
        if (!userVisible) {
            return;
        }
        if (videoView.isPlaying()) {
            return;
        }
        videoView.resume();
    }

    public void stopVideo() {
        if (videoView == null) {
            return;
        }
        // When nothing is playing the overlays are left alone. Otherwise the marquee, mute and
        // status views are hidden and the buffer image is shown before playback stops, matching
        // the state bindAnchor sets before the first frame.
        if (videoView.isPlaying()) {
            if (introduceView != null) {
                introduceView.hide();
            }
            if (muteView != null) {
                muteView.setVisibility(View.GONE);
            }
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
            if (bufferImageView != null) {
                bufferImageView.setVisibility(VISIBLE);
            }
            videoView.stopPlayback();
        }
    }
}
