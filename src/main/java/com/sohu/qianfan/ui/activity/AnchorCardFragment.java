/*
 * Shows a full-screen dialog with an anchor's business card: cover, name, room number and a QR
 * code of the share URL with the avatar drawn into it, above a five-column grid of share channels.
 * show() rewrites the URL's ch parameter and passes the anchor and URL as arguments. onCreate
 * reads them back, and onCreateView inflates the layout once, wires the views and fills in the
 * card. The QR code is built only after the first layout pass has measured the info block. Tapping
 * a channel saves a JPEG of the card to a file reused by later taps, shares it through
 * ShareManager, and reports click and success statistics.
 */
package com.sohu.qianfan.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.AnchorCardShareAdapter;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.util.share.ShareDialogBean;
import com.sohu.qianfan.base.util.share.ShareHelper;
import com.sohu.qianfan.bean.AnchorBean;
import com.ysbing.yshare_base.YShareConfig;
import com.ysbing.yshare_base.YShareListener;

import app.util.QrBitmapUtils;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.HttpRetryHandler;
import app.util2.MediaScanHelper;
import app.util2.QianfanApi;
import app.util2.ResourceUtils;
import app.util2.StoragePaths;

import app.image.ConfigHolder;
import app.stat.StatReporter;
import app.runtime.StatsParams;
import app.share2.ShareManager;
import app.event.Dispatcher;
import app.live2.EventKeys;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * 名片分享Fragment
 */
public class AnchorCardFragment extends DialogFragment implements BaseRecyclerViewAdapter.ItemClickListener<ShareDialogBean> {

    /**
     * Argument keys written by show() and read back in onCreate.
     */
    public static final String ANCHOR_BEAN_KEY = "ANCHOR_BEAN";
    public static final String SHARE_URL_KEY = "SHARE_URL";
    /**
     * Also used as the fragment tag when show() adds the dialog.
     */
    public static final String TAG = AnchorCardFragment.class.getSimpleName();

    /**
     * View references filled by initViews; they stay null if onCreateView found missing arguments
     * and dismissed.
     */
    public RelativeLayout cardLayout;
    public ImageView coverImage;
    public TextView nameText;
    public TextView roomText;
    public ImageView qrImage;
    public RecyclerView shareRecycler;
    /**
     * Cached so a repeated onCreateView returns the same view without inflating or binding the
     * card again.
     */
    public View rootView;

    /**
     * Both come from the arguments; onCreateView needs a non-null anchor and a non-empty URL or it
     * shows an error toast and dismisses.
     */
    public AnchorBean anchor;
    public String shareUrl;

    /**
     * Set by onAttach(Context) on API M and above, by onAttach(Activity) only below M, and cleared
     * in onDetach.
     */
    public Activity activity;

    /**
     * shareBitmap is the card snapshot taken on the first share and kept for later shares; both
     * bitmaps are recycled in onDestroy.
     */
    public Bitmap shareBitmap;
    public Bitmap qrBitmap;

    /**
     * Built on the first share and kept, so later shares find the file already present and reuse
     * it instead of taking a new snapshot.
     */
    public String imagePath;

    public static void show(Activity activity, AnchorBean anchor, String shareUrl) {
        // Forces the channel parameter to android_anchorCard. With no ch, "?id=1" becomes
        // "?id=1&ch=android_anchorCard", and a URL with no query gets "?ch=android_anchorCard".
        // Otherwise only the value of the first ch parameter is replaced.
        Uri uri = Uri.parse(shareUrl);
        if (TextUtils.isEmpty(uri.getQueryParameter("ch"))) {
            shareUrl += (uri.getQuery() == null ? "?" : "&") + "ch=android_anchorCard";
        } else {
            // $1 keeps the original separator, so "?ch=abc&x=1" becomes
            // "?ch=android_anchorCard&x=1".
            shareUrl = shareUrl.replaceFirst("([?&])ch=[^&#]*", "$1ch=android_anchorCard");
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ANCHOR_BEAN_KEY, anchor);
        bundle.putString(SHARE_URL_KEY, shareUrl);
        AnchorCardFragment cardFragment = new AnchorCardFragment();
        cardFragment.setArguments(bundle);
        cardFragment.show(fragmentManager, TAG);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.AppBaseTheme);
        Bundle data = getArguments();
        // With no arguments both fields stay null, which sends onCreateView down its error path.
        if (data != null) {
            anchor = data.getParcelable(ANCHOR_BEAN_KEY);
            shareUrl = data.getString(SHARE_URL_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.activity_anchorcard, container, false);
        // initViews must run before bindCardData, which writes to the views it looks up.
        if (anchor != null && !TextUtils.isEmpty(shareUrl)) {
            initViews();
            bindCardData();
        } else {
            ToastUtils.showToastRes(R.string.card_data_transfer_error);
            dismiss();
        }
        return rootView;
    }

    public final void bindCardData() {
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_logo)
                .displayWithDefaults(anchor.getAnchorCover(), coverImage);
        nameText.setText(anchor.getAname());
        roomText.setText(getResources().getString(R.string.card_room_name, anchor.getRoomId()));
        // Sex 0 shows no icon, 1 shows the boy icon, and any other value, such as 2, shows the
        // girl icon.
        if (anchor.getSex() != 0) {
            Drawable gender = getResources().getDrawable(anchor.getSex() == 1 ?
                    R.drawable.ic_boy : R.drawable.ic_girl);
            // setCompoundDrawables draws nothing useful unless the drawable already has bounds, so
            // they are set to its minimum size.
            gender.setBounds(0, 0, gender.getMinimumWidth(), gender.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, gender, null);
        }
        // A lucky number gets gold text and a badge on the left; any other value only gets grey
        // text.
        if (anchor.getIsLuckyNum() == 1) {//靓号
            roomText.setTextColor(Color.parseColor("#fab10a"));
            Drawable lianghao = getResources().getDrawable(R.drawable.ic_lianghao);
            lianghao.setBounds(0, 0, lianghao.getMinimumWidth(), lianghao.getMinimumHeight());
            roomText.setCompoundDrawables(lianghao, null, null, null);
        } else {//普通号
            roomText.setTextColor(Color.parseColor("#999999"));
        }
        // The fragment itself is the item listener, so taps in the grid arrive in onItemClick.
        AnchorCardShareAdapter adapter = new AnchorCardShareAdapter(null);
        adapter.setItemClickListener(this);
        shareRecycler.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        shareRecycler.setLayoutManager(layoutManager);
    }

    public final void initViews() {
        ((TextView)rootView.findViewById(R.id.tv_title_toolbar)).setText(R.string.card_share_anchor_card);
        // The toolbar's left icon closes the dialog.
        rootView.findViewById(R.id.iv_left_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_anchorcard_cover_layout);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_anchorcard_cover);
        nameText = (TextView) rootView.findViewById(R.id.tv_anchorcard_name);
        roomText = (TextView) rootView.findViewById(R.id.tv_anchorcard_room);
        qrImage = (ImageView) rootView.findViewById(R.id.iv_anchorcard_erweima);
        shareRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_anchorcard_share);
        final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_anchorcard_info);
        // The QR size depends on the info block's measured height, which is only known after
        // layout.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height of zero means layout has not finished yet, so the listener stays
                // registered for the next pass.
                if (layout.getHeight() <= 0) {
                    return;
                }
                // Removed on the first real height so resizing and the avatar load happen only
                // once.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = qrImage.getLayoutParams();
                // The QR view is made square with the info block's height as its side, e.g. a 240
                // px block gives a 240×240 image.
                params.height = layout.getHeight();
                params.width = layout.getHeight();
                qrImage.setLayoutParams(params);

                // the avatar is drawn into the QR code once it has loaded
                Glide.with(activity)
                        .asBitmap()
                        .load(anchor.getAvatar())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_error_logo)
                                .centerCrop()
                        )
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                updateQrCode(layout.getHeight(), resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable placeholder) {
                                // A failed avatar load still builds the QR code, passing null
                                // instead of the avatar bitmap.
                                updateQrCode(layout.getHeight(), null);
                            }

                        });
            }
        });
    }

    /**
     * Builds a square QR bitmap of the share URL with side layoutHeight; if it returns null, the
     * image view keeps whatever it showed before.
     */
    public final void updateQrCode(int layoutHeight, Bitmap resource) {
        qrBitmap = QrBitmapUtils.createQrWithLogo(shareUrl, layoutHeight, resource);
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, ShareDialogBean data, Object[] args) {
        // The share starts before the click is reported.
        shareCard(data);
        reportShare(data);
    }

    public final void reportShare(ShareDialogBean data) {
        if (data == null) {
            return;
        }
        int channelCode = channelToCode(data.getType());
        // Channels that channelToCode maps to 0 are not reported.
        if (channelCode == 0) {
            return;
        }
        // Event label is "click|" plus the code, e.g. "click|3" for Sina.
        StatReporter.reportAttach("room|anchorCardShare",
                "click|" + channelCode,
                StatsParams.getInstance());
    }

    public final void shareCard(ShareDialogBean data) {
        // The name comes from the current time, so the path is fixed at the first share.
        if (TextUtils.isEmpty(imagePath)) {
            String imageName = new SimpleDateFormat("yyyy_ MM_dd_hh_mm_ss", Locale.getDefault()).format(new Date());
            imagePath = StoragePaths.getScreenshotPath() + imageName + ".jpg";
        }
        File shareFile = new File(imagePath);
        // If an earlier share already wrote the file, no new snapshot is taken and shareBitmap
        // keeps its earlier value.
        if (!shareFile.exists()) {
            //update hardware drawing cache.
            coverImage.invalidate();
            cardLayout.setDrawingCacheEnabled(true);
            // A white background keeps transparent areas of the card from coming out black in the
            // JPEG, which has no alpha.
            cardLayout.setDrawingCacheBackgroundColor(Color.WHITE);
            cardLayout.buildDrawingCache();
            // The cache bitmap is copied before the cache is disabled, because disabling it
            // releases the cache.
            shareBitmap = Bitmap.createBitmap(cardLayout.getDrawingCache());
            cardLayout.setDrawingCacheEnabled(false);
            FileOutputStream fos = null;
            try {
                if (!shareFile.getParentFile().exists()) {
                    shareFile.getParentFile().mkdirs();
                }
                shareFile.createNewFile();
                fos = new FileOutputStream(shareFile);
                // Quality 70; a false return is turned into an IOException so the catch block
                // deletes the incomplete file.
                if (!shareBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
                    throw new IOException("compress failed");
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                shareFile.delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A failed write above is logged and its file deleted. Sharing goes ahead whenever a file
        // exists at the path; otherwise the failure toast is shown.
        if (shareFile.exists()) {
            // The config's fields are set in place and handed to ShareHelper, which builds the
            // ShareManager for this share.
            YShareConfig config = YShareConfig.get();
            config.shareTitle = anchor.getAname() + "的直播";
            config.shareDes = config.shareTitle;
            config.shareUrl = shareUrl;
            config.imageUrl = Uri.fromFile(shareFile);
            config.imageBitmap = shareBitmap;
            config.isOtherProcess = true;
            ShareManager shareManager = ShareHelper.createShareManager(activity, config);
            shareManager.init(new YShareListener() {
                @Override
                public void onShare(@NonNull YShareConfig.ShareChannel shareChannel, @NonNull YShareConfig.ShareResult shareResult, @Nullable Bundle bundle) {
                    // Any result resets justImage; each channel case below sets it back to true
                    // before its share starts.
                    config.justImage = false;
                    String shareStatusText = null;
                    // A result outside these three cases leaves the text null.
                    switch (shareResult) {
                        case SHARE_RESULT_SUCCESS:
                            shareStatusText = "分享成功";
                            break;
                        case SHARE_RESULT_FAILED:
                            shareStatusText = "分享失败";
                            break;
                        case SHARE_RESULT_CANCEL:
                            shareStatusText = "分享取消";
                            break;
                    }
                    ToastUtils.showToastDefault(shareStatusText);
                    int channelCode = channelToCode(shareChannel);
                    // An unmapped channel stops here, before both the success stat and the server
                    // report.
                    if (channelCode == 0) {
                        return;
                    }
                    StatReporter.reportAttach("room|anchorCardShare",
                            "success|" + channelCode,
                            StatsParams.getInstance());
                    String userId = UserPrefs.getUserId();
                    // With no user id the server report is skipped; the toast and success stat
                    // have already been sent.
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    String openId = "";
                    if (bundle != null) {
                        openId = bundle.getString("openId");
                    }
                    String anchorUid ;
                    // If the current user is the room's own anchor, their own id is reported as
                    // the anchor uid.
                    if (!RoomInfoManager.getInstance().isSelfAnchor()) {
                        anchorUid = RoomInfoManager.getInstance().getAnchorUid();
                    } else {
                        anchorUid = userId;
                    }

                    // The room id fills both the room argument and the share_h5 string's
                    // placeholders, along with "native".
                    QianfanApi.reportShareDefault(openId, anchorUid, RoomInfoManager.getInstance().getRoomId2(),
                            ShareDialog.getChannelCode(shareChannel),
                            ResourceUtils.getFormattedString(R.string.share_h5,RoomInfoManager.getInstance().getRoomId2(),
                                    "native",RoomInfoManager.getInstance().getRoomId2()), new HttpRetryHandler(activity, 3, 2000));
                }
            });
            // Only these five channels start a share; for any other type nothing is sent, but the
            // file is still passed to MediaScanHelper below.
            switch (data.getType()) {
                case CHANNEL_MOMENTS:
                    config.justImage = true;
                    shareManager.shareToWxMoments();
                    break;
                case CHANNEL_FRIENDS:
                    config.justImage = true;
                    shareManager.shareToWxFriends();
                    break;
                case CHANNEL_SINA:
                    config.justImage = true;
                    shareManager.shareToSina(false);
                    break;
                case CHANNEL_QQ:
                    config.justImage = true;
                    shareManager.shareToQQ();
                    break;
                case CHANNEL_QZONE:
                    config.justImage = true;
                    shareManager.shareToQzone();
                    break;
            }
            new MediaScanHelper(activity, shareFile);
        } else {
            // Shown when no file exists at the path after the write attempt.
            ToastUtils.showToastRes(R.string.card_share_failed);
        }
    }

    @Override
    public void onDestroy() {
        // Skipping recycled bitmaps keeps a second onDestroy from recycling twice; the fields are
        // nulled after recycling.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The fragment is handed to the dispatcher on detach, as it is on attach, and the activity
        // reference is dropped.
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
        activity = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs on every API level; the activity field is only set here below M, because
        // onAttach(Context) sets it on M and above.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity;
        }
    }

    /**
     * Codes reported for each share channel.
     */
    public interface ChannelCode {
        int MOMENTS = 1;
        int FRIENDS =2;
        int SINA = 3;
        int QQ = 4;
        int QZONE = 5;
        int FOXFRIEND = 6;
    }

    /**
     * Maps a share channel to its ChannelCode value; any channel not in the switch returns 0,
     * which both reporting paths treat as "do not report".
     */
    public final int channelToCode(YShareConfig.ShareChannel shareChannel) {
        int channelCode = 0;
        switch (shareChannel) {
            case CHANNEL_MOMENTS:
                channelCode = ChannelCode.MOMENTS;
                break;
            case CHANNEL_FRIENDS:
                channelCode = ChannelCode.FRIENDS;
                break;
            case CHANNEL_SINA:
                channelCode = ChannelCode.SINA;
                break;
            case CHANNEL_QQ:
                channelCode = ChannelCode.QQ;
                break;
            case CHANNEL_QZONE:
                channelCode = ChannelCode.QZONE;
                break;
            case CHANNEL_FOXFRIEND:
                channelCode = ChannelCode.FOXFRIEND;
                break;
        }
        return channelCode;
    }

    /**
     * A menu event closes the dialog.
     */
    @Subscribe
    public void onDimiss(EventKeys.MenuEvent event) {
        dismiss();
    }

    /**
     * Any orientation event closes the dialog rather than relaying out the card.
     */
    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent event) {
        dismiss();
    }

}
