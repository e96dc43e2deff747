/*
 * Draws a number as a row of image glyphs. setMoney(long) turns the value into a string and adds
 * either a trailing '>' arrow or, for positive amounts, a leading '+'. It then adds one ImageView
 * per character, using the drawable that digitIcons maps to that character. When an
 * android:drawableLeft icon was read from XML, it is placed first. Each call removes and rebuilds
 * all children.
 */
package com.valsaro.qfsdkgame.king.question.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import com.sohu.qianfan.R;

public class KingMoneyTextView extends LinearLayout {
  /**
   * Covers every character the built string can hold: digits, both signs and '>'.
   */
  private Map<Character, Integer> digitIcons = new HashMap<>();
  private long money = 0;
  private boolean useRightArrow = true;
  @DrawableRes
  int arrowResId = 0;

  public KingMoneyTextView(Context context) {
    // This constructor skips readAttributes, so it never shows a leading icon.
    super(context);
    initDigitIcons();
  }

  public KingMoneyTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  public KingMoneyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  /**
   * Takes effect on the next setMoney; the current glyphs are not rebuilt.
   */
  public void setUseRightArrow(boolean use) {
    useRightArrow = use;
  }

  private void readAttributes(AttributeSet attrs) {
    initDigitIcons();

    // A single-entry attribute array, so index 0 in the TypedArray is drawableLeft.
    int[] attrsArray = new int[] {
        android.R.attr.drawableLeft,
    };
    TypedArray arr = getContext().obtainStyledAttributes(attrs, attrsArray);
    arrowResId = arr.getResourceId(0, 0);
    arr.recycle();
  }

  private void initDigitIcons() {
    // 数字底板
    digitIcons.put('0', R.drawable.qfsdk_king_no_0);
    digitIcons.put('1', R.drawable.qfsdk_king_no_1);
    digitIcons.put('2', R.drawable.qfsdk_king_no_2);
    digitIcons.put('3', R.drawable.qfsdk_king_no_3);
    digitIcons.put('4', R.drawable.qfsdk_king_no_4);
    digitIcons.put('5', R.drawable.qfsdk_king_no_5);
    digitIcons.put('6', R.drawable.qfsdk_king_no_6);
    digitIcons.put('7', R.drawable.qfsdk_king_no_7);
    digitIcons.put('8', R.drawable.qfsdk_king_no_8);
    digitIcons.put('9', R.drawable.qfsdk_king_no_9);
    // 正负号
    digitIcons.put('-', R.drawable.qfsdk_king_no_minus);
    digitIcons.put('+', R.drawable.qfsdk_king_no_plus);
    // 右闭合小箭头
    digitIcons.put('>', R.drawable.qfsdk_king_no_right_arrow);
    setOrientation(LinearLayout.HORIZONTAL);
  }

  public void setMoney(long money) {
    this.money = money;
    setMoney(String.valueOf(money));
  }

  public long getMoney() {
    return money;
  }

  private void setMoney(String moneyString) {
    removeAllViews();
    // The arrow and the plus are exclusive. Examples: 1200 with the arrow gives "1200>", 1200
    // without it gives "+1200", -50 gives "-50", and 0 gives "0".
    if (useRightArrow) {
      moneyString += '>';
    } else if (money > 0) { // 多于0，显示‘+’
      moneyString = '+' + moneyString;
    }
    char[] chars = moneyString.toCharArray();
    if (arrowResId != 0) {
      ImageView image = new ImageView(getContext());
      image.setImageResource(arrowResId);
      addView(image);
    }

    for (char ch : chars) {
      ImageView image = new ImageView(getContext());
      image.setImageResource(digitIcons.get(ch));
      addView(image);
    }
  }
}
