/*
 * Shows the state of a background short-video publish as an overlay above the host screen.
 * showCover shrinks a cover image from full size to a small thumbnail, and a spinner or percentage
 * ring then tracks the upload through showLoading and setProgress. onPublishSuccess leads to the
 * share panel, or to the phone-binding prompt when no mobile number is stored, and onPublishFail
 * leads to a save/discard panel. An outcome that arrives while the overlay is hidden is recorded
 * in pendingAction and published, and setVisible(true) shows it later. Share data arrives as JSON
 * through setShareInfo, and a new YShare is built on each share tap; the static add and remove
 * methods attach and detach the fragment under its class-name tag.
 */
package com.sohu.qianfan.shortvideo.publish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import app.util.UserPrefs;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.bean.VideoShareBean;
import com.sohu.qianfan.utils.ShareTextUtils;
import app.util2.DensityUtil;
import com.sohu.qianfan.view.DonutProgress;
import com.ysbing.yshare.YShare;
import com.ysbing.yshare_base.YShareConfig;

import java.util.ArrayList;
import java.util.List;

import app.stat.StatReporter;
import app.log.qf.Logger;

/**
 * The monitoring annotation goes with the NBS trace and session calls in the lifecycle methods
 * below.
 */
@NBSInstrumented
public class AsynVideoPublishFragment extends BaseFragment implements View.OnClickListener {

    private ViewGroup rootView;
    private FrameLayout coverLayout;
    private ProgressBar loadingView;
    private DonutProgress percentView;
    private View allCover;//遮盖布局
    private ImageView smallImage;//封面图片

    // 发布成功
    private ViewGroup successLayout;
    private ImageView successCover;
    private ImageView successClose;
    /**
     * Filled in initView in the order share_0 to share_4; onClick maps them to WeChat moments,
     * WeChat friends, Weibo, QQ and Qzone.
     */
    private List<ImageView> shareViews = new ArrayList<>();

    // 发布失败
    private ViewGroup errorLayout;
    private ImageView retryCover;//重试封面
    private TextView failToDelView;
    private TextView failToSaveView;

    private FrameLayout contentImageLayout;
    /**
     * Set when a publish outcome arrives while the overlay is not visible; setVisible(true) clears
     * it and replays the outcome.
     */
    private boolean pendingAction = false;//是否有待处理的动作
    /**
     * Chooses which panel setVisible replays: the share or phone path when true, the error panel
     * when false.
     */
    private boolean published = false;//是否已经发布成功
    /**
     * Gates whether outcomes are shown at once or deferred; only setVisible and reset change it.
     */
    private boolean visible = true;//当前页面是否可见
    /**
     * Final left margin of the shrunk cover, grown in step with the shrink from 0 to this value.
     */
    private int coverMarginLeft = 0;
    /**
     * Root size captured by the layout listener in initData; both stay 0 until the first layout
     * pass, and the shrink animation scales from them.
     */
    private int measuredHeight;
    private int measuredWidth;
    /**
     * Lower bounds that keep the shrinking cover from falling below a 45dp square.
     */
    private int minCoverHeight = 0;
    private int minCoverWidth = 0;
    /**
     * Parsed share data; null when none was given or parsing failed, and both showShare and
     * getShareHelper check for it.
     */
    private VideoShareBean shareBean;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Pixel sizes are computed here from dp values through DensityUtil, so they follow the
        // screen density.
        coverMarginLeft = DensityUtil.dip2px(getContext(), 5f);
        minCoverHeight = DensityUtil.dip2px(getContext(), 45f);
        minCoverWidth = DensityUtil.dip2px(getContext(), 45f);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianfan.shortvideo.publish.AsynVideoPublishFragment");
        View view = inflater.inflate(R.layout.fragment_asyn_video_publish, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianfan.shortvideo.publish.AsynVideoPublishFragment");
        return view;
    }

    @Override
    public void initView(View rootView) {
        // The inflated root must be a ViewGroup, because the cast here and the later setVisibility
        // and layout calls rely on it.
        this.rootView = (ViewGroup) rootView;
        coverLayout = (FrameLayout) rootView.findViewById(R.id.asyn_cover_layout);
        this.loadingView = (ProgressBar) rootView.findViewById(R.id.show_loading);
        this.percentView = (DonutProgress) rootView.findViewById(R.id.asyn_show_percent);
        this.allCover = rootView.findViewById(R.id.asyn_all_cover);
        this.smallImage = (ImageView) rootView.findViewById(R.id.asyn_small_image);
        this.successLayout = (ViewGroup) rootView.findViewById(R.id.video_publish_success);
        this.successCover = (ImageView) rootView.findViewById(R.id.video_publish_success_cover);
        this.successClose = (ImageView) rootView.findViewById(R.id.video_publish_success_close);
        // Five share buttons are collected in a fixed order so that initPresenter can attach the
        // click listener to each one.
        shareViews.add((ImageView) rootView.findViewById(R.id.video_publish_success_share_0));
        shareViews.add((ImageView) rootView.findViewById(R.id.video_publish_success_share_1));
        shareViews.add((ImageView) rootView.findViewById(R.id.video_publish_success_share_2));
        shareViews.add((ImageView) rootView.findViewById(R.id.video_publish_success_share_3));
        shareViews.add((ImageView) rootView.findViewById(R.id.video_publish_success_share_4));
        errorLayout = (ViewGroup) rootView.findViewById(R.id.video_publish_error);
        retryCover = (ImageView) rootView.findViewById(R.id.show_retry_cover);
        failToDelView = (TextView) rootView.findViewById(R.id.publish_fail_to_del);
        failToSaveView = (TextView) rootView.findViewById(R.id.publish_fail_to_save);
        contentImageLayout = (FrameLayout) rootView.findViewById(R.id.show_content_im);
    }

    @Override
    public void initData() {
        super.initData();
        // The overlay starts hidden until a caller invokes setVisible(true).
        rootView.setVisibility(View.GONE);
        // The listener is never removed, so the measured sizes are read again after every layout
        // pass of the tree.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                measuredHeight = rootView.getMeasuredHeight();
                measuredWidth = rootView.getMeasuredWidth();
            }
        });
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Every clickable view routes to onClick, which dispatches on the view id.
        for (ImageView shareView : shareViews) {
            shareView.setOnClickListener(this);
        }
        successClose.setOnClickListener(this);
        contentImageLayout.setOnClickListener(this);
        failToSaveView.setOnClickListener(this);
        failToDelView.setOnClickListener(this);
    }

    /**
     * Returns the fragment to an idle state; because visible becomes false, any outcome that
     * arrives before the next setVisible(true) is deferred, and rootView visibility is left
     * unchanged.
     */
    public void reset() {
        visible = false;
        pendingAction = false;
        published = false;
        coverLayout.setVisibility(View.GONE);
        allCover.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        shareBean = null;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.show_content_im:
                // Tapping the content area hands control to PublishManager.
                PublishManager.getInstance().showContent();
                break;
            case R.id.video_publish_success_close:
                successLayout.setVisibility(View.GONE);
                break;
            case R.id.video_publish_success_share_0:
                // Each share branch first builds a helper, which is null when no share data exists
                // (getShareHelper then shows a toast); the stat reports only after a share is
                // started, and its last argument names the channel as written in each branch.
                if (getShareHelper() != null) {
                    getShareHelper().shareToWxMoments();
                    StatReporter.report(109034, 109, "2");
                }
                break;
            case R.id.video_publish_success_share_1:
                YShare shareHelper = getShareHelper();
                if (shareHelper != null) {
                    shareHelper.shareToWxFriends();
                    StatReporter.report(109034, 109, "1");
                }
                break;
            case R.id.video_publish_success_share_2:
                shareHelper = getShareHelper();
                if (shareHelper != null) {
                    shareHelper.shareToWeibo();
                    StatReporter.report(109034, 109, "5");
                }
                break;
            case R.id.video_publish_success_share_3:
                shareHelper = getShareHelper();
                if (shareHelper != null) {
                    shareHelper.shareToQQ();
                    StatReporter.report(109034, 109, "3");
                }
                break;
            case R.id.video_publish_success_share_4:
                shareHelper = getShareHelper();
                if (shareHelper != null) {
                    shareHelper.shareToQzone();
                    StatReporter.report(109034, 109, "4");
                }
                break;
            case R.id.publish_fail_to_save:
                // A failed save keeps the error panel open so the user can try saving again or
                // discard the video.
                StatReporter.report(109028, 109, "");
                PublishManager.getInstance().save(new PublishManager.SaveListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show("已保存到本地相册");
                        errorLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.show("保存到本地相册失败");
                    }
                });
                break;
            case R.id.publish_fail_to_del:
                // Discarding needs confirmation; only onConfirm reports the stat, clears the
                // pending publish through PublishManager and hides the error panel, while cancel
                // just closes the dialog.
                final ConfirmDialog dialog = new ConfirmDialog(getContext(), "是否放弃视频？", R.string.cancel, R.string.sure);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        StatReporter.report(109029, 109, "");
                        PublishManager.getInstance().clear();
                        errorLayout.setVisibility(View.GONE);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Hides the error panel and brings the cover back with the indeterminate spinner until
     * setProgress switches to the percentage ring.
     */
    public void retry() {
        errorLayout.setVisibility(View.GONE);
        coverLayout.setVisibility(View.VISIBLE);
        showLoading();
    }

    public void showCheckPhone() {
        // When hidden, the call only records pendingAction; when visible, it also clears any older
        // pending flag and hides the cover before the dialog, which itself shows only if no mobile
        // number is stored and the user has not opted out.
        pendingAction = !visible;
        if (visible) {
            coverLayout.setVisibility(View.GONE);
            new VideoPublishCheckPhoneDialog(getContext()).showIfNeeded();
            StatReporter.report(109035, 109, "");
        }
    }

    public void showCover(Bitmap bitmap) {
        smallImage.setImageBitmap(bitmap);
        successCover.setImageBitmap(bitmap);
        retryCover.setImageBitmap(bitmap);
        // The cover is first reset to full size with no padding or margin.
        // After 500ms it shrinks over 500ms. The parent must provide MarginLayoutParams or the
        // cast fails.
        coverLayout.setPadding(0, 0, 0, 0);
        coverLayout.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coverLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = 0;
        coverLayout.requestLayout();
        // The animated ratio runs from 1 to 0 and scales the measured root size down each frame.
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                // With measuredHeight 1000 and ratio 0.5 the height is 500; at ratio 0 both sides
                // drop to 0 and are clamped to the 45dp minimums, so the cover ends as a small
                // square.
                int height = (int) (measuredHeight * ratio);
                int width = (int) (measuredWidth * ratio);
                if (height < minCoverHeight) {
                    height = minCoverHeight;
                }
                if (width < minCoverWidth) {
                    width = minCoverWidth;
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coverLayout.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                // The margin grows opposite to the size: 0 at ratio 1, half of coverMarginLeft at
                // 0.5, and the full value at 0.
                layoutParams.leftMargin = (int) (coverMarginLeft * (1f - ratio));
                coverLayout.requestLayout();
            }
        });
        // The full-screen mask is hidden while the cover shrinks and shown again at the end,
        // together with the loading spinner.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                allCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                allCover.setVisibility(View.VISIBLE);
                showLoading();
            }
        });
        coverLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        }, 500);
    }

    public void setVisible(boolean visible) {
        // The flag and the root view visibility are changed together, so that a later outcome call
        // either shows its panel or defers it.
        this.visible = visible;
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && pendingAction) {
            pendingAction = false;
            // Replays the deferred outcome with the same checks that onPublishSuccess and
            // onPublishFail use; because visible is now true, showCheckPhone opens the dialog.
            if (published) {
                if (TextUtils.isEmpty(UserPrefs.loadMobile())) {
                    showCheckPhone();
                } else {
                    showShare();
                }
            } else {
                showError();
            }
        }
    }

    public void showLoading() {
        // The spinner and the percentage ring are never shown together; setProgress switches from
        // the spinner to the ring.
        loadingView.setVisibility(View.VISIBLE);
        percentView.setVisibility(View.GONE);
    }

    public void setProgress(float progress) {
        loadingView.setVisibility(View.GONE);
        percentView.setVisibility(View.VISIBLE);
        // The fraction is truncated, so a progress of 42.9 shows as 42.
        percentView.setProgress((int) progress);
    }

    public void onPublishSuccess() {
        // The toast appears even while the overlay is hidden; only the panel is deferred.
        ToastUtil.show("发布成功");
        published = true;
        pendingAction = !visible;
        if (visible) {
            // With no stored mobile number the binding prompt is shown instead of the share panel.
            if (TextUtils.isEmpty(UserPrefs.loadMobile())) {
                showCheckPhone();
            } else {
                showShare();
            }
        }
    }

    private void showShare() {
        // Without share data, or with canShare other than 1, nothing changes and the cover stays
        // as it was.
        if (shareBean != null && shareBean.canShare == 1) {
            coverLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            // Slides the panel down from 100dp above its place to its resting position over 500ms;
            // showError uses the same motion.
            ObjectAnimator.ofFloat(successLayout, "translationY", -DensityUtil.dip2px(getContext(), 100f), 0)
                    .setDuration(500)
                    .start();
        }
    }

    private YShare getShareHelper() {
        if (shareBean == null) {
            Logger.log("video_publish", "分享信息为空");
            ToastUtil.show("分享失败");
            return null;
        }
        // The success panel is hidden as soon as a share starts.
        successLayout.setVisibility(View.GONE);
        YShareConfig config = YShareConfig.get();
        config.imageUrl = Uri.parse(shareBean.imageUrl);
        // An empty shareUrl falls back to a fixed default URL, while the title is fixed and the
        // description is built from the nickname and the content passed to setShareInfo.
        config.shareUrl = TextUtils.isEmpty(shareBean.shareUrl) ? "https://share.example" : shareBean.shareUrl;
        config.shareTitle = "星光小视频，分享24h精彩生活！";
        config.shareDes = ShareTextUtils.buildDescription(UserPrefs.getNickname(), shareBean.content);
        return new YShare(getContext(), config);
    }

    public void setShareInfo(String content, String shareInfo) {
        // If parsing throws, or gives null so that the content assignment throws, the catch leaves
        // shareBean null and the share path stays disabled.
        try {
            Gson gson = new Gson();
            shareBean = NBSGsonInstrumentation.fromJson(gson, shareInfo, VideoShareBean.class);
            shareBean.content = content;
        } catch (Exception e) {
            shareBean = null;
        }
    }

    public void onPublishFail() {
        // Clears published so that a deferred replay in setVisible shows the error panel.
        published = false;
        pendingAction = !visible;
        if (visible) {
            showError();
        }
    }

    private void showError() {
        // Hides the cover and shows the failure panel, which offers saving to the album or
        // discarding.
        coverLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(errorLayout, "translationY", -DensityUtil.dip2px(getContext(), 100f), 0)
                .setDuration(500)
                .start();
    }

    public static AsynVideoPublishFragment add(FragmentActivity context, @IdRes int containerId) {
        AsynVideoPublishFragment asynVideoPublishFragment = new AsynVideoPublishFragment();
        // The class-name tag lets remove find this instance; commitAllowingStateLoss lets the add
        // run even after the activity saved its state, at the risk of losing the transaction on
        // restore.
        context.getSupportFragmentManager().beginTransaction().add(containerId, asynVideoPublishFragment, asynVideoPublishFragment.getClass().getName()).commitAllowingStateLoss();
        return asynVideoPublishFragment;
    }

    public static void remove(FragmentActivity context) {
        // Finds the fragment by the same tag that add used.
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag(AsynVideoPublishFragment.class.getName());
        context.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * These lifecycle overrides only report session events to the monitoring agent around the
     * super calls.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianfan.shortvideo.publish.AsynVideoPublishFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianfan.shortvideo.publish.AsynVideoPublishFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianfan.shortvideo.publish.AsynVideoPublishFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianfan.shortvideo.publish.AsynVideoPublishFragment");
    }
}
