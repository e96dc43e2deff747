/*
 * Shows an anchor's PK ranking summary inside a live room and routes its two tap targets.
 * initViews runs from onFinishInflate, so bind must come after inflation. bind stores the anchor
 * id, the apply flag and the GameInfo, and onClick and openWebPage read them later. Tapping the
 * apply button creates one GameJoinDialog on first use and reuses it after that, and onGameProcess
 * forwards match pushes to it once it exists. Tapping the content area opens the GameInfo URL as a
 * bottom web dialog when canApply is set, or as a full-window web activity otherwise.
 */
package com.sohu.qianfan.live.module.pkgame;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.live.module.pkgame.bean.GameInfo;
import com.sohu.qianfan.live.module.pkgame.bean.GameProcessInfo;
import app.util2.DensityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * PK入口区域
 */
@NBSInstrumented
public class GameEntranceLayout extends RelativeLayout implements View.OnClickListener {
    private TextView seasonText;
    private TextView rankText;
    private TextView formerText;
    private TextView streakText;
    private View applyButton;

    private GameJoinDialog joinDialog;
    private String anchorUid;
    private GameInfo gameInfo;
    /**
     * Decides whether the apply button is shown, and in openWebPage it picks which web container
     * opens.
     */
    private boolean canApply;

    public GameEntranceLayout(Context context) {
        super(context);
    }

    public GameEntranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view fields are filled only here, so they stay null until the XML children have been
        // inflated.
        initViews();
    }

    private void initViews() {
        seasonText = (TextView) findViewById(R.id.tv_pk_season);
        rankText = (TextView) findViewById(R.id.tv_pk_ranking);
        formerText = (TextView) findViewById(R.id.tv_above_former);
        streakText = (TextView) findViewById(R.id.tv_winnig_streak);
        applyButton = findViewById(R.id.iv_pkw_apply2match);
        applyButton.setOnClickListener(this);
        findViewById(R.id.rl_entrance_content).setOnClickListener(this);
    }

    /**
     * 主播信息展示
     */
    public void bind(String uid, boolean canApply, GameInfo gameInfo) {
        // gameInfo must not be null here because its fields are read directly, and initViews must
        // already have found the views.
        anchorUid = uid;
        this.canApply = canApply;
        this.gameInfo = gameInfo;
        applyButton.setVisibility(canApply ? VISIBLE : GONE);
        seasonText.setText(getResources().getString(R.string.pkgame_em_end_season, gameInfo.weekName));
        // A point total of 0 means the anchor is not ranked, and any rank above 100 shows as
        // "100+"; for example, rank 57 shows "57".
        rankText.setText((gameInfo.point == 0) ? "未上榜" : (gameInfo.rank > 100 ? "100+" : "" + gameInfo.rank));
        // The gap to the place above shows a dash when the anchor is unranked or already first.
        formerText.setText((gameInfo.point == 0 || gameInfo.rank == 1) ? "—" : formatPoints(gameInfo.rankDiff));
        streakText.setText(gameInfo.winTimes);
    }

    private String formatPoints(long points) {
        // Values above 99999 become tens of thousands with one truncated decimal: 123456 gives
        // 123456/10000 = 12 and 123456/1000 % 10 = 3, so "12.3w". 99999 stays "99999".
        return points > 99999 ? points / 10000 + "." + points / 1000 % 10 + "w" : "" + points;
    }

    /**
     * PK游戏状态推送
     */
    public void onGameProcess(GameProcessInfo process) {
        // Pushes are dropped until the apply button has been tapped at least once, because the
        // dialog is only created in that click.
        if (joinDialog != null) {
            joinDialog.onGameProcess(process);
        }
    }

    private void openWebPage(String url) {
        // Needs a bound anchor id and a URL that contains "http"; otherwise nothing opens.
        if (TextUtils.isEmpty(anchorUid) || TextUtils.isEmpty(url) || !url.contains("http")) {
            return;
        }
        QFWebViewConfig config = new QFWebViewConfig();
        Map<String, String> params = new HashMap<>();
        // Both branches pass the user id, the anchor id and the device value to the page as
        // parameters.
        params.put("useruid", UserPrefs.getUserId());
        params.put("anchoruid", anchorUid);
        params.put("var", DeviceInfo.getInstance().getVar());
        if (canApply) {
            config.showHeader = false;
            config.height = Gravity.BOTTOM;
            config.width = DensityUtil.getInstance(getContext()).getScreenHeight() / 2;
            config.params = params;
            config.backgroundColor = R.color.transparent;
            QFWebViewDialog dialog = QFWebViewDialog.createWithConfig(url, config);
            Context context = getContext();
            // The bottom dialog needs a FragmentManager, so outside a FragmentActivity the tap
            // does nothing.
            if (context instanceof FragmentActivity) {
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), QFWebViewDialog.TAG);
            }
        } else {
            config.params = params;
            config.fullWindow = true;
            QFWebViewActivity.openUrlWithConfig(getContext(), url, config);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Before the first bind there is no GameInfo, so every tap is ignored; the trace exit
        // still runs, which keeps enter and exit paired on each path.
        if (gameInfo == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_pkw_apply2match: {
                // 约战按钮
                if (joinDialog == null) {
                    // The anchor id and URL are passed only when the dialog is first made, so a
                    // later bind call does not change what an existing dialog uses.
                    joinDialog = new GameJoinDialog(v.getContext());
                    joinDialog.setAnchor(anchorUid, gameInfo.pk2017Url);
                }
                joinDialog.show();
                break;
            }
            case R.id.rl_entrance_content: {
                // 上榜状态区域
                if (!TextUtils.isEmpty(gameInfo.pk2017Url)) {
                    openWebPage(gameInfo.pk2017Url);
                }
                break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }


}
