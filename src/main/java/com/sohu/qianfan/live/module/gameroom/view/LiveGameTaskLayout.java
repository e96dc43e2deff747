/*
 * Task entry for a game room. For a logged-in user it wires an icon that opens the task web page,
 * passing user, anchor, game and room ids as parameters. It also keeps a badge whose visibility
 * follows state events. For a logged-out user the whole layout is hidden at inflation, with no
 * badge lookup, click listener or dispatcher call. The view is handed to the Dispatcher over the
 * default EventBus on inflation and again on detach, and onViewShow is its EventBus handler.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import app.event.Dispatcher;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import app.live2.RoomInfoManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.UserPrefs;

/**
 * 游戏房间任务入口，点击打开任务页面.
 */
@NBSInstrumented
public class LiveGameTaskLayout extends RelativeLayout implements View.OnClickListener {

    private View mTvRedIcon;

    public LiveGameTaskLayout(Context context) {
        this(context, null);
    }

    public LiveGameTaskLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Login is checked only at inflation, so logging in later does not bring the layout back.
        if (!UserPrefs.isLoggedIn()) {
            setVisibility(GONE);
        } else {
            mTvRedIcon = findViewById(R.id.tv_game_room_task_num);
            findViewById(R.id.iv_game_room_task_icon).setOnClickListener(this);
            Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_game_room_task_icon:
                // Opening the page hides the badge at once; a later game_room_task_num event with
                // a nonzero count shows it again.
                mTvRedIcon.setVisibility(GONE);
                Map<String, String> p = new HashMap<>();
                p.put("uid", UserPrefs.getUserId());
                p.put("anchoruid", RoomInfoManager.getInstance().getAnchorUid());
                p.put("gameId", RoomInfoManager.getInstance().getGameId());
                p.put("roomId", RoomInfoManager.getInstance().getRoomId2());
                QFWebViewConfig config = new QFWebViewConfig();
                config.params = p;
                // The page opens without the web view's header bar.
                config.showHeader = false;
                QFWebViewActivity.openUrlWithConfig(getContext(), "https://live.example/feh5/help/special/gameShow/index.html", config);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    @Subscribe
    public void onViewShow(RoomInfoManager.StateEvent liveEvent) {
        switch (liveEvent.key) {
            case "game_room_task_num":
                // The event data is cast to int: zero hides the badge and any other count shows
                // it. Events with other keys are ignored.
                mTvRedIcon.setVisibility((int) liveEvent.data == 0 ? GONE : VISIBLE);
                break;
        }
    }
}
