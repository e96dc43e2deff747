/*
 * Binds each LabelAnchorBean to an item_homefocus_focus row: avatar, cover, nickname, level icon,
 * room title, up to three tags and a live badge. Live anchors show their viewer count and are
 * registered with StreamUrlParser; other anchors show their follower count. Taps on the avatar,
 * name and cover go through bindClickTag to the base adapter's item-click listener. Tag taps go to
 * the listener set with setListener.
 */
package com.sohu.qianfan.focus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.LabelAnchorBean;

import app.image.ConfigHolder;
import app.live.control.StreamUrlParser;
import ui.DrawableCache;

import java.util.List;
import java.util.Locale;

/**
 * 标签分类直播列表adapter
 */

public class LabelLiveAdapter extends BaseRecyclerViewAdapter<LabelAnchorBean> {

    /**
     * Handed to every row's UserLabelView on bind. If it is not set before rows are bound, those
     * rows get null and their tag taps do nothing.
     */
    public UserLabelView.OnLabelClickListener listener;

    public void setListener(UserLabelView.OnLabelClickListener listener) {
        this.listener = listener;
    }

    public LabelLiveAdapter(List<LabelAnchorBean> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homefocus_focus, parent, false);
        return new LabelAnchorHolder(view);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, LabelAnchorBean data) {
        LabelAnchorHolder anchorHolder = (LabelAnchorHolder) holder;
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(data.avatar, anchorHolder.face);
        anchorHolder.nickname.setText(data.nickname);
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.shape_place_holder).displayWithDefaults(data.pic, anchorHolder.cover);
        // 添加自动预拉流
        if (data.live == 1) {
            // One TextView holds both counts, and the live flag picks which: viewers when live,
            // followers otherwise.
            anchorHolder.lookText.setText(String.format(Locale.getDefault(), "%d人在看", data.watch));
            StreamUrlParser.getInstance().addDefaultRoom(data.roomid);
        } else {
            anchorHolder.lookText.setText(String.format(Locale.getDefault(), "%d人关注", data.focus));
        }
        anchorHolder.level.setImageDrawable(DrawableCache.getInstance().getHostLevelIcon(data.level));
        // UserLabelView keeps at most three tags and hides itself when the list is null or empty.
        anchorHolder.labels.setDataAndRequest(data.tags);
        anchorHolder.title.setText(data.roomname);
        // Visibility is set on every bind so that a recycled row from a live anchor does not keep
        // the badge.
        anchorHolder.statusIcon.setVisibility(data.live == 1 ? View.VISIBLE : View.GONE);
        // 点击
        bindClickTag(anchorHolder.face, holder, data);
        bindClickTag(anchorHolder.nickname, holder, data);
        bindClickTag(anchorHolder.cover, holder, data);
        // Set again on each bind because holders are reused for other rows.
        anchorHolder.labels.setListener(listener);
    }

    /**
     * Looks up the row's child views once per inflated row.
     */
    public class LabelAnchorHolder extends RecyclerView.ViewHolder {

        public ImageView face;         //头像
        public ImageView level;        //等级
        public TextView nickname;      //昵称
        public TextView lookText;      //关注/在看
        public ImageView cover;        //封面
        public ImageView statusIcon;   //房间状态
        public TextView title;         //直播标题
        public UserLabelView labels;

        public LabelAnchorHolder(View itemView) {
            super(itemView);
            face = itemView.findViewById(R.id.focus_face);
            level = itemView.findViewById(R.id.focus_level);
            nickname = itemView.findViewById(R.id.focus_name);
            labels = itemView.findViewById(R.id.focus_label);
            lookText = itemView.findViewById(R.id.focus_look);
            cover = itemView.findViewById(R.id.focus_cover);
            statusIcon = itemView.findViewById(R.id.focus_status);
            title = itemView.findViewById(R.id.focus_title);
        }
    }
}
