/*
 * Overlay that shows one game tip at a time: either a text banner or a state icon. Its child views
 * are looked up in onFinishInflate, so it must be inflated from XML that contains those ids. Both
 * showText and showState hide everything first, so a new call always replaces the previous tip.
 */
package com.valsaro.qfsdkgame.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

public class GameTipVIew extends RelativeLayout {

    private RelativeLayout tipLayout;
    private TextView tipText;
    private ImageView tipIcon;

    /**
     * State codes accepted by showState; each one selects a different icon drawable.
     */
    public static final int STATE_LOSE = 1;
    public static final int STATE_BEGIN = 2;
    public static final int STATE_LOTTERY = 3;

    public GameTipVIew(Context context) {
        this(context, null);
    }

    public GameTipVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameTipVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The child fields are assigned here, so calling showText or showState before inflation
     * finishes would hit null fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipLayout = (RelativeLayout) findViewById(R.id.win_gold_tip);
        tipText = (TextView) findViewById(R.id.tv_win_tip);
        tipIcon = (ImageView) findViewById(R.id.iv_game_tip);
        hideViews();
    }

    private void hideViews() {
        tipLayout.setVisibility(View.GONE);
        tipIcon.setVisibility(View.GONE);
    }

    /**
     * Only the text banner becomes visible; the icon stays hidden by the preceding hideViews call.
     */
    public void showText(String text) {
        hideViews();
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText(text);
    }

    /**
     * Any value other than the three constants leaves both the banner and the icon hidden, because
     * hideViews has already run.
     */
    public void showState(int state) {
        hideViews();
        switch (state) {
            case STATE_BEGIN:
                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setImageResource(R.drawable.qfsdk_wf_icon_prize_game_begin);
                break;
            case STATE_LOSE:
                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setImageResource(R.drawable.qfsdk_wf_icon_lottery_lose);
                break;
            case STATE_LOTTERY:
                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setImageResource(R.drawable.qfsdk_wf_icon_prize_game_lottery);
                break;
        }
    }
}
