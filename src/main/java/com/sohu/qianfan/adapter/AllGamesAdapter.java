package com.sohu.qianfan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.HomeGameTypeBean;

import app.image.ConfigHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of every game type, bound as the game tab's type rows are: picture, name and
 * description. A tap on a cell reaches the item click listener with its game type.
 */
public class AllGamesAdapter extends BaseRecyclerViewAdapter<HomeGameTypeBean> {

    private final LayoutInflater inflater;

    public AllGamesAdapter(List<HomeGameTypeBean> list, Context context) {
        // The screen may be started without a list: it then shows no cells.
        super(list != null ? list : new ArrayList<HomeGameTypeBean>());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_type, parent, false);
        return new GameHolder(view);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, HomeGameTypeBean bean) {
        GameHolder gameHolder = (GameHolder) holder;
        gameHolder.name.setText(bean.getName());
        gameHolder.desc.setText(bean.getDesp());
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.bg_game_type_default).displayWithDefaults(bean.getPic(), gameHolder.cover);
        bindClickTag(holder.itemView, holder, bean);
    }

    static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView desc;

        GameHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_game_type_bg);
            name = (TextView) itemView.findViewById(R.id.tv_game_type_name);
            desc = (TextView) itemView.findViewById(R.id.tv_game_type_desc);
        }
    }
}
