/*
 * Shows the overlay drawn over a short video: an uploader header, a seek bar with its slim
 * progress bar, the remaining time, a play button, and like and comment counts. It learns playback
 * state only through onEvent. Event 258 carries the current position, 259 the duration, 260 the
 * end of playback and 261 an error. It drives the player back by posting 513 with a seek position,
 * and 514 or 515 from the play button. The duration field is the state shared by updateProgress,
 * the seek listener and the event switch. Header data comes from the EXTRA_INFO extra, and the
 * counts come from a LiveApi request keyed by EXTRA_VID.
 */
package com.sohu.qianfan.space.replay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.bean.NetShortPlayBean;
import com.sohu.qianfan.bean.ShortPlayBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.utils.TimeFormatUtils;

import app.runtime.Event;
import app.util2.DebounceGuard;
import image.ImageLoader;
import io.BottomMenuController;

/**
 * 短视频封面层：用来展示播放进度、视频简介和评论点赞等
 */

public class ShortPlayCoverFragment extends BaseFragment implements View.OnClickListener, BaseFragmentActivity.ResultCallback {
    public static ChangeQuickRedirect patchRedirect;
    private TextView nameText;
    private TextView roomText;
    private SvgImageView faceImage;
    private TextView timeText;
    private TextView errorView;
    private ViewGroup topRoot;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private ImageView playButton;
    private ImageView closeButton;

    private View rootView;
    private TextView fabulousText;
    private TextView commentText;
    private TextView detailsText;
    private LinearLayout bottomMenu;
    private LinearLayout fabulousAndCommentLayout;
    private ShortPlayBean shortPlayBean;
    private NetShortPlayBean netShortPlayBean;
    private VideoCommentDialog commentDialog;

    /**
     * Remains 0 until a 259 event arrives. Until then updateProgress ignores positions and a seek
     * posts position 0.
     */
    private int duration = 0; // 视频总时长
    /**
     * Set to false while the user drags the seek bar, so incoming 258 positions do not move the
     * thumb under the finger.
     */
    private boolean progressEnabled = true; // 进度条能用吗
    /**
     * Set to true here, and nothing in this class changes it, so initView takes the hiding branch
     * and playerControl stays null.
     */
    private boolean hideBottomMenu = true;
    /**
     * Every use below is guarded by a null check, because the controller exists only when the
     * bottom menu is not hidden.
     */
    private BottomMenuController playerControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 7185)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 7185);
        }
        rootView = inflater.inflate(R.layout.fragment_short_play_cover, container, false);
        rootView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initView(View view) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 7186)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, patchRedirect, false, 7186);
            return;
        }
        seekBar = (SeekBar) view.findViewById(R.id.replay_cover_seekbar);
        playButton = (ImageView) view.findViewById(R.id.replay_cover_play);
        timeText = (TextView) view.findViewById(R.id.replay_cover_time);
        closeButton = (ImageView) view.findViewById(R.id.space_head_close);
        errorView = (TextView) view.findViewById(R.id.error_layout);

        topRoot = (ViewGroup) view.findViewById(R.id.top_root);
        nameText = (TextView) view.findViewById(R.id.space_head_name);
        roomText = (TextView) view.findViewById(R.id.space_head_room);
        faceImage = (SvgImageView) view.findViewById(R.id.space_head_face);
        fabulousText = (TextView) view.findViewById(R.id.tv_fabulous);
        commentText = (TextView) view.findViewById(R.id.tv_comment);
        detailsText = (TextView) view.findViewById(R.id.tv_details);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_bottom);

        bottomMenu = (LinearLayout) view.findViewById(R.id.ll_bottom_menu);
        fabulousAndCommentLayout = (LinearLayout) view.findViewById(R.id.ll_fabulous_and_comment);
        // When hiding, the first two children of the bottom menu are set to GONE and no controller
        // is built, so each later playerControl call becomes a no-op.
        if (hideBottomMenu) {
            bottomMenu.getChildAt(0).setVisibility(View.GONE);
            bottomMenu.getChildAt(1).setVisibility(View.GONE);
        } else {
            playerControl = new BottomMenuController(bottomMenu, progressBar, fabulousAndCommentLayout);
        }
    }

    @Override
    public void loadData() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7187)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 7187);
            return;
        }
        // This method writes to topRoot and the header views, so initView must already have run.
        // The header is shown only when the starting intent carried a ShortPlayBean.
        if (getExtra(ShortPlayActivity.EXTRA_INFO) != null) {
            shortPlayBean = (ShortPlayBean) getExtra(ShortPlayActivity.EXTRA_INFO);
            topRoot.setVisibility(View.VISIBLE);
            nameText.setText(shortPlayBean.nickName);
            roomText.setText(String.format("房间号:%s", shortPlayBean.roomId));
            ImageLoader.getInstance().setErrorImage(R.drawable.ic_error_default_header).displayImage(shortPlayBean.avatar, faceImage);
            faceImage.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7180)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 7180);
                        return;
                    }
                    SpaceActivity.start(activity, shortPlayBean.uid, shortPlayBean.roomId);
                }
            });
        }
        //获取短视频详情信息
        if (getExtra(ShortPlayActivity.EXTRA_VID) != null) {
            // The counts and text are filled in only after this request returns. Until then
            // netShortPlayBean stays null, and comment clicks do nothing.
            LiveApi.getShortVideoInfo((String) getExtra(ShortPlayActivity.EXTRA_VID), new ResponseCallback() {
                public static ChangeQuickRedirect patchRedirect;
                @Override
                public void onSuccess(Object o) throws Exception {
                    handleNetInfo((NetShortPlayBean) o);
                }

                public void handleNetInfo(NetShortPlayBean netBean) throws Exception {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{netBean}, this, patchRedirect, false, 7181)) {
                        PatchProxy.accessDispatchVoid(new Object[]{netBean}, this, patchRedirect, false, 7181);
                        return;
                    }
                    netShortPlayBean = netBean;
                    showNetInfo(netShortPlayBean);
                }
            });
        }

    }

    private void showNetInfo(NetShortPlayBean netBean) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{netBean}, this, patchRedirect, false, 7188)) {
            PatchProxy.accessDispatchVoid(new Object[]{netBean}, this, patchRedirect, false, 7188);
            return;
        }
        // The like button's selected state mirrors the server's like flag, and clicking it toggles
        // that same state. The counts are appended to an empty string so they are set as text and
        // not read as resource ids.
        fabulousText.setSelected(netBean.like);
        fabulousText.setText(netBean.zan + "");
        commentText.setText(netBean.feedCount + "");
        detailsText.setText(netBean.data);
    }

    @Override
    protected void bindListeners() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7189)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 7189);
            return;
        }
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{seekBar, new Integer(progress), new Boolean(fromUser)}, this, patchRedirect, false, 7182)) {
                    PatchProxy.accessDispatchVoid(new Object[]{seekBar, new Integer(progress), new Boolean(fromUser)}, this, patchRedirect, false, 7182);
                    return;
                }
                // Works out the remaining time from where the thumb sits. For example, with
                // duration 200, max 100 and progress 25, it shows 200*75/100 = 150. The slim
                // progress bar is kept in step with the thumb.
                timeText.setText("- " + TimeFormatUtils.formatTimeOfDay(duration * (seekBar.getMax() - progress) / seekBar.getMax()));
                progressBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{seekBar}, this, patchRedirect, false, 7183)) {
                    PatchProxy.accessDispatchVoid(new Object[]{seekBar}, this, patchRedirect, false, 7183);
                    return;
                }
                // Stops updateProgress from moving the bar while the user drags;
                // onStopTrackingTouch turns it back on.
                progressEnabled = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{seekBar}, this, patchRedirect, false, 7184)) {
                    PatchProxy.accessDispatchVoid(new Object[]{seekBar}, this, patchRedirect, false, 7184);
                    return;
                }
                // Turns the thumb's percentage into a position in the units of duration: with
                // duration 200 and progress 40, event 513 carries 80. The play button is then
                // marked selected, and the next 258 update clears that.
                postEvent(new Event(513, duration * seekBar.getProgress() / 100));
                progressEnabled = true;
                playButton.setSelected(true);
            }
        });
        commentText.setOnClickListener(this);
        fabulousText.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 7190)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 7190);
            return;
        }
        super.onAttach(context);
        // Registers this fragment as the activity's ResultCallback. onDetach unregisters it, so
        // the two must stay paired.
        registerActivityListener(this);
        if (playerControl != null) {
            playerControl.show();
        }
    }

    @Override
    public void onDetach() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7191)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 7191);
            return;
        }
        super.onDetach();
        // Matches the registration in onAttach, so a detached fragment no longer gets activity
        // callbacks.
        unregisterActivityListener(this);
        if (playerControl != null) {
            playerControl.stop();
        }
    }

    /**
     * 播放进度更新
     */
    private void updateProgress(int curTime) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(curTime)}, this, patchRedirect, false, 7192)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(curTime)}, this, patchRedirect, false, 7192);
            return;
        }
        // Skipped while the user drags, and also while duration is 0, which guards the divisions
        // below against dividing by zero.
        if (progressEnabled && duration > 0) {
            //判断播放时长超过总时长
            if (curTime > duration) {
                // Clamps a position past the end. For example, with duration 120 and curTime 130,
                // curTime becomes 119, the bars get 119*100/120 = 99, and the time shows 1.
                curTime = duration - 1;
            }
            // Integer percentage of the duration: position 50 out of 200 gives 25. The seek bar
            // and the progress bar always receive the same value.
            seekBar.setProgress(curTime * 100 / duration);
            progressBar.setProgress(curTime * 100 / duration);
            timeText.setText("- " + TimeFormatUtils.formatTimeOfDay(duration - curTime));
            if (playButton.isSelected()) {
                playButton.setSelected(false);
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 7193)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, patchRedirect, false, 7193);
            return;
        }
        // Codes not listed here are ignored.
        switch (event.what) {
            case 258: {
                updateProgress(event.value);
                break;
            }
            case 259:
                // Stores the total duration that the progress, remaining-time and seek
                // calculations all divide by or scale with.
                duration = event.value;
                if (playerControl != null) {
                    playerControl.show();
                }
                break;
            //播放结束
            case 260:
                // At the end the bar is pinned to its maximum and the remaining time to zero, and
                // the play button is left selected. A press after that posts 515.
                playButton.setSelected(true);
                timeText.setText("- 00:00:00");
                seekBar.setProgress(seekBar.getMax());
                if (playerControl != null) {
                    playerControl.stop();
                }
                break;
            // Shared with ShortPlayActivity, which posts the same code when the play info cannot
            // be loaded.
            case 261:
                if (playerControl != null) {
                    playerControl.stop();
                }
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7194)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 7194);
            return;
        }
        // Any click on the overlay brings the controller back into view before the click is
        // handled.
        if (playerControl != null) {
            playerControl.show();
        }
        //启动计时
        if (rootView == v && playerControl != null) {
            playerControl.startCountdown();
        }
        switch (v.getId()) {
            case R.id.rl_content:
                if (playerControl != null) {
                    playerControl.startCountdown();
                }
                break;
            case R.id.space_head_close:
                // Closes the host activity, not just this fragment.
                activity.finish();
                break;
            case R.id.replay_cover_play:
                // Clicks that isDebounced flags within the 1000 ms window are ignored.
                if (!DebounceGuard.isDebounced(v, 1000L)) {
                    if (v.isSelected()) {
                        v.setSelected(false);
                        postEvent(new Event(515));
                    } else {
                        v.setSelected(true);
                        postEvent(new Event(514));
                    }
                }
                break;
            case R.id.tv_fabulous:
                if (!DebounceGuard.isDebounced(v, 1000L)) {
                    // The selection is flipped before the request, and the request then sends the
                    // new state, so a like becomes an unlike and the other way round.
                    fabulousText.setSelected(!fabulousText.isSelected());
                    LiveApi.likeShortVideo(fabulousText.isSelected(), getExtra(ShortPlayActivity.EXTRA_VID), new ResponseCallback() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onSuccess(Object result) throws Exception {
                            handleResult((String) result);
                        }

                        // The reply is cast to String and passed here, where nothing is done with
                        // it; the button state set before the request stands either way.
                        public void handleResult(String result) throws Exception {

                        }
                    });
                }
                break;
            case R.id.tv_comment:
                // Comments need the video id from the LiveApi reply, so clicks made before it
                // arrives are dropped.
                if (netShortPlayBean == null) {
                    break;
                }
                // The dialog is built once with the first id loaded and then reused for each later
                // click.
                if (commentDialog == null) {
                    commentDialog = VideoCommentDialog.newInstance(netShortPlayBean.id);
                }
                commentDialog.show(getChildFragmentManager(), "comment");
                break;
        }
    }

}
