/*
 * RecyclerView adapter that lists fans found by a search, one row per SearchFansBean. Each row
 * shows the avatar, nickname, a formatted fan number, a level icon, a mutual-follow badge and an
 * action label chosen by the fan's watch status. Every action view shares the caller's click
 * listener and is tagged with its row position, so that listener works out which fan was tapped.
 * Rows are reported to ExposureTracker as they attach to the window.
 */
package com.sohu.qianfan.live.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.SearchFansBean;

import image.ImageLoader;

import java.util.List;

import ui.DrawableCache;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class LiveShowFansAdapter extends RecyclerView.Adapter<FansViewHolder> {

    private Context context;
    private List<SearchFansBean> fans;
    private View.OnClickListener clickListener;
    private DrawableCache levelIcons;


    /**
     * The list is stored by reference, not copied, so the adapter reads whatever the caller later
     * holds in it.
     */
    public LiveShowFansAdapter(Context context, List<SearchFansBean> fans, View.OnClickListener clickListener) {
        this.context = context;
        this.fans = fans;
        levelIcons = DrawableCache.getInstance();
        this.clickListener = clickListener;
    }

    @Override
    public FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_fans_search_item, parent, false);
        return new FansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FansViewHolder holder, int position) {
        SearchFansBean fansBean = fans.get(position);
        ImageLoader.getInstance().error(R.drawable.ic_error_default_header).load(fansBean.avatar, holder.avatarView);
        // A null or empty nickname shows as blank text rather than "null".
        holder.nicknameView.setText(TextUtils.isEmpty(fansBean.nickname) ? "" : fansBean.nickname);
        // With an empty un_id the fanhao format gets "", so only the string's fixed text remains.
        String id = String.format(context.getResources().getString(R.string.fanhao),TextUtils.isEmpty(fansBean.un_id) ? "" : fansBean.un_id);
        holder.fanIdView.setText(id);
        holder.levelView.setImageDrawable(levelIcons.getLevelIcon(fansBean.level));
        // Only eachStatus 2 shows the badge; every other value hides it, which also resets
        // recycled rows.
        if(fansBean.eachStatus == 2) {
            holder.mutualView.setVisibility(View.VISIBLE);
        } else {
            holder.mutualView.setVisibility(View.GONE);
        }
        int fansWatchStatus = fansBean.fansWatchStatus;
        // The tag holds the position at bind time so the shared listener can find the fan.
        holder.actionView.setTag(position);
        holder.actionView.setOnClickListener(clickListener);
        // 1 shows "watching" in white with no background, 2 shows "invited" in a muted colour, and
        // 3 shows "invite" with an outlined background in the theme colour; any other value leaves
        // the recycled view's previous text and style.
        switch (fansWatchStatus) {
            case 1:
                holder.actionView.setBackgroundResource(0);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.white));
                holder.actionView.setText(R.string.watching);
                break;
            case 2:
                holder.actionView.setBackgroundResource(0);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.white_bg_text2));
                holder.actionView.setText(R.string.invited);
                break;
            case 3:
                holder.actionView.setText(R.string.invite);
                holder.actionView.setBackgroundResource(R.drawable.shape_transparent_rect_cb9c64);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.app_theme));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return fans == null ? 0 : fans.size();
    }

    @Override
    public void onViewAttachedToWindow(FansViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports the attached row together with its current adapter position.
        ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }
}
