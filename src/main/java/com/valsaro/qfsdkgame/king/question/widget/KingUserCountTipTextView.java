/*
 * Shows one of three tip strings chosen by participant count: the first for one player, the second
 * for two to four, and the third for five.
 */
package com.valsaro.qfsdkgame.king.question.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * 参与人数改变时提示
 */

public class KingUserCountTipTextView extends TextView {
  private String[] tips;

  public KingUserCountTipTextView(Context context) {
    this(context, null);
  }

  public KingUserCountTipTextView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KingUserCountTipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    tips = getResources().getStringArray(R.array.qfsdk_king_user_count_chane_tips);
  }

  public void setUserCount(int count) {
    // Counts of 0 or less, or above 5, leave the text unchanged; the array needs at least three
    // entries.
    if (count == 1) {
      setText(tips[0]);
    } else if (count >= 2 && count <= 4) {
      setText(tips[1]);
    } else if (count == 5) {
      setText(tips[2]);
    }
  }
}
