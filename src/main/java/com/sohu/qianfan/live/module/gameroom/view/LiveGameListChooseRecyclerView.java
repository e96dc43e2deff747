/*
 * Four-column grid of games for the switch dialog that marks the game currently running. It reads
 * the running game id from RoomInfoManager, flags the matching GameBean as running and all others
 * as not. updateRunningData re-marks and redraws only when that id has changed since the last
 * marking.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sohu.qianfan.bean.GameBean;
import com.sohu.qianfan.live.module.gameroom.adapter.LiveGameListAdapter;

/**
 * 游戏选择列表
 */

public class LiveGameListChooseRecyclerView extends LiveGameListRecyclerView {

    private static final int DEF_COLUMN = 4;

    public LiveGameListChooseRecyclerView(Context context) {
        this(context, null);
    }

    public LiveGameListChooseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameListChooseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Id the running marks were last computed from; compared with RoomInfoManager's id to decide
     * whether a redraw is needed.
     */
    private String currentGameId;

    @Override
    protected void initUI() {
        // 取消item动画
        setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), DEF_COLUMN);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        setLayoutManager(gridLayoutManager);

        // setListDataRunning reads this id, so it has to be set before the adapter is built.
        currentGameId = getBaseDataService().getGameId();
    }

    @Override
    protected void initAdapter() {
        setListDataRunning();
        // The beans are marked before the adapter receives them, so the first draw already shows
        // the running game.
        mAdapter = new LiveGameListAdapter(getContext(), mGameBeens, 1);
        setAdapter(mAdapter);
    }


    /**
     * 设置当前正在运行的游戏数据
     */
    private void setListDataRunning() {
        if (mGameBeens != null) {
            for (GameBean gameBean : mGameBeens) {
                // TextUtils.equals treats two nulls as equal, so a null current id matches beans
                // whose id is null.
                if (TextUtils.equals(gameBean.getId(), currentGameId)) {
                    gameBean.setRunning(true);
                } else {
                    gameBean.setRunning(false);
                }
            }
        }
    }

    /**
     * 游戏切换后，更新展示列表数据
     */
    public void updateRunningData() {

        // Example: the list was marked for id 5 and a switch stored 7. The ids differ, so 7 is
        // marked running and the whole list redraws; with no change, nothing is done.
        if (!TextUtils.equals(currentGameId, getBaseDataService().getGameId())) {
            currentGameId = getBaseDataService().getGameId();
            setListDataRunning();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

    }

}
