/*
 * Lists gift senders for a space in rank order, one row per SpaceGift. Each row shows a medal
 * image for the top three places and a number otherwise. The sender's avatar, nickname, level icon
 * and a count of gifts sent follow. GiftViewHolder caches the row's child views, so onBindItem
 * only sets their contents.
 */
package com.sohu.qianfan.space.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.SpaceGift;

import app.image.ConfigHolder;
import ui.DrawableCache;

import java.util.List;
import java.util.Locale;

/**
 * 空间 礼物列表适配器
 */
public class SpaceGiftAdapter extends BaseRecyclerViewAdapter<SpaceGift> {

    /**
     * Medal drawables for ranks one to three, indexed by zero-based position.
     */
    public int[] rankIcons = {
            R.drawable.ic_gift_list_one,
            R.drawable.ic_gift_list_two,
            R.drawable.ic_gift_list_three,
    };

    public DrawableCache levelIconProvider;

    public SpaceGiftAdapter(List<SpaceGift> items) {
        super(items);
        levelIconProvider = DrawableCache.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_space_gift, parent, false);
        GiftViewHolder holder = new GiftViewHolder(view);
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int viewType, SpaceGift item) {
        GiftViewHolder h = (GiftViewHolder) holder;
        // The second argument is used as the zero-based rank: 0 to 2 pick a medal from rankIcons,
        // and anything higher shows the number one above it, so 3 shows "4". Both rank views are
        // set in each branch because a recycled row may come from the other branch.
        if (viewType < rankIcons.length) {
            h.rankImage.setVisibility(View.VISIBLE);
            h.rankText.setVisibility(View.GONE);
            h.rankImage.setImageResource(rankIcons[viewType]);
        } else {
            h.rankImage.setVisibility(View.GONE);
            h.rankText.setVisibility(View.VISIBLE);
            h.rankText.setText(String.valueOf(viewType + 1));
        }
        h.nameView.setText(item.nickName);
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(item.avatar, h.faceView);
        // giftNum is formatted with the default locale, so 5 gives "送出5个".
        h.giftNumView.setText(String.format(Locale.getDefault(), "送出%d个", item.giftNum));
        // The level icon comes from the shared DrawableCache instance and is looked up by the
        // sender's level.
        h.levelView.setImageDrawable(DrawableCache.getInstance().getLevelIcon(item.level));
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        public TextView rankText;
        public ImageView rankImage;
        public ImageView faceView;
        public ImageView levelView;
        public TextView nameView;
        public TextView giftNumView;

        public GiftViewHolder(View view) {
            super(view);
            rankText = view.findViewById(R.id.rank_tv);
            rankImage = view.findViewById(R.id.rank_im);
            faceView = view.findViewById(R.id.face_im);
            levelView = view.findViewById(R.id.level_im);
            nameView = view.findViewById(R.id.name_tv);
            giftNumView = view.findViewById(R.id.gift_num);
        }

    }

}
