/*
 * Lists the anchors under a channel tag. It frames the row of the current room and animates a live
 * badge on anchors that are live. The current room id starts from RoomInfoManager. A tap on any
 * other row moves the id to that row before the listener is told, so every click that reaches the
 * listener names a room other than the one that was current. The owner resets the id with
 * setCurrentRoomId when the data is reloaded.
 */
package com.sohu.qianfan.live.module.channelTag;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.sohu.qianfan.bean.LabelAnchorBean;

import app.live2.RoomInfoManager;
import app.util.BitmapHelper;

import java.util.List;

public class LiveChannelTagAdapter extends RecyclerView.Adapter<LiveChannelTagAdapter.ChannelTagViewHolder> {
    public List<LabelAnchorBean> anchors;
    public Context context;
    public String currentRoomId;
    public NinePatchDrawable errorDrawable;
    public OnItemClickListener listener;

    public LiveChannelTagAdapter(Context context, List<LabelAnchorBean> itemList, OnItemClickListener listener) {
        this.context = context;
        this.anchors = itemList;
        errorDrawable = BitmapHelper.loadNinePatch(context.getResources(), R.drawable.ic_error_logo);
        currentRoomId = RoomInfoManager.getInstance().getRoomId2();
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ChannelTagViewHolder holder, final int position) {
        LabelAnchorBean entity = anchors.get(position);
        holder.avatar.setImageURI(Uri.parse(entity.pic));

        // Both branches set the background, since a recycled row would otherwise keep the frame of
        // an earlier current room.
        if (TextUtils.equals(entity.roomid, currentRoomId)) {
            holder.rootView.setBackgroundResource(R.drawable.shape_stroke_ffda44_corners_4);
        } else {
            holder.rootView.setBackground(null);
        }

        // The badge's left compound drawable must be an AnimationDrawable, since it is cast
        // without a check; stopping it for rows that are not live halts an animation a recycled
        // view may still be running.
        if (entity.live == 1) {
            // 直播中
            holder.liveView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) holder.liveView.getCompoundDrawables()[0]).start();
        } else {
            // 非直播中
            holder.liveView.setVisibility(View.GONE);
            ((AnimationDrawable) holder.liveView.getCompoundDrawables()[0]).stop();
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room is looked up at tap time by the position captured at bind time; tapping
                // the current room does nothing.
                String entityRoomId = anchors.get(position).roomid;
                if (TextUtils.equals(entityRoomId, currentRoomId)) {
                    return;
                }
                currentRoomId = entityRoomId;
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public ChannelTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_tag_list, parent, false);
        return new ChannelTagViewHolder(view, errorDrawable);
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    public void setCurrentRoomId(String currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    public static class ChannelTagViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public View rootView;
        public TextView liveView;

        /**
         * Uses the error logo as both failure and placeholder image when the hierarchy and the
         * drawable are both non-null.
         */
        public ChannelTagViewHolder(View itemView, NinePatchDrawable errorDrawable) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_channel_tag_avater);
            rootView = itemView.findViewById(R.id.ll_channel_tag_root);
            liveView = itemView.findViewById(R.id.tv_channel_tag_live);
            GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
            if (hierarchy != null && errorDrawable != null) {
                hierarchy.setFailureImage(errorDrawable);
                hierarchy.setPlaceholderImage(errorDrawable);
            }
        }
    }


    /**
     * Implemented by the tag dialog, which receives the tapped position after the adapter has
     * already moved its current room id.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
