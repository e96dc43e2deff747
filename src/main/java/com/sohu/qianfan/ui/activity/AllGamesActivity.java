/*
 * Shows a four-column grid of games passed in by the caller. start puts the list into the intent
 * as a parcelable list extra, onCreate reads it back into the adapter, and tapping a cell jumps to
 * that game's room by its game id.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.AllGamesAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.HomeGameTypeBean;
import com.sohu.qianfan.utils.RoomJumper;
import recharge.SpaceItemDecoration;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部游戏界面
 */
public class AllGamesActivity extends BaseActivity {

    private static final String EXTRA_GAME_LIST = "ALL_GAME_LIST";
    private RecyclerView recyclerView;
    private List<HomeGameTypeBean> gameList;
    private AllGamesAdapter adapter;
    private final int spanCount = 4;

    public AllGamesActivity() {
    }

    /**
     * The list must actually be an ArrayList, since it is cast for putParcelableArrayListExtra;
     * any other List implementation throws ClassCastException here.
     */
    public static void start(Context context,
                             List<HomeGameTypeBean> list) {
        Intent intent = new Intent(context, AllGamesActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_GAME_LIST
                , (ArrayList<? extends Parcelable>) list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_all_games, "全部游戏");
        recyclerView = (RecyclerView) findViewById(R.id.allgames_rv);
        // Reads the list under the same key start wrote it with.
        gameList = getIntent().getParcelableArrayListExtra(EXTRA_GAME_LIST);
        adapter = new AllGamesAdapter(gameList, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Adds spacing of px_30 in pixels between cells.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.px_30)));
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new BaseRecyclerViewAdapter.ItemClickListener<HomeGameTypeBean>() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder
                    , HomeGameTypeBean s, Object[] args) {
                // Uses the tapped bean's game id; no other field of the bean is used.
                RoomJumper.from(mContext).jumpToGame(s.getGameId());
            }
        });
    }
}
