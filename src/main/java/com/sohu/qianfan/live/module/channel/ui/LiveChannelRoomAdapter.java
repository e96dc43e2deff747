/*
 * Shows the anchors of a channel schedule as a list. The row for the room being played is marked
 * live, and every other row shows its start and end time. The current room id comes from the
 * constructor and can be replaced with setCurrentRoomId. Tapping a row's avatar opens a user
 * dialog for that anchor. The error logo and the font are loaded once here and handed to every
 * view holder.
 */
package com.sohu.qianfan.live.module.channel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.live.module.channel.entity.ChannelListBean;
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2;

import androidx.core.content.ContextCompat;
import app.live.control.LiveStatisticManager;
import app.ui.TimeFormatter;
import app.util.BitmapHelper;

import java.util.List;

public class LiveChannelRoomAdapter extends RecyclerView.Adapter<LiveChannelRoomAdapter.ChannelRoomViewHolder> {
    /**
     * Held by reference, so changes the owner makes to this list appear after a notify call.
     */
    public List<ChannelListBean> rooms;
    public Context context;
    public String currentRoomId;
    public NinePatchDrawable errorDrawable;
    public Typeface typeface;

    public LiveChannelRoomAdapter(Context context, List<ChannelListBean> items, String currentRoomId) {
        this.context = context;
        this.rooms = items;
        this.currentRoomId = currentRoomId;
        errorDrawable = BitmapHelper.loadNinePatch(context.getResources(), R.drawable.ic_error_logo);
        typeface = Typeface.createFromAsset(context.getAssets(), "font/UniversLTStd-Cn.otf");
    }

    @Override
    public void onBindViewHolder(ChannelRoomViewHolder holder, final int position) {
        final ChannelListBean room = rooms.get(position);
        // An empty cover clears the image with a null Uri, so a recycled row does not keep the
        // previous anchor's picture and the holder's placeholder shows instead.
        if (!TextUtils.isEmpty(room.cover))
            holder.avatar.setImageURI(Uri.parse(room.cover));
        else
            holder.avatar.setImageURI((Uri) null);
        holder.anchorName.setText(room.nickName);

        // only the first entry of the current room is shown as live
        boolean currentLive = TextUtils.equals(room.anchorRoomId, currentRoomId);
        // When several entries share the current room id, the scan of earlier positions keeps the
        // live mark on the first of them; for ids [A, B, A] with current A, position 0 is live,
        // while position 2 finds A at 0 and shows its time range.
        if (currentLive) {
            for (int i = 0; i < position; i++) {
                if (TextUtils.equals(rooms.get(i).anchorRoomId, currentRoomId)) {
                    currentLive = false;
                    break;
                }
            }
        }
        // Both branches set every view state, because holders are reused and would otherwise keep
        // a previous row's live mark, icon or background.
        if (currentLive) {
            holder.liveView.setVisibility(View.VISIBLE);
            holder.avatarCover.setVisibility(View.VISIBLE);
            holder.timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_channel_room_play, 0, 0, 0);
            holder.timeView.setText("正在表演");
            // 头像覆盖黑色半透
            holder.avatar.setBackgroundColor(ContextCompat.getColor(context, R.color.black_50));
        } else {
            holder.liveView.setVisibility(View.GONE);
            holder.avatarCover.setVisibility(View.GONE);
            holder.timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_channel_room_time, 0, 0, 0);
            String text = TimeFormatter.formatHourMinute(room.showStartTime) + "-" + TimeFormatter.formatHourMinute(room.showEndTime);
            holder.timeView.setText(text);
            // 头像透明
            holder.avatar.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level becomes a string by concatenation, and the outline flag is set when
                // this anchor's room differs from currentRoomId as it stands at click time.
                RoomGuardsBean bean = new RoomGuardsBean(room.anchorUid, room.anchorLv + "", room.nickName, "");
                bean.setOutline(!TextUtils.equals(room.anchorRoomId, currentRoomId));
                LiveShowOperateUserDialog2.newInstance(context, bean, null);
                LiveStatisticManager.getInstance().reportCount(111083, 111);
            }
        });
    }

    @Override
    public ChannelRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_room_list, parent, false);
        return new ChannelRoomViewHolder(view, typeface, errorDrawable);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Does not redraw anything itself; callers follow it with notifyDataSetChanged, as the room
     * dialog does.
     */
    public void setCurrentRoomId(String currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    public static class ChannelRoomViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView timeView;
        public View liveView;
        public View avatarCover;
        public TextView anchorName;

        /**
         * Applies the shared font to the time text and uses the error logo as both failure and
         * placeholder image, skipping that when either the hierarchy or the drawable is null.
         */
        public ChannelRoomViewHolder(View itemView, Typeface typeface, NinePatchDrawable errorDrawable) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_channel_room_avater);
            timeView = itemView.findViewById(R.id.tv_channel_room_time);
            liveView = itemView.findViewById(R.id.iv_channel_room_live);
            avatarCover = itemView.findViewById(R.id.avater_cover_view);
            anchorName = itemView.findViewById(R.id.tv_channel_room_anchor_name);
            timeView.setTypeface(typeface);
            GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
            if (hierarchy != null && errorDrawable != null) {
                hierarchy.setFailureImage(errorDrawable);
                hierarchy.setPlaceholderImage(errorDrawable);
            }
        }
    }
}
