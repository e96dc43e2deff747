/*
 * Builds a plain vertical list for one ranking page and fills it with a single GET to the rank
 * endpoint once the view exists. newInstance stores period and rankType in the arguments, and
 * loadRank reads them back and adds the SDK base parameters. The parsed answer's message list goes
 * to the adapter only when the status is 200. The adapter field also marks whether the view is
 * alive: onDestroyView cancels pending requests and clears it, so a callback that arrives later
 * does nothing.
 */
package com.valsaro.qfgamebase.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.daylily.http.ResultCallback;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfgamebase.adapter.GameRankAdapter;
import com.valsaro.qfgamebase.model.FruitLuckBean;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.net.RequestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * One page of the game ranking: the players of one period (1 = today, 2 = all time) of one
 * ranking (0 = the fruit party, 1 = the answer games), asked of the game server when the page
 * opens.
 */
public class GameRankFragment extends Fragment {

    private static final String RANK_URL = RequestBase.QF_BASE_URL + "game/v1/rank.android";

    private final RequestManager requestManager = new RequestManager();
    private GameRankAdapter adapter;

    /**
     * The values go in the arguments rather than fields so that they survive the system recreating
     * the fragment.
     */
    public static GameRankFragment newInstance(int period, int rankType) {
        GameRankFragment fragment = new GameRankFragment();
        Bundle args = new Bundle();
        args.putInt("period", period);
        args.putInt("rankType", rankType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code with an empty adapter, and rows appear only when loadRank's
        // answer arrives.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new GameRankAdapter(inflater.getContext(), new ArrayList<FruitLuckBean.MessageBean>());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRank();
    }

    private void loadRank() {
        // Without arguments an empty bundle is used, so rankType falls back to 0 (fruit party) and
        // period to 1 (today).
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TreeMap<String, String> params = new TreeMap<>();
        RequestBase.appendBaseParams(params);
        params.put("type", String.valueOf(args.getInt("rankType")));
        params.put("period", String.valueOf(args.getInt("period", 1)));
        requestManager.startRequest(new DaylilyRequest(HttpRequest.GET, RANK_URL, params), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                // A result of another type, or one arriving after onDestroyView cleared the
                // adapter, is dropped.
                if (!(result instanceof QfBaseModel) || adapter == null) {
                    return;
                }
                QfBaseModel model = (QfBaseModel) result;
                // Any status other than 200 leaves the list as it was.
                if (model.getStatus() == 200) {
                    List<FruitLuckBean.MessageBean> players = model.getMessageModelList(FruitLuckBean.MessageBean.class);
                    adapter.updateData(players);
                }
            }

            // Errors are ignored, so the list keeps whatever rows it already had, which may be
            // none.
            @Override
            public void onError(ErrorType errorType) {
            }
        }, new QfDefaultResultParser());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here and clearing adapter on the next line together keep late answers from
        // touching a destroyed view.
        requestManager.cancelAll();
        adapter = null;
    }
}
