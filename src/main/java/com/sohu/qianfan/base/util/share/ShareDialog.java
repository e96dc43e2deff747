/*
 * Shows a grid of share channels in a retained dialog fragment and sends a tapped channel to a
 * ShareManager built from the YShareConfig passed in the arguments. showShareDialog puts the
 * config into the arguments. onCreate reads it back, starts an asynchronous short-link request
 * that may later replace shareConfig.shareUrl, creates the ShareManager through ShareHelper and
 * installs the result listener. onCreateView then builds the item list and the grid. A tap in the
 * adapter calls onShare(ShareDialogBean), which dismisses the dialog, notifies channelListener and
 * starts the matching share. Results come back through the wrapper installed in setShareCallback,
 * which shows a toast for each result.
 */
package com.sohu.qianfan.base.util.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ysbing.yshare_base.YShareConfig;
import com.ysbing.yshare_base.YShareListener;
import com.ysbing.yshare_wechat.WxProgramBean;

import com.sohu.qianfan.base.view.CustomGravityDialog;
import app.util.ToastUtils;
import app.share.ShareCallback;
import app.share2.ShareManager;
import app.runtime.DeviceInfo;
import app.config2.AppHolder;
import com.sohu.qianfan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹出框
 *
 */
public class ShareDialog extends DialogFragment implements ShareCallback {

    /**
     * Fragment tag that showShareDialog uses when it adds the dialog, so callers can find it again
     * in the FragmentManager.
     */
    public static final String TAG = ShareDialog.class.getSimpleName();

    /**
     * Argument key that carries the YShareConfig parcelable from showShareDialog to onCreate.
     */
    public static final String KEY_SHARE_CONFIG = "SHARE_CONFIG";

    /**
     * Boolean read from shareConfig.data. When true, the result and copy-link toasts use the
     * centered variant. A missing key reads as false.
     */
    public static final String KEY_CONFIG_TOAST_CENTER = "CONFIG_TOAST_CENTER";

    /**
     * 是否来自直播间
     */
    public static final String KEY_CONFIG_FROM_LIVE = "CONFIG_FROM_LIVE";

    /**
     * 分享配置
     */
    public YShareConfig shareConfig;
    /**
     * Built in onCreate from the host activity and the config. Every channel except the clipboard
     * is started through it.
     */
    public ShareManager shareManager;
    /**
     * Outside listener that receives each share result. It is also told directly about a clipboard
     * copy, which never goes through shareManager.
     */
    public YShareListener shareCallback;

    /**
     * Built once by onCreateView and reused for the life of the retained instance.
     */
    public RecyclerView recyclerView;

    /**
     * Optional listener told about every tapped item before the channel is handled, including
     * items with no type, such as the card item.
     */
    public ShareCallback channelListener;

    /**
     * 分享到微信小程序
     */
    public static void shareWxProgram(ShareManager shareManager, YShareConfig shareConfig) {
        // The caller's shareConfig is changed in place so that its image points at a bundled
        // resource.
        shareConfig.imageUrl = Uri.parse("res:///wechat_program_share");
        WxProgramBean wxProgramBean = new WxProgramBean();
        wxProgramBean.programId = "YOUR_MINI_PROGRAM_ID";
        wxProgramBean.webpageUrl = "https://www.portal.example";
        wxProgramBean.miniprogramType = 0;
        wxProgramBean.path = "pages/home/index";
        shareManager.shareToWxProgram(wxProgramBean);
    }

    /**
     * Adds the dialog with a plain transaction. commit() is scheduled, not run at once, so a
     * setShareCallback call made right after this returns only stores the listener, and onCreate
     * installs it later.
     */
    public static ShareDialog showShareDialog(FragmentManager fragmentManager, YShareConfig shareConfig) {
        Bundle bundle = new Bundle();
        // The config must be Parcelable. onCreate reads it back under the same key.
        bundle.putParcelable(KEY_SHARE_CONFIG, shareConfig);
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialog, TAG);
        fragmentTransaction.commit();
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the activity handles a configuration change itself, the dialog is closed, so a grid
        // sized for the old orientation is never reused.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, along with its config, manager and recyclerView, across activity
        // recreation.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, R.style.QFBaseDialog);

        // Precondition: the dialog must be created through showShareDialog, because the arguments
        // are read without a null check.
        shareConfig = getArguments().getParcelable(KEY_SHARE_CONFIG);
        if (null != shareConfig) {
            shareConfig.isOtherProcess = !AppHolder.isReady();
            Log.v("========mShareConfig=", String.valueOf(shareConfig.shareUrl));
            if (!TextUtils.isEmpty(shareConfig.shareUrl)) {
                // The request is asynchronous. shareConfig.shareUrl is replaced only when a
                // non-empty short link comes back, so a copy-link tap made before the reply copies
                // the long URL. If the request fails, the long URL stays.
                ShareHelper.requestShortUrl(shareConfig.shareUrl, new ShareHelper.ShortUrlCallback() {
                    @Override
                    public void onShortUrl(String shortUrl) {
                        Log.v("=mShareConfig=shortUrl=", shortUrl);
                        if (!TextUtils.isEmpty(shortUrl)) {
                            shareConfig.shareUrl = shortUrl;
                        }
                    }
                });
            }
        }
        // This runs even when shareConfig is null. ShareHelper also stores this manager in its
        // static field, replacing any earlier one.
        shareManager = ShareHelper.createShareManager(getActivity(), shareConfig);
        // Passes back in a listener that setShareCallback may have stored before onCreate, now
        // that shareManager exists. Without this step, such a listener would never reach the
        // manager.
        setShareCallback(shareCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the kept view skips setupRecyclerView, so the grid keeps the orientation and
        // items it was first built with.
        if (null != recyclerView)
            return recyclerView;
        recyclerView = new RecyclerView(getActivity());
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    /**
     * 获取要分享的channel
     */
    public final List<ShareDialogBean> buildShareItems(boolean isLandscape) {
        // The order is fixed: optional card item, moments, friends, Sina, FoxFriend, QQ, QZone,
        // clipboard, then an optional item from the config. Example: portrait, from live,
        // justImage false and no extra item gives eight items. Landscape with justImage true gives
        // five.
        List<ShareDialogBean> shareDialogBeanList = new ArrayList<>();
        ShareDialogBean shareDialogBean;

        // Assumes shareConfig and its data bundle are non-null. A missing key reads as false.
        boolean isFromLive = shareConfig.data.getBoolean(KEY_CONFIG_FROM_LIVE);
        // The card item gets no channel type, so onShare only passes it to channelListener and
        // starts no share.
        if (isFromLive && !isLandscape) {
            // 主播名片
            shareDialogBean = new ShareDialogBean();
            shareDialogBean.setName("主播名片");
            shareDialogBean.setDrawable(R.drawable.ic_share_card);
            shareDialogBeanList.add(shareDialogBean);
        }


        // 朋友圈
        shareDialogBean = new ShareDialogBean();
        shareDialogBean.setType(YShareConfig.ShareChannel.CHANNEL_MOMENTS);
        shareDialogBean.setName("朋友圈");
        shareDialogBean.setDrawable(R.drawable.ic_share_moments);
        shareDialogBeanList.add(shareDialogBean);

        // 微信好友
        shareDialogBean = new ShareDialogBean();
        shareDialogBean.setType(YShareConfig.ShareChannel.CHANNEL_FRIENDS);
        shareDialogBean.setName("微信好友");
        shareDialogBean.setDrawable(R.drawable.ic_share_wechat);
        shareDialogBeanList.add(shareDialogBean);

        // 新浪微博
        shareDialogBean = new ShareDialogBean();
        shareDialogBean.setType(YShareConfig.ShareChannel.CHANNEL_SINA);
        shareDialogBean.setName("新浪微博");
        shareDialogBean.setDrawable(R.drawable.ic_share_sina);
        shareDialogBeanList.add(shareDialogBean);


        // Image-only shares leave out FoxFriend here and QZone below.
        if (!shareConfig.justImage) {
            // 狐友
            shareDialogBean = new ShareDialogBean();
            shareDialogBean.setType(YShareConfig.ShareChannel.CHANNEL_FOXFRIEND);
            shareDialogBean.setName("狐友");
            shareDialogBean.setDrawable(R.drawable.ic_share_huyou);
            shareDialogBeanList.add(shareDialogBean);
        }



        // QQ
        shareDialogBean = new ShareDialogBean();
        shareDialogBean.setType(YShareConfig.ShareChannel.CHANNEL_QQ);
        shareDialogBean.setName("QQ");
        shareDialogBean.setDrawable(R.drawable.ic_share_qq);
        shareDialogBeanList.add(shareDialogBean);

        if (!shareConfig.justImage) {
            // QQ空间
            shareDialogBean = new ShareDialogBean();
            shareDialogBean.setType(YShareConfig.ShareChannel.CHANNEL_QZONE);
            shareDialogBean.setName("QQ空间");
            shareDialogBean.setDrawable(R.drawable.ic_share_qzone);
            shareDialogBeanList.add(shareDialogBean);
        }



        // 复制链接
        shareDialogBean = new ShareDialogBean();
        shareDialogBean.setType(YShareConfig.ShareChannel.CHANNEL_CLIPBOARD);
        shareDialogBean.setName("复制链接");
        shareDialogBean.setDrawable(R.drawable.ic_share_link);
        shareDialogBeanList.add(shareDialogBean);

        // 分享配置里添加
        ShareDialogBean config = (ShareDialogBean) shareConfig.data.getSerializable(ShareDialogBean.TAG);
        if (null != config)
            shareDialogBeanList.add(config);

        return shareDialogBeanList;
    }

    public final void setupRecyclerView(RecyclerView recyclerView) {
        // Orientation decides the layout. Landscape uses a two-column grid in a half-screen-wide
        // window at the end edge. Portrait uses a four-column, full-width grid anchored at the
        // bottom.
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        recyclerView.setLayoutParams(isLandscape ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundResource(R.drawable.bg_rect_top_radius_portrait);

        // The dialog itself receives taps, so a click lands in onShare(ShareDialogBean).
        ShareDialogAdapter shareDialogAdapter = new ShareDialogAdapter(getActivity(), buildShareItems(isLandscape), isLandscape);
        shareDialogAdapter.setListener(this);
        recyclerView.setAdapter(shareDialogAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isLandscape ? 2 : 4));
        // Without a window, the grid still shows, but gravity, width and animation stay unchanged.
        Window window = getDialog().getWindow();
        if (null == window)
            return;
        if (isLandscape) {
            CustomGravityDialog.applyGravity(Gravity.END, window, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a screen 1080 pixels wide gives a panel 540 pixels wide.
            lp.width = DeviceInfo.getInstance().getScreenWidth() / 2;
            window.setAttributes(lp);
            getDialog().getWindow().setWindowAnimations(CustomGravityDialog.getWindowAnimation2(Gravity.END));
        } else {
            CustomGravityDialog.applyGravity(Gravity.BOTTOM, window, 0);
            window.setWindowAnimations(CustomGravityDialog.getWindowAnimation2(Gravity.BOTTOM));
        }
    }

    public static int getChannelCode(@NonNull YShareConfig.ShareChannel channel) {
        // Maps each listed channel to a fixed code from 1 to 7. Example: CHANNEL_SINA gives 5, and
        // any channel not listed gives 0.
        switch (channel) {
            case CHANNEL_FRIENDS:
                return 1;
            case CHANNEL_MOMENTS:
                return 2;
            case CHANNEL_QQ:
                return 3;
            case CHANNEL_QZONE:
                return 4;
            case CHANNEL_SINA:
                return 5;
            case CHANNEL_CLIPBOARD:
                return 6;
            case CHANNEL_FOXFRIEND:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * 监听回调交给所有使用的地方实现(在分享前使用)
     */
    public void setShareCallback(@NonNull final YShareListener callback) {
        // Stored first so that a call made before onCreate is not lost. onCreate passes it back in
        // once shareManager exists.
        shareCallback = callback;
        if (null == shareManager || null == shareConfig)
            return;
        // Wraps the caller's listener so that every result also shows a toast.
        shareManager.init(new YShareListener() {
            @Override
            public void onShare(@NonNull final YShareConfig.ShareChannel channel, @NonNull YShareConfig.ShareResult result, @Nullable Bundle bundle) {
                // Clears image-only mode after any result, so a later buildShareItems call
                // includes FoxFriend and QZone again.
                shareConfig.justImage = false;
                if (shareCallback != null)
                    callback.onShare(channel, result, bundle);
                boolean toastCenter = shareConfig.data.getBoolean(KEY_CONFIG_TOAST_CENTER);
                String message = null;
                switch (result) {
                    case SHARE_RESULT_SUCCESS:
                        message = "分享成功";
                        break;
                    case SHARE_RESULT_CANCEL:
                        message = "分享取消";
                        break;
                    case SHARE_RESULT_FAILED:
                        message = "分享失败";
                        break;
                }
                // A result other than the three handled leaves message null, and no toast is
                // shown.
                if (!TextUtils.isEmpty(message)) {
                    if (toastCenter)
                        ToastUtils.showCenterToastWithLength(message, 0);
                    else
                        ToastUtils.showToastDefault(message);
                }

            }
        });
    }

    @Override
    public void onShare(@NonNull ShareDialogBean shareDialogBean) {
        // Dismisses for every item, typeless ones included, before the listener and the share run.
        dismiss();
        if(channelListener != null) {
            channelListener.onShare(shareDialogBean);
        }
        // Typeless items, such as the card item, stop here after channelListener has seen them.
        if (shareDialogBean.getType() == null)
            return;
        switch (shareDialogBean.getType()) {
            case CHANNEL_QQ:
                // 分享到QQ
                shareManager.shareToQQ();
                break;
            case CHANNEL_QZONE:
                // 分享到QQ空间
                shareManager.shareToQzone();
                break;
            case CHANNEL_MOMENTS:
                // 分享到微信朋友圈
                shareManager.shareToWxMoments();
                break;
            case CHANNEL_FRIENDS:
                // 分享到微信好友
                shareManager.shareToWxFriends();
                break;
            case CHANNEL_SINA:
                // 分享到新浪微博
                shareManager.shareToSina(false);
                break;
            case CHANNEL_FOXFRIEND:
                // 分享到狐友
                shareManager.share();
                break;
            case CHANNEL_CLIPBOARD:
                // 复制链接
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever shareUrl holds at tap time: the short link if it has arrived,
                // otherwise the original URL.
                cmb.setText(shareConfig.shareUrl);

                boolean toastCenter = shareConfig.data.getBoolean(KEY_CONFIG_TOAST_CENTER);
                if (toastCenter)
                    ToastUtils.showCenterToastResWithLength(R.string.share_clipboard, 0);
                else
                    ToastUtils.showToastResAlternate(R.string.share_clipboard);
                if (null != shareCallback)
                    shareCallback.onShare(YShareConfig.ShareChannel.CHANNEL_CLIPBOARD, YShareConfig.ShareResult.SHARE_RESULT_SUCCESS, null);
                return;
        }
    }

    /**
     * Can be set at any time, because onShare reads the field when a tap happens.
     */
    public void setChannelListener(ShareCallback listener) {
        channelListener = listener;
    }
}
