/*
 * Builds the share panel's dialog and handles its taps for a host DialogFragment that passes its
 * lifecycle calls on to this class. onCreate reads the ShareConfig from the host's arguments;
 * createDialog then builds the item list from it and lays out the grid by orientation. Each tap
 * comes back through onShare, since this object is the adapter's ShareCallback. Channel taps build
 * a fresh QFShareUtil with the listener given to setShareListener, while entries without a channel
 * go to the listener given to setDialogListener. An activity must be attached through
 * attachContext or attachActivity before createDialog or onShare run.
 */
package com.sohu.qianfan.base.util.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.ysbing.yshare_base.YShareConfig;

import java.util.ArrayList;
import java.util.List;

import app.share.ShareCallback;
import app.util.ToastUtils;

/**
 * The share panel behind ShareDialogInActivity (a framework DialogFragment): a grid of channels
 * that share the config through QFShareUtil, followed by the config's own entries, which go to the
 * screen's ShareDialogListener. Every tap closes the panel.
 */
public class ShareDialogDelegate implements ShareCallback {

    private final DialogFragment host;
    private Activity activity;
    private QFShareUtil.ShareConfig shareConfig;
    private ShareDialogCallbacks.ShareDialogListener dialogListener;
    private QFShareUtil.ShareCallback shareListener;

    public ShareDialogDelegate(DialogFragment host) {
        this.host = host;
    }

    public void attachContext(Context context) {
        // Only an Activity context is kept; any other kind leaves the earlier activity, if there
        // is one, in place.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /** The panel is laid out for one orientation, so it closes when that changes. */
    public void onConfigurationChanged(Configuration newConfig) {
        host.dismissAllowingStateLoss();
    }

    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = host.getArguments();
        if (arguments != null) {
            shareConfig = (QFShareUtil.ShareConfig) arguments.getSerializable(ShareDialogCallbacks.KEY_SHARE_CONFIG);
        }
        // When the arguments are missing or hold no config, an empty ShareConfig stands in, so
        // buildShareItems and onShare can read shareConfig without a null check; this must run
        // before createDialog.
        if (shareConfig == null) {
            shareConfig = new QFShareUtil.ShareConfig();
        }
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        // Orientation decides the layout: landscape gives a 2-column panel on the end edge at half
        // the screen width, and portrait gives a 4-column panel along the bottom at full width.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Dialog dialog = new Dialog(activity, R.style.QFBaseDialog);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundResource(R.drawable.bg_rect_top_radius_portrait);
        ShareDialogAdapter adapter = new ShareDialogAdapter(activity, buildShareItems(), landscape);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, landscape ? 2 : 4));
        dialog.setContentView(recyclerView, new ViewGroup.LayoutParams(
                landscape ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            int gravity = landscape ? Gravity.END : Gravity.BOTTOM;
            CustomGravityDialog.applyGravity(gravity, window, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a landscape screen 2340 pixels wide gives a panel 1170 pixels wide.
            lp.width = landscape ? activity.getResources().getDisplayMetrics().widthPixels / 2
                    : WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(CustomGravityDialog.getWindowAnimation2(gravity));
        }
        return dialog;
    }

    /** The panel's content lives in the dialog made by createDialog; there is no fragment view. */
    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    public void setDialogListener(ShareDialogCallbacks.ShareDialogListener listener) {
        this.dialogListener = listener;
    }

    public void setShareListener(QFShareUtil.ShareCallback listener) {
        this.shareListener = listener;
    }

    private List<ShareDialogBean> buildShareItems() {
        List<ShareDialogBean> items = new ArrayList<>();
        // The five app channels always come first; in image mode the clipboard entry is left out,
        // since that entry copies the share URL.
        items.add(item("朋友圈", R.drawable.ic_share_moments, YShareConfig.ShareChannel.CHANNEL_MOMENTS));
        items.add(item("微信好友", R.drawable.ic_share_wechat, YShareConfig.ShareChannel.CHANNEL_FRIENDS));
        items.add(item("狐友", R.drawable.ic_share_huyou, YShareConfig.ShareChannel.CHANNEL_FOXFRIEND));
        items.add(item("QQ", R.drawable.ic_share_qq, YShareConfig.ShareChannel.CHANNEL_QQ));
        items.add(item("QQ空间", R.drawable.ic_share_qzone, YShareConfig.ShareChannel.CHANNEL_QZONE));
        if (!shareConfig.isShareImage) {
            items.add(item("复制链接", R.drawable.ic_share_link, YShareConfig.ShareChannel.CHANNEL_CLIPBOARD));
        }
        // The screen's own entries are added after the channels, so they show last in the grid.
        items.addAll(shareConfig.extendBean);
        return items;
    }

    private static ShareDialogBean item(String name, int drawable, YShareConfig.ShareChannel channel) {
        ShareDialogBean bean = new ShareDialogBean();
        bean.setName(name);
        bean.setDrawable(drawable);
        bean.setType(channel);
        return bean;
    }

    @Override
    public void onShare(@NonNull ShareDialogBean bean) {
        // The panel is dismissed before the action runs, so it closes whatever the entry goes on
        // to do.
        host.dismissAllowingStateLoss();
        if (bean.getType() == null) {
            if (dialogListener != null) {
                dialogListener.onShareItemClick(bean);
            }
            return;
        }
        // A new QFShareUtil is made for each tap, with the same config and whichever share
        // listener is set at that moment.
        QFShareUtil util = new QFShareUtil(activity, shareConfig);
        util.setShareListener(shareListener);
        boolean image = shareConfig.isShareImage;
        switch (bean.getType()) {
            case CHANNEL_MOMENTS:
                if (image) {
                    util.shareImageToMoments();
                } else {
                    util.shareToMoments();
                }
                break;
            case CHANNEL_FRIENDS:
                if (image) {
                    util.shareImageToWeChat();
                } else {
                    util.shareToWeChat();
                }
                break;
            case CHANNEL_FOXFRIEND:
                if (image) {
                    util.shareViaSnsAlt();
                } else {
                    util.shareViaSns();
                }
                break;
            // QQ and Qzone take the same call whether the config shares an image or a link.
            case CHANNEL_QQ:
                util.openShareActivity();
                break;
            case CHANNEL_QZONE:
                util.openShareActivityThird();
                break;
            case CHANNEL_CLIPBOARD:
                // Copies the share URL as plain text and confirms with a toast; this entry exists
                // only when isShareImage is false.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareConfig.shareUrl);
                ToastUtils.showToastResAlternate(R.string.share_clipboard);
                break;
            default:
                break;
        }
    }
}
