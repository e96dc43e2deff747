/*
 * Shows the anchor's channel tag as a tappable two-line label and keeps it in step with the shared
 * ChannelTagDialogManager singleton. bind stores the anchor and listener, then calls
 * loadChannelTag. That method either reuses the tag the manager is already showing or fetches one
 * through QianfanApi. Whatever the source, it renders the result through showTagText. Each click
 * reports a statistic, opens the manager's dialog and reloads. Detaching from the window dismisses
 * the manager, and an empty result or a failed request also dismisses it and hides the view.
 */
package com.sohu.qianfan.live.module.channelTag;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.R;

import app.util2.QianfanApi;
import live.channeltag.ChannelTagDialogManager;
import app.net.ResponseCallback;
import app.log.qf.Logger;
import app.live2.RoomInfoManager;
import app.live.control.LiveStatisticManager;

/**
 * anchor有 分区标签的时候，显示 的入口view
 */
public class LiveChannelTagLayout extends AppCompatTextView implements View.OnClickListener {

    public Context context;
    /**
     * Saved by bind so that onClick can reload the tag for the same anchor.
     */
    public String anchorId;
    public OnTagUpdatedListener listener;

    public LiveChannelTagLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveChannelTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChannelTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public final void loadChannelTag(final String anchorId) {
        // Shortcut: while attached and the manager is already showing a tag, that tag is drawn
        // directly and no request is made.
        if (ViewCompat.isAttachedToWindow(this)) {
            Logger.log("ChannelTag", "onClick getChannelTagRecommendAnchor " + anchorId);
            ChannelTagBean tagBean = ChannelTagDialogManager.getInstance().getChannelTag();
            if (ChannelTagDialogManager.getInstance().isShowing() && tagBean != null) {
                showTagText(tagBean.tagName, tagBean.liveNum + "");
                return;
            }
        }
        Logger.log("ChannelTag", "getChannelTagRecommendAnchor " + anchorId);
        QianfanApi.fetchChannelTags(anchorId, new ResponseCallback<ChannelTagBean>() {

            @Override
            public void onSuccess(@NonNull ChannelTagBean bean) {
                Logger.log("ChannelTag", "getChannelTagRecommend onSuccess" + bean);
                // A null bean or an empty tagName goes to the else branch, which hides the view
                // instead of showing a blank label.
                if (bean != null && !TextUtils.isEmpty(bean.tagName)) {
                    Logger.log("ChannelTag", "getChannelTagRecommend room " + getBaseDataService().getRoomId2());
                    // The request is asynchronous, so the room may have switched anchors
                    // meanwhile. A response for any anchor other than the room's current one is
                    // dropped.
                    if (!TextUtils.equals(anchorId, getBaseDataService().getAnchorUid())) {
                        Logger.log("ChannelTag", "getChannelTagRecommend anchor Changed");
                        return;
                    }
                    ChannelTagBean tagBean = ChannelTagDialogManager.getInstance().getChannelTag();
                    // A different tagId means the manager holds another tag's content, so it is
                    // dismissed before the new bean is handed to it.
                    if (tagBean != null && tagBean.tagId != bean.tagId) {
                        ChannelTagDialogManager.getInstance().dismiss();
                    }
                    ChannelTagDialogManager.getInstance().showChannelTag(getContext(), bean);
                    updateTagText(LiveChannelTagLayout.this, bean.tagName, bean.liveNum + "");
                    if (listener != null) {
                        // Fired only after the text is set and the view made visible, so the
                        // listener sees the final state.
                        listener.onTagUpdated();
                    }
                } else {
                    ChannelTagDialogManager.getInstance().dismiss();
                    LiveChannelTagLayout.this.setVisibility(GONE);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.log("ChannelTag", "onClick getChannelTagRecommendAnchor onErrorOrFail");
                ChannelTagDialogManager.getInstance().dismiss();
                // Same outcome as an empty tag: the manager is dismissed and the entry view is
                // removed from layout.
                setVisibility(GONE);
            }
        });
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    public void bind(String anchorId, OnTagUpdatedListener onTagUpdatedListener) {
        this.anchorId = anchorId;
        this.listener = onTagUpdatedListener;
        loadChannelTag(anchorId);
    }

    /**
     * Builds the text as the tag name, a newline, then desc followed by "人在播". For tagText "Music"
     * and desc "12" this gives "Music\n12人在播". Both spans cover offsets 0 to 5, so only the name
     * gets the 10dp size (true marks dip units) and the theme color.
     */
    public final void showTagText(String tagText, String desc) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(tagText + "\n");
        spannableStringBuilder.append(desc + "人在播");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), 0, tagText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme)), 0, tagText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(spannableStringBuilder);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Reported before the dialog opens and the reload starts.
        LiveStatisticManager.getInstance().reportCount(111066, 111);

        ChannelTagDialogManager.getInstance().showDialog();
        loadChannelTag(anchorId);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is a singleton that outlives this view, so its dialog is closed when the
        // view leaves the window.
        ChannelTagDialogManager.getInstance().dismiss();
    }

    public interface OnTagUpdatedListener {
        void onTagUpdated();
    }

    public static void updateTagText(LiveChannelTagLayout c, String tagText, String desc) {
        c.showTagText(tagText, desc);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The click listener is attached only here, so the view responds to taps only when it is
        // inflated from XML.
        setOnClickListener(this);
    }
}
