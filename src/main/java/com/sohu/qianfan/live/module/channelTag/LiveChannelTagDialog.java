/*
 * Side dialog that recommends the anchors of one channel tag, titled with the tag name and live
 * count, and closes itself after five seconds unless touched. Tapping an anchor launches that
 * room, and tapping the title opens the tag's full live list. updateData refills the shared
 * anchors list in place, then redraws, scrolls and retitles. The current room is read from
 * RoomInfoManager each time it is needed, not kept here.
 */
package com.sohu.qianfan.live.module.channelTag;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.LabelAnchorBean;
import com.sohu.qianfan.focus.LabelLiveActivity;
import com.sohu.qianfan.modules.mylabel.LabelBean;

import app.live.control.LiveStatisticManager;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.log.qf.Logger;
import divider.LineItemDecoration;

import java.util.List;

public class LiveChannelTagDialog extends BaseGravityDialog implements
        LiveChannelTagAdapter.OnItemClickListener, View.OnClickListener {

    public static final long DISMISS_DELAY_MS = 5000;
    public LiveChannelTagAdapter adapter;
    public RecyclerView anchorList;
    public LinearLayoutManager layoutManager;
    public List<LabelAnchorBean> anchors;
    public TextView titleView;
    public ChannelTagBean tagBean;

    /**
     * Posted on decorView, so removeCallbacks on that view with this same instance cancels it.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Starts true and is only ever set to false, on the first touch or on detach, so a dialog that
     * has been touched or detached is not scheduled again when it is attached.
     */
    public boolean autoDismiss = true;

    /**
     * anchorList and titleView are assigned in onContentReady, so it must have run before these
     * lines; the adapter shares the anchors list held by tagBean.
     */
    public LiveChannelTagDialog(Context context, ChannelTagBean tagBean) {
        super(context);
        this.tagBean = tagBean;
        anchors = tagBean.anchors;
        adapter = new LiveChannelTagAdapter(context, anchors, this);
        anchorList.setAdapter(adapter);
        scrollToCurrentRoom(anchors);
        updateTitle(this.tagBean.tagName, tagBean.liveNum + "");
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.shape_black_40_gradient_70;
    }

    @Override
    public void onContentReady(View contentView) {
        anchorList = contentView.findViewById(R.id.rv_anchor_channel_tag);
        layoutManager = new LinearLayoutManager(context);
        anchorList.setLayoutManager(layoutManager);
        anchorList.addItemDecoration(new LineItemDecoration(context, 1));
        titleView = findViewById(R.id.tv_channel_dialog_name);
        findViewById(R.id.rl_live_channel_title).setOnClickListener(this);
        setDialogWidth(context.getResources().getDimensionPixelOffset(R.dimen.px_230));
    }

    /**
     * There is no break, so the last row matching the current room wins, and 0 is used when none
     * matches.
     */
    public final void scrollToCurrentRoom(List<LabelAnchorBean> rooms) {
        int position = 0;
        for (int i = 0; i < rooms.size(); i++) {
            if (TextUtils.equals(rooms.get(i).roomid, RoomInfoManager.getInstance().getRoomId2())) {
                position = i;
            }
        }
        anchorList.scrollToPosition(position);
    }

    public void updateData(ChannelTagBean tagBean) {
        if (anchors != null && tagBean != null) {
            anchors.clear();
            anchors.addAll(tagBean.anchors);
            // The adapter's id is refreshed before notifyDataSetChanged, so the rebound rows frame
            // the right room.
            adapter.setCurrentRoomId(RoomInfoManager.getInstance().getRoomId2());
            Logger.debug("ChannelTag", "notifyDataSetChanged " + RoomInfoManager.getInstance().getRoomId2());
            adapter.notifyDataSetChanged();
            scrollToCurrentRoom(anchors);
            // The argument replaces the kept tagBean and supplies both the anchors and the title.
            this.tagBean = tagBean;
            updateTitle(this.tagBean.tagName, this.tagBean.liveNum + "");
        }
    }

    /**
     * The 15dp span covers only the name's characters; for a 4-character name it spans 0 to 4, so
     * the newline and the count line keep the view's own size.
     */
    public final void updateTitle(String tagName, String liveNum) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tagName + "\n");
        builder.append(liveNum + "人在播");
        builder.setSpan(new AbsoluteSizeSpan(15, true), 0, tagName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);
    }

    @Override
    public void onItemClick(int position) {
        if (TextUtils.equals(anchors.get(position).roomid, RoomInfoManager.getInstance().getRoomId2())) {
            return;
        }
        // The adapter has already moved its id to the tapped room, so this redraw moves the frame
        // there before the room is launched.
        LiveStatisticManager.getInstance().reportCount(111067, 111);
        this.adapter.notifyDataSetChanged();
        anchorList.smoothScrollToPosition(position);
        RoomLauncher.launchDefault(anchors.get(position).roomid, getContext());
    }

    /**
     * Any touch event dispatched to the dialog cancels the pending dismissal for good, then passes
     * the event on.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        decorView.removeCallbacks(dismissRunnable);
        autoDismiss = false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoDismiss)
            decorView.postDelayed(dismissRunnable, DISMISS_DELAY_MS);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoDismiss = false;
        decorView.removeCallbacks(dismissRunnable);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_channel_tag_recommend;
    }

    public ChannelTagBean getTagBean() {
        return tagBean;
    }

    /**
     * Returns -1 when no tag bean is held.
     */
    public long getTagId() {
        return tagBean == null ? -1 : tagBean.tagId;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.RIGHT;
    }

    /**
     * Uses the tagBean last set by the constructor or by updateData.
     */
    @Override
    public void onClick(View v) {
        LiveStatisticManager.getInstance().reportCount(111068, 111);
        LabelBean bean = new LabelBean(tagBean.tagId, tagBean.tagName, 3, 3);
        LabelLiveActivity.startFromContext(context, bean);
        dismiss();
    }
}
