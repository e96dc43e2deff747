/*
 * Shows a horizontal list of games. After inflation it sets up a horizontal linear layout and asks
 * LiveApi for the game list. It then parses the list field of the JSON response into GameBean
 * objects, and only at that point creates and attaches the adapter. Until a response succeeds
 * there is no adapter, so getSelectGameData returns null, and a failed request leaves the view
 * empty.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.GameBean;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.module.gameroom.adapter.LiveGameListAdapter;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import java.util.List;

import org.json.JSONObject;

public class LiveGameListRecyclerView extends RecyclerView {

    /**
     * Null until a successful response is parsed; replaced on each later success.
     */
    protected List<GameBean> mGameBeens;
    protected LiveGameListAdapter mAdapter;

    public RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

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
        initUI();
        // Loading is started only from inflation, so an instance built in code through a
        // constructor alone never requests the list.
        getGameListData();
    }

    protected void initUI() {
        setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
    }

    private void getGameListData() {
        LiveApi.getGameList(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) throws Exception {
                super.onSuccess(response);
                Gson gson = new Gson();
                JSONObject locationGsonMessage = new JSONObject(response);
                // Only the list field of the response object is parsed; any other fields are
                // ignored.
                String data = locationGsonMessage.optString("list");
                mGameBeens = gson.fromJson(data, new TypeToken<List<GameBean>>() {}.getType());
                // The adapter is created inside the callback, so a new adapter wraps each freshly
                // parsed list.
                initAdapter();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
            }
        });
    }


    public GameBean getSelectGameData(){
        // Delegates the selection to the adapter, and gives null while no list has loaded.
        return mAdapter != null ? mAdapter.getSelectGameData() : null;
    }

    protected void initAdapter() {
        mAdapter = new LiveGameListAdapter(getContext(), mGameBeens);
        setAdapter(mAdapter);
    }
}
