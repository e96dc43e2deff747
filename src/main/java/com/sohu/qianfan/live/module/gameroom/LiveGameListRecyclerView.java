/*
 * Horizontal game list that loads its own data. After inflation it sets up its layout manager,
 * then requests the game list through LiveApi. On success it parses the response's "list" field
 * with Gson into GameBeans and builds the adapter. Subclasses change the layout and adapter by
 * overriding initUI and initAdapter. Until a response succeeds there is no adapter, and
 * getSelectGameData returns null.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.GameBean;
import app.live.controller.LiveDataManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import java.util.List;

import org.json.JSONObject;

/**
 * 横向的游戏列表
 */

public class LiveGameListRecyclerView extends RecyclerView {
    protected LiveGameListAdapter mAdapter;
    protected List<GameBean> mGameBeens;

    public LiveGameListRecyclerView(Context context) {
        super(context);
    }

    public LiveGameListRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGameListRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout manager is set before the request starts, so the adapter can be attached as
        // soon as data arrives.
        initUI();
        getGameListData();
    }

    public LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    protected void initUI() {
        setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(HORIZONTAL);
        setLayoutManager(layoutManager);
    }

    private void getGameListData() {
        LiveApi.getGameList(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) throws Exception {
                super.onSuccess(result);
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(result);
                // Each successful response replaces the list and builds a fresh adapter, which
                // resets the selection to the first game.
                mGameBeens = gson.fromJson(jsonObject.optString("list"), new TypeToken<List<GameBean>>() {
                }.getType());
                initAdapter();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
            }
        });
    }

    public GameBean getSelectGameData() {
        GameBean data = null;
        if (mAdapter != null) {
            data = mAdapter.getSelectGameData();
        }
        return data;
    }

    protected void initAdapter() {
        // The two-argument constructor passes orientation 0, which gives the horizontal-list
        // styling.
        mAdapter = new LiveGameListAdapter(getContext(), mGameBeens);
        setAdapter(mAdapter);
    }
}
