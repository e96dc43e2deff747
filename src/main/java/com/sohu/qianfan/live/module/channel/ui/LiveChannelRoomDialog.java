/*
 * Side dialog that lists a channel's anchors under the channel name, scrolls to the current room
 * and shows how many anchors come after it. The adapter shares this dialog's rooms list, so
 * updateData refills that list in place. updateCurrentRoom then redraws the rows and recomputes
 * both the scroll position and the remaining count.
 */
package com.sohu.qianfan.live.module.channel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.module.channel.entity.ChannelBean;
import com.sohu.qianfan.live.module.channel.entity.ChannelListBean;

import androidx.core.content.ContextCompat;
import divider.LineItemDecoration;

import java.util.List;

public class LiveChannelRoomDialog extends BaseGravityDialog {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LiveChannelRoomAdapter adapter;
    public TextView nameView;
    public TextView numView;
    public List<ChannelListBean> rooms;
    public String currentRoomId;
    public Typeface typeface;

    /**
     * nameView and recyclerView are assigned in onContentReady, so that method must have run
     * before these lines.
     */
    public LiveChannelRoomDialog(Context context, ChannelBean bean) {
        super(context);
        this.rooms = bean.list;
        nameView.setText(bean.room.getName());
        currentRoomId = bean.room.anchorRoomId;
        adapter = new LiveChannelRoomAdapter(context, rooms, currentRoomId);
        recyclerView.setAdapter(adapter);
        scrollToCurrentRoom(rooms);
    }

    /**
     * The adapter's id is set before notifyDataSetChanged so the rebinding uses it, and
     * currentRoomId is set before scrollToCurrentRoom because the scan reads that field.
     */
    public void updateCurrentRoom(String roomId) {
        adapter.setCurrentRoomId(roomId);
        adapter.notifyDataSetChanged();
        currentRoomId = roomId;
        scrollToCurrentRoom(rooms);
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.shape_black_40_gradient_70;
    }

    @Override
    public void onContentReady(View contentView) {
        recyclerView = contentView.findViewById(R.id.rv_anchor_channel_room);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        LineItemDecoration itemDecoration = new LineItemDecoration(context, 1);
        itemDecoration.setColor2(ContextCompat.getColor(context, R.color.white_50));
        recyclerView.addItemDecoration(itemDecoration);
        nameView = findViewById(R.id.tv_channel_room_name);
        numView = findViewById(R.id.tv_channel_room_num);
        typeface = Typeface.createFromAsset(context.getAssets(), "font/UniversLTStd-Cn.otf");
        nameView.setTypeface(typeface);
        numView.setTypeface(typeface);

        setDialogWidth(context.getResources().getDimensionPixelOffset(R.dimen.px_230));
    }

    /**
     * Finds the first row whose room matches currentRoomId, or 0 if none does, and counts the rows
     * after it. With 5 rooms and the match at index 1, rest is 3 and the text says 3 anchors are
     * coming. At index 4, or for an empty list where rest is -1, the channel-ending text is shown.
     */
    public final void scrollToCurrentRoom(List<ChannelListBean> rooms) {
        int position = 0;
        for (int i = 0; i < rooms.size(); i++) {
            if (TextUtils.equals(rooms.get(i).anchorRoomId, currentRoomId)) {
                position = i;
                break;
            }
        }
        recyclerView.scrollToPosition(position);
        int rest = rooms.size() - position - 1;
        String text = rest >= 1 ? rest + "位主播即将出场" : "频道直播即将结束";
        numView.setText(text);
    }

    public void updateData(ChannelBean channelBean) {
        // A null argument is skipped; the list is cleared and refilled rather than replaced, so
        // the adapter's reference to it stays valid.
        if (rooms != null && channelBean != null) {
            rooms.clear();
            rooms.addAll(channelBean.list);
            nameView.setText(channelBean.room.getName());
            updateCurrentRoom(channelBean.room.anchorRoomId);
        }
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_channel_room;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.RIGHT;
    }
}
