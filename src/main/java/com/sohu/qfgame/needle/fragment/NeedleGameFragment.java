/*
 * Hosts the needle game's NeedleView inside a game fragment. initView finds the view and starts it
 * with the current user id and the room id from the arguments. Socket messages, coin updates and
 * resume events are passed on to the view. onDestroyView finishes the game and detaches the view.
 */
package com.sohu.qfgame.needle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sohu.qfgame.needle.view.NeedleView;
import com.sohu.qfgamebase.game.BaseGameFragment;
import com.sohu.qfgamebase.game.GameContractListener;
import com.sohu.qfgamebase.game.GameSocketMessage;

import com.sohu.qianfan.R;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

public class NeedleGameFragment extends BaseGameFragment {

    private NeedleView needleView;
    private View contentView;
    private GameContractListener contractListener;


    /**
     * Must be called before initView, because initView hands the listener to NeedleView only once.
     */
    public void setContractListener(GameContractListener contractListener) {
        this.contractListener = contractListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_needle, container, false);
        return contentView;
    }

    @Override
    protected void initView(View rootView) {
        needleView = ((NeedleView) rootView.findViewById(R.id.game_needle_layout));
        // The room id falls back to an empty string when there are no arguments or no roomId key.
        needleView.init(getActivity(), UserInfoManager.getInstance().getUserId(), getArguments() == null ? "" : getArguments().getString("roomId", ""));
        needleView.setContractListener(contractListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        needleView.resumeIfHasFocus();

    }

    @Override
    public void setCallback(GameSocketMessage message) {
        // Forwards only the message's data to the view.
        needleView.onSocketMessage((message.data));
    }

    public void updateCoins(long coins) {
        // The field is null after onDestroyView, and coin updates arriving then are dropped.
        if (needleView != null) {
            needleView.setCurrCoins(coins);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The game is finished before the view is removed from rl_root_view and the reference is
        // cleared.
        needleView.finishGame();
        ((RelativeLayout)contentView.findViewById(R.id.rl_root_view)).removeView(needleView);
        needleView = null;
    }
}
