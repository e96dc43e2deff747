/*
 * Binds each game type into the item_game_type layout for the type list that the game tab places
 * as its first header. For each item it writes the name and description and loads the background
 * image.
 */
package com.sohu.qianfan.homepage.game;

import app.image.ConfigHolder;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.HomeGameTypeBean;

public class GameTypeAdapter extends BaseQianfanAdapter<HomeGameTypeBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, HomeGameTypeBean item) {
        bindType(helper, item);
    }

    public GameTypeAdapter() {
        super(R.layout.item_game_type);
    }

    protected void bindType(BaseViewHolder holder, HomeGameTypeBean type) {
        ImageView ivTypeBg = holder.getView(R.id.iv_game_type_bg);
        TextView tvTypeName = holder.getView(R.id.tv_game_type_name);
        TextView tvTypeDesc = holder.getView(R.id.tv_game_type_desc);

        String gameName = type.getName();
        String gameDesc = type.getDesp();
        tvTypeName.setText(gameName);
        tvTypeDesc.setText(gameDesc);

        // The image comes from the type's getPicPc URL, with bg_game_type_default as the loading
        // resource until that image arrives.
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.bg_game_type_default).displayWithDefaults(type.getPicPc(), ivTypeBg);
    }
}
