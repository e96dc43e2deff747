/*
 * Full-screen overlay that reports a PK outcome and removes itself from its parent when its close
 * button is tapped. The constructor inflates its own layout and positions a base-line view by
 * screen width. setResult then styles it for a win, loss or draw and shows the points gained.
 */
package com.sohu.qianfan.live.module.pkgame;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfansdk.varietyshow.util.ViewUtils;

/**
 * 游戏结果布局
 */
public class GameResultLayout extends RelativeLayout {
    private TextView resultIcon;
    private TextView pointText;
    private View closeButton;

    public GameResultLayout(Context context) {
        // Every constructor chains to the three-argument one, so the layout is inflated exactly
        // once whichever constructor is used.
        this(context, null);
    }

    public GameResultLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pkgame_result, this);
        resultIcon = findViewById(R.id.tv_pkgame_result_icon);
        pointText = findViewById(R.id.tv_pkgame_result_point);
        closeButton = findViewById(R.id.iv_pkgame_result_close);
        // The base line sits px_190 plus three quarters of the screen width below the top; a
        // 1080-pixel-wide screen adds (int)(810 + 0.5) = 810 pixels.
        int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px_190) + (int) (DeviceInfo.getInstance().getScreenWidth() * 0.75 + 0.5f);
        View bottomLine = findViewById(R.id.v_base_line);
        RelativeLayout.LayoutParams lp = (LayoutParams) bottomLine.getLayoutParams();
        lp.topMargin = bottomMargin;
        bottomLine.setLayoutParams(lp);
        setBackgroundColor(0x99000000);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only detaches this view; no other state is reset.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(GameResultLayout.this);
                }
            }
        });
    }

    public void setResult(int result, String opponentName, String gainPoint) {
        // A result of zero or above uses one pair of text colors and a loss another; a loss also
        // marks the close button selected.
        resultIcon.setTextColor(result >= 0 ? 0xFFDEBD7F : 0xFFCCCCCC);
        pointText.setTextColor(result >= 0 ? 0xFFFFDA44 : 0xFFFFFFFF);
        closeButton.setSelected(result < 0);
        if (result == 0) {
            ViewUtils.setDrawables(resultIcon, null, null, R.drawable.ic_pkw_dogfall_point, null);
            resultIcon.setText(R.string.pkgame_result_dogfall_des);
        } else {
            String winOrLoseText = getContext().getString(result > 0 ? R.string.pkgame_result_win_des : R.string.pkgame_result_lose_des, opponentName);
            boolean isWin = result > 0;
            ViewUtils.setDrawables(resultIcon, null, null, isWin ? R.drawable.ic_pkw_winner_point : R.drawable.ic_pkw_loser_point, null);
            SpannableStringBuilder builder = new SpannableStringBuilder(winOrLoseText);
            // The span colors the first opponentName.length() characters, so it highlights the
            // name only when the string resource puts the name first; opponentName must be
            // non-null in this branch.
            builder.setSpan(new ForegroundColorSpan(isWin ? 0xFFFFDA44 : 0xFFFFFFFF), 0, opponentName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultIcon.setText(builder);
        }
        // A gainPoint of "12" is shown as "+12积分".
        pointText.setText("+" + gainPoint + "积分");
    }

}
