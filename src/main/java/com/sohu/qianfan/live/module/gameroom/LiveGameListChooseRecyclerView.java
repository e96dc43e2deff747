/*
 * Grid variant of the game list, laid out in four columns. It marks the bean whose id matches
 * LiveDataManager's current game id as running, and builds the adapter in grid mode. The base
 * onFinishInflate calls initUI before fetching data, so the current id is captured before the list
 * arrives. updateRunningData re-syncs the markers later when the current game changes.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sohu.qianfan.bean.GameBean;

/**
 * 网格形式的游戏列表，标记当前正在进行的游戏
 */

public class LiveGameListChooseRecyclerView extends LiveGameListRecyclerView {
    private static final int DEF_COLUMN = 4;
    private String currentGameId;

    public LiveGameListChooseRecyclerView(Context context) {
        this(context, null);
    }

    public LiveGameListChooseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameListChooseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initUI() {
        // With no animator, the full refresh in updateRunningData redraws rows without change
        // animations.
        setItemAnimator(null);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), DEF_COLUMN);
        layoutManager.setOrientation(VERTICAL);
        setLayoutManager(layoutManager);
        // Captured here so it is already set when initAdapter runs setListDataRunning after the
        // list loads.
        currentGameId = getLiveDataManager().getCurrentGameId();
    }

    @Override
    protected void initAdapter() {
        // Flags must be applied before the adapter exists so the first bind already shows the
        // running markers.
        setListDataRunning();
        mAdapter = new LiveGameListAdapter(getContext(), mGameBeens, 1);
        setAdapter(mAdapter);
    }

    private void setListDataRunning() {
        if (mGameBeens != null) {
            for (GameBean gameBean : mGameBeens) {
                // Every bean is rewritten on each pass, so a bean that was running before is
                // cleared when another id becomes current.
                if (TextUtils.equals(gameBean.getId(), currentGameId)) {
                    gameBean.setRunning(true);
                } else {
                    gameBean.setRunning(false);
                }
            }
        }
    }

    /**
     * 当前游戏变化时刷新进行中的标记
     */
    public void updateRunningData() {
        // Refreshes only when the manager now reports an id different from the one already
        // known, including when no game was running before.
        if (!TextUtils.equals(currentGameId, getLiveDataManager().getCurrentGameId())) {
            currentGameId = getLiveDataManager().getCurrentGameId();
            setListDataRunning();
            // Before the list has loaded there is no adapter. In that case the new id is simply
            // used once initAdapter runs.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
