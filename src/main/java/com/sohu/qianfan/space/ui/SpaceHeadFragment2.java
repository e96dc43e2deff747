/*
 * Builds the header of a personal space page and keeps it in step with network data and pull
 * gestures. initData reads the uid, anchor id and source type from the fragment's extras, initView
 * binds the views, and loadData starts the head-info and signature requests. A successful
 * head-info response is stored in headBean, shown in the views, and used to load a square avatar
 * bitmap that comes back through onEvent as the cover image; the photo wall is then loaded into
 * the banner. The follow button goes through a confirm dialog and an API call, while drag offsets
 * stretch the cover and banner and onCancel animates them back.
 */
package com.sohu.qianfan.space.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.base.view.round.RoundRelativeLayout;
import com.sohu.qianfan.bean.EditPhotoWallBean;
import com.sohu.qianfan.bean.PhotoWallCheck;
import com.sohu.qianfan.bean.UserFeatureBean;
import com.sohu.qianfan.focus.UserLabelView;
import com.sohu.qianfan.space.view.SpaceHeaderBannerLayout;
import com.sohu.qianfan.space.view.SpaceHeaderCoverView;
import com.sohu.qianfan.space.view.smoothbar.SmoothAppBarLayout;
import com.sohu.qianfan.space.view.smoothbar.SmoothCoordinatorLayout;
import com.sohu.qianfan.utils.AnchorPhotoGlideImageLoader;
import com.youth.banner.listener.OnBannerListener;

import app.util.BitmapHelper;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.QianfanApi;
import app.util2.ResourceUtils;
import app.util2.UserBadgeBuilder;

import app.image.ConfigHolder;
import app.image.ImageOptions;

import app.imageload.EmptyImageLoadingListener;

import app.log.qf.Logger;

import app.runtime.Event;

import app.stat.StatReporter;

import app.live2.RoomLauncher;

import app.net.Response;
import app.net.ResponseCallback;

import app.ui.TimeFormatter;

import com.sohu.qianfan.base.view.ConfirmDialog;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间头部
 */
public class SpaceHeadFragment2 extends BaseFragment implements View.OnClickListener, BaseFragmentActivity.ResultCallback,
        AppBarLayout.OnOffsetChangedListener, SmoothCoordinatorLayout.TouchListener {
    public ViewGroup headLayout;
    //头部背景
    public SpaceHeaderCoverView coverView;
    //轮播图
    public SpaceHeaderBannerLayout bannerLayout;
    //主播昵称
    public TextView nameText;
    //主播等级
    public TextView honorText;
    //主播靓号
    public TextView fanNumberText;
    //主播粉丝数
    public TextView fansText;
    //主播归属地
    public TextView ipTerritoryText;
    //个人签名
    public TextView signatureText;
    //按钮关注与取消关注
    public Button focusButton;
    //标签
    public UserLabelView userLabelView;
    //圆角矩形
    public RoundRelativeLayout rightBar;
    //圆形头像
    public ImageView avatarImage;
    //头像外框
    public ImageView avatarCoverImage;
    //直播状态
    public TextView liveInfoText;
    /**
     * User whose space is shown, read from extras in initData and passed to every request this
     * class makes.
     */
    public String uid;
    //主播id
    public String anchorId;
    //来源
    public int fromType;
    /**
     * Stays null until the first successful head-info response and is replaced by each later one;
     * onEvent type 2 changes its like flag in place.
     */
    public SpaceHeadBean headBean;

    /**
     * showHeadInfo can start an endlessly repeating rotation on the avatar, so it is cleared
     * before the views are torn down.
     */
    @Override
    public void onDestroyView() {
        if (avatarImage != null) {
            avatarImage.clearAnimation();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerActivityListener in onCreate.
        unregisterActivityListener(this);
    }

    /**
     * Needs bannerLayout from initView; the photo-wall response calls it with the avatar, when
     * present, ahead of the wall photos.
     */
    public final void setupBanner(List<String> list) {
        bannerLayout.setImages(list)
                .setImageLoader(new AnchorPhotoGlideImageLoader())
                .setIndicatorGravity(7)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                    }
                }).start();
    }

    /**
     * 载入头像，保存bitmap
     */
    public final void loadAvatarBitmap() {
        // The load listener does the real work: the finished bitmap is squared and posted as an
        // event, not shown directly.
        ImageOptions options = new ImageOptions.OptionsBuilder().setAnimate(true).setTransformation(new EmptyImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Exception e) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    // Crops to the shorter side around the centre, e.g. 400x300 gives len 300 and
                    // a 300x300 bitmap; square bitmaps are posted unchanged.
                    if (bitmap.getWidth() != bitmap.getHeight()) {
                        int len = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        //取小的，取方形
                        bitmap = BitmapHelper.centerCropScale(bitmap, len, len, false, false);
                    }
                    // Event type 1 is handled in onEvent, which sets this bitmap as the cover
                    // drawable.
                    Event event = new Event(1);
                    event.data = bitmap;
                    postEvent(event);
                }
            }
        }).build();
        // A new ImageView serves only as a display target, so no visible view is changed here; it
        // reads headBean.avatar and so must run after headBean is set.
        ConfigHolder.getConfig().display(headBean.avatar, new ImageView(activity), options);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The two requests are independent and their callbacks may arrive in either order.
        loadHeadInfo();
        loadSignature();
    }

    /**
     * Requires headBean to be set and the views bound; loadHeadInfo calls it from its success
     * callback.
     */
    public final void showHeadInfo() {
        nameText.setText(headBean.nickName);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        //主播等级
        UserBadgeBuilder.getInstance().appendLevelIcon(stringBuilder, headBean.anchorLevel, 0);
        honorText.setText(stringBuilder);
        fanNumberText.setText("帆号：" + headBean.roomId);
        fansText.setText("粉丝：" + headBean.fans);
        if (TextUtils.isEmpty(headBean.ipProvince)) {
            ipTerritoryText.setVisibility(View.GONE);
        } else {
            ipTerritoryText.setVisibility(View.VISIBLE);
            ipTerritoryText.setText("IP属地：" + headBean.ipProvince);
        }
        // Viewing your own space hides the button; INVISIBLE keeps its layout space, unlike GONE.
        if (UserPrefs.isLoggedIn() && TextUtils.equals(uid, UserPrefs.getUserId())) {
            focusButton.setVisibility(View.INVISIBLE);
        } else {
            updateFollowButton();
        }
        //1、主播个人空间   2、其他地方的个人空间
        if (fromType == 1) {
            // 1、主播个人空间
            if (TextUtils.equals(anchorId, headBean.anchorUid)) {
                //1、主播个人空间 -》房间来的
                rightBar.setVisibility(View.VISIBLE);
            } else {
                //2、主播个人空间 -》其他地方点击主播
                rightBar.setVisibility(View.GONE);
            }
        } else {
            //2、其他地方的个人空间
            rightBar.setVisibility(View.VISIBLE);
        }
        // Live anchors get a visible, spinning avatar and a light bar; otherwise the avatar is
        // hidden and the last broadcast time is shown.
        if (headBean.live) {
            avatarImage.setVisibility(View.VISIBLE);
            avatarCoverImage.setVisibility(View.VISIBLE);
            rightBar.setRoundColor(ContextCompat.getColor(activity, R.color.white_90));
            liveInfoText.setTextColor(ContextCompat.getColor(activity, R.color.app_theme_pressed));
            liveInfoText.setText("正在直播");
            ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(headBean.avatar, avatarImage);
            // Rotates around the view's centre, one full turn per 5000 ms, forever, at constant
            // speed from the linear interpolator.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(5000);
            avatarImage.startAnimation(rotateAnimation);
        } else {
            avatarImage.setVisibility(View.GONE);
            avatarCoverImage.setVisibility(View.GONE);
            rightBar.setRoundColor(ContextCompat.getColor(activity, R.color.white_20));
            liveInfoText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            if (headBean.lastLiveTime > 0) {
                // The stored time is multiplied by 1000 before formatting, e.g. 1500 becomes
                // 1500000; values of 0 or less take the branch for no broadcast yet.
                long live = headBean.lastLiveTime * 1000;
                liveInfoText.setText(TimeFormatter.formatTimeAgo(live) + "开播");
            } else {
                liveInfoText.setText("暂未开播");
            }
        }
    }

    /**
     * 关注
     */
    public final void updateFollowButton() {
        // Swaps text, background and colour together based on headBean.like; onClick reads the
        // same flag to decide whether a click follows or unfollows.
        if (headBean.like) {
            focusButton.setText(ResourceUtils.getString2(R.string.follow));
            focusButton.setBackgroundResource(R.drawable.shape_rectangle_200radius_white10);
            focusButton.setTextColor(0xFFFAB10A);
        } else {
            focusButton.setText(ResourceUtils.getString2(R.string.unfollow));
            focusButton.setBackgroundResource(R.drawable.bg_half_app_theme);
            focusButton.setTextColor(0xFF8F6407);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (appBarLayout instanceof SmoothAppBarLayout) {
            SmoothAppBarLayout mSmoothAppBarLayout = (SmoothAppBarLayout) appBarLayout;
        }
    }

    /**
     * 滑动距离
     */
    @Override
    public void onDragOffset(int size) {
        // Cover and banner grow by the same drag size from their original heights, e.g. origin 600
        // and size 80 give 680; onCancel restores them.
        coverView.setRealHeight(coverView.getOriginHeight() + size);
        bannerLayout.setRealHeight(bannerLayout.getOriginHeight() + size);
        Log.v("mBannerLayout onPull", "getOriginHeight=" + bannerLayout.getOriginHeight() + "--size=" + size);
    }

    @Override
    public void initView(View view) {
        // Must run before any method that touches these fields; the right bar's click listener is
        // set later in initPresenter.
        headLayout = view.findViewById(R.id.space_head_layout);
        coverView = view.findViewById(R.id.space_iv_cover);
        bannerLayout = view.findViewById(R.id.mBanner);
        nameText = view.findViewById(R.id.tv_space_name);
        honorText = view.findViewById(R.id.tv_space_honor);
        signatureText = view.findViewById(R.id.signature_tv);
        focusButton = view.findViewById(R.id.btn_space_focus);
        focusButton.setOnClickListener(this);
        fanNumberText = view.findViewById(R.id.tv_space_fanhao);
        fansText = view.findViewById(R.id.tv_space_fans);
        ipTerritoryText = view.findViewById(R.id.tv_space_ipTerritory);
        userLabelView = view.findViewById(R.id.ulv_space_tag);
        avatarImage = view.findViewById(R.id.civ_space_avatar);
        avatarCoverImage = view.findViewById(R.id.civ_space_avatar_cover);
        rightBar = view.findViewById(R.id.rrl_space_headrightbar);
        liveInfoText = view.findViewById(R.id.tv_space_head_liveinfo);
    }

    @Override
    public void onEvent(Event e) {
        // Events are told apart only by their numeric type; unknown types are ignored.
        switch (e.type) {
            case 1:
                //将图片设为头部背景
                Bitmap bitmap = (Bitmap) e.data;
                coverView.setImageDrawable(new BitmapDrawable(bitmap));
                break;
            // Type 6 refetches the whole head info, which also reloads the avatar and photo wall.
            case 6:
                loadHeadInfo();
                break;
            case 2:
                //关注或取消关注
                headBean.like = e.flag;
                updateFollowButton();
                ToastUtils.showToastDefault(e.flag ? "关注成功" : "取消关注成功");
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        uid = (String) getExtra("BUNDLE_UID");
        anchorId = (String) getExtra("BUNDLE_ANCHORID");
        // The cast unboxes an Integer, so the BUNDLE_FROM extra has to be present.
        fromType = (Integer) getExtra("BUNDLE_FROM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivityListener(this);
        // Set up before showHeadInfo uses UserBadgeBuilder to add the level icon.
        UserBadgeBuilder.init2(getActivity());
    }

    @Override
    public void onCancel() {
        // ObjectAnimator drives the realHeight property through its getter and setter, moving each
        // view from its current height back to its original over 300 ms.
        ObjectAnimator.ofInt(coverView, "realHeight", coverView.getRealHeight(), coverView.getOriginHeight()).setDuration(300).start();
        ObjectAnimator.ofInt(bannerLayout, "realHeight", bannerLayout.getRealHeight(), bannerLayout.getOriginHeight()).setDuration(300).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_space_focus:
                // Before head info has loaded there is nothing to act on, so clicks are ignored.
                if (headBean != null) {
                    // Unfollowing asks for confirmation first; following happens at once.
                    if (headBean.like) {
                        final ConfirmDialog dialog = new ConfirmDialog(activity, R.string.nomore_focus,
                                R.string.nomore_focus_tip, R.string.donot_follow, R.string.cancel, R.color.white_bg_text2, R.color.common_ff9000);
                        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                followOrUnfollow(false);
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        followOrUnfollow(true);
                    }
                }
                break;
            case R.id.rrl_space_headrightbar:
                if (headBean != null && headBean.live) {
                    StatReporter.report(107011, 107, "");
                    //1、主播个人空间   2、其他地方的个人空间
                    if (fromType == 1 && TextUtils.equals(anchorId, headBean.anchorUid)) {
                        getActivity().finish();
                        return;
                    }
                    //跳转房间
                    //点击个人空间头部直播间 —— 11
                    RoomLauncher.launchWithReferrerDefault(headBean.roomId, "11", activity);
                }
                break;
        }
    }

    public final void followOrUnfollow(final boolean follow) {
        // Success only broadcasts the change with its follow state and uid; neither headBean nor
        // the button is updated in this method.
        QianfanApi.followOrUnfollow(follow, uid, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                Intent intent = new Intent("focus_change");
                intent.putExtra("focus", follow);
                intent.putExtra("uid", uid);
                activity.sendBroadcast(intent);
                if (follow) {
                    // Only follows are reported, not unfollows.
                    StatReporter.report(107009, 107, "");
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // With no network at all the toast names the connection; otherwise it names the
                // failed action.
                if (NetStatusUtil.getNetType(getContext()) == NetStatusUtil.NetType.NONE) {
                    ToastUtils.showCenterToast("网络连接异常，请检查你的网络设置");
                } else {
                    ToastUtils.showCenterToast(follow ? "关注失败" : "取消关注失败");
                }
            }
        });
    }

    /**
     * The banner is set only for code 200 with a non-empty photo list, e.g. an avatar plus 3
     * photos gives 4 images; other codes toast the response body.
     */
    public final void loadPhotoWallList(final String uid) {
        QianfanApi.fetchPhotoWall(uid, new ResponseCallback<EditPhotoWallBean>() {
            @Override
            public void onResponse(@NonNull Response<EditPhotoWallBean> response) throws Exception {
                Logger.d("getPhotoWallList", "onResponse: " + response.getData());
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        if (!response.getData().getPhotoList().isEmpty()) {
                            List<String> backImages = new ArrayList<>();
                            if (headBean != null && !TextUtils.isEmpty(headBean.avatar)) {
                                backImages.add(headBean.avatar);
                            }
                            for (PhotoWallCheck photos : response.getData().getPhotoList()) {
                                backImages.add(photos.getAvatar());
                            }
                            setupBanner(backImages);
                        }
                    }
                } else {
                    ToastUtils.showToastDefault(response.getBody());
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();

            }
        });
    }

    public final void loadSignature() {
        // The same uid is passed as both user arguments to the panel request.
        QianfanApi.fetchUserPanel(uid, uid, new ResponseCallback<UserFeatureBean>() {
            @Override
            public void onSuccess(@NonNull UserFeatureBean data) {
                if (data != null) {
                    // An empty signature shows a fallback line instead of blank text.
                    if (TextUtils.isEmpty(data.getSignature())) {
                        signatureText.setText("主播太懒了，什么都没留下");
                    } else {
                        signatureText.setText(data.getSignature());
                    }
                }
            }
        });
    }


    /**
     * 头部主播信息
     */
    public final void loadHeadInfo() {
        // On success the order matters: headBean is assigned first because showHeadInfo and
        // loadAvatarBitmap both read it.
        QianfanApi.fetchSpaceRoomInfo(uid, new ResponseCallback<SpaceHeadBean>() {
            @Override
            public void onSuccess(@NonNull SpaceHeadBean data) throws Exception {
                headBean = data;
                setValue(1, headBean);
                showHeadInfo();
                loadAvatarBitmap();
                // Event type 3 hands the new headBean to other listeners after the views are
                // filled.
                postEvent(new Event(3, headBean));
            }

            @Override
            public void onError(int errorCode, @NonNull String errorMsg) throws Exception {
                super.onError(errorCode, errorMsg);
                // Error and failure both post event type 5, which carries no data.
                postEvent(new Event(5));
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                postEvent(new Event(5));
            }

            @Override
            public void onFinish() {
                // The photo wall is requested from onFinish, so it comes after the head-info
                // result and can put the loaded avatar first.
                loadPhotoWallList(uid);
            }
        });

    }

    @Override
    public void initPresenter() {
        // Second click target; focusButton gets its listener in initView.
        rightBar.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment framework adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_space_head2, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
