/*
 * Base for the end-of-round results screen, built from a GuessEndResultBroadcast passed in through
 * the fragment arguments. initView gathers three rows of name, experience, rank-mark and avatar
 * views, indexed by finishing place. initData then fills one row per top-three entry, or shows an
 * empty layout when there are none. A 15-second countdown runs meanwhile, and whether it finishes
 * or the continue button is tapped, the PlayGuessFragment is told to show its start page.
 */
package com.sohu.qfgame.playguess.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgamebase.view.RunningCutDownView;
import app.util2.DensityUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import com.sohu.qianfan.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BaseResultGuessFragment extends BaseGuessFragment implements View.OnClickListener, RunningCutDownView.FinishListener {

    protected RunningCutDownView countDownView;
    protected TextView continueButton;

    protected View waitingLayout;
    protected View emptyLayout;

    protected GameBroadcastMessage.GuessEndResultBroadcast resultData;
    protected List<CircleImageView> avatarViews = new ArrayList<>();
    protected List<ImageView> markViews = new ArrayList<>();
    protected List<TextView> nameViews = new ArrayList<>();
    protected List<TextView> expViews = new ArrayList<>();

    /**
     * Stores the result under "mData", the key that onCreate reads. Callers must do this before
     * the fragment is created; otherwise resultData stays null and initData fails when it calls
     * getTop3 on it.
     */
    public static Bundle putResultArguments(Fragment fragment, GameBroadcastMessage.GuessEndResultBroadcast resultData) {
        Bundle args = new Bundle();
        args.putSerializable("mData", resultData);
        fragment.setArguments(args);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            resultData = (GameBroadcastMessage.GuessEndResultBroadcast) args.getSerializable("mData");
        }
    }

    /**
     * Each list gets slot 0 for first place through slot 2 for third. The rank marks and avatars
     * sit in identically structured sub-layouts, so each one is looked up inside its own layout
     * group.
     */
    @CallSuper
    @Override
    protected void initView(View view) {
        super.initView(view);
        nameViews.add(0, (TextView) view.findViewById(R.id.game_result_name_1));
        nameViews.add(1, (TextView) view.findViewById(R.id.game_result_name_2));
        nameViews.add(2, (TextView) view.findViewById(R.id.game_result_name_3));

        expViews.add(0, (TextView) view.findViewById(R.id.game_result_exp_1));
        expViews.add(1, (TextView) view.findViewById(R.id.game_result_exp_2));
        expViews.add(2, (TextView) view.findViewById(R.id.game_result_exp_3));


        ViewGroup layout1 = (ViewGroup) view.findViewById(R.id.game_result_layout_1);
        markViews.add(0, (ImageView) layout1.findViewById(R.id.game_result_mark));
        avatarViews.add(0, (CircleImageView) layout1.findViewById(R.id.game_result_face));

        ViewGroup layout2 = (ViewGroup) view.findViewById(R.id.game_result_layout_2);
        markViews.add(1, (ImageView) layout2.findViewById(R.id.game_result_mark));
        avatarViews.add(1, (CircleImageView) layout2.findViewById(R.id.game_result_face));

        ViewGroup layout3 = (ViewGroup) view.findViewById(R.id.game_result_layout_3);
        markViews.add(2, (ImageView) layout3.findViewById(R.id.game_result_mark));
        avatarViews.add(2, (CircleImageView) layout3.findViewById(R.id.game_result_face));

        markViews.get(0).setImageResource(R.drawable.game_ic_touxiang_1);
        markViews.get(1).setImageResource(R.drawable.game_ic_touxiang_2);
        markViews.get(2).setImageResource(R.drawable.game_ic_touxiang_3);

        // the first place avatar is shown larger
        ViewGroup.LayoutParams params = avatarViews.get(0).getLayoutParams();
        params.width = DensityUtil.dp2px(getContext(), 65.0F);
        params.height = DensityUtil.dp2px(getContext(), 65.0F);

    }

    /**
     * The subclass must have assigned countDownView, emptyLayout and waitingLayout by this point.
     * top3 may hold at most three entries, because each view list has three slots. Row i shows
     * entry i, so an exp of 20 prints "+20 经验值", and rows beyond the list size stay untouched.
     */
    @CallSuper
    @Override
    protected void initData() {
        super.initData();
        countDownView.startCountDown("%ds后结束本轮游戏", 15L);
        if (resultData.getTop3() == null || resultData.getTop3().isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            waitingLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < resultData.getTop3().size(); i++) {
                GameBroadcastMessage.CorrectPlayerBean bean = resultData.getTop3().get(i);
                nameViews.get(i).setText(bean.getNickName());
                nameViews.get(i).setTextColor(Color.WHITE);
                markViews.get(i).setVisibility(View.VISIBLE);
                expViews.get(i).setVisibility(View.VISIBLE);
                expViews.get(i).setText(String.format("+%d 经验值", bean.getExp()));
                ImageLoader.getInstance().setType(1)
                        .display(bean.getAvatar(), avatarViews.get(i));
            }
        }
    }

    /**
     * Registering the listeners needs countDownView and continueButton to be assigned, which this
     * base class never does itself.
     */
    @CallSuper
    @Override
    protected void loadData() {
        super.loadData();
        countDownView.setFinishListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onFinished() {
        getPlayGuessFragment().showStartPage();
    }

    /**
     * Only the continue button triggers an action, but the tracing engine's enter and exit calls
     * bracket the handler whichever view was clicked.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == continueButton) {
            getPlayGuessFragment().showStartPage();
        }
        NBSEventTraceEngine.onClickEventExit();
    }


}
