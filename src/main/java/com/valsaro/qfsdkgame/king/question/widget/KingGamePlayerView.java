/*
 * Lays out a horizontal row of player avatars keyed by uid. addPlayer builds a KingUserView sized
 * from values that recalculateLayout derives from the screen width. It applies score display rules
 * that depend on the audience and needInitScore flags, then updates playerCount. removePlayer and
 * clearPlayers reverse this. GameFullListener hears every count change and gets onFull when the
 * fifth player is added. setAudience only affects players added after the call, because existing
 * views keep their layout params.
 */
package com.valsaro.qfsdkgame.king.question.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valsaro.qfsdkgame.king.question.model.GameInitModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 挑战王玩家布局，管理头像添加删除，以及分数改变
 */

public class KingGamePlayerView extends LinearLayout {

  /**
   * 20dp in pixels; it widens each slot and is taken back out of the side margins.
   */
  private int gapPx;
  private HashMap<String, KingUserView> userViews = new HashMap<>();
  private int itemWidth, itemMargin, playerCount;
  private boolean audience, needInitScore = false;
  private GameFullListener fullListener;

  public KingGamePlayerView(Context context) {
    this(context, null);
  }

  public KingGamePlayerView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KingGamePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setAudience(false);
    gapPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
        getResources().getDisplayMetrics());
  }

  // 添加参与者
  public void addPlayer(GameInitModel.PlayersBean player) {
    // Duplicate uids are ignored, and the playerCount check admits at most five views.
    if (playerCount <= 4 && !userViews.containsKey(player.getUid())) {
      KingUserView userView = new KingUserView(getContext());
      userView.setUserName(player.getNickname());
      userView.setUserUrl(player.getAvatar());

      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      // Example on a 1080px screen at density 3 (not audience): itemWidth 117, itemMargin 49,
      // gapPx 60, so each margin is 17 and each width is 177; five 211px slots use 1055px.
      params.leftMargin = params.rightMargin = itemMargin - 2 - gapPx / 2;
      params.width = itemWidth + gapPx;
      userView.setHeaderSize(itemWidth);
      userView.setLayoutParams(params);
      // Players whose model asks for no border get a plain circular avatar.
      if (!player.isNeedBorder()) {
        userView.resetBorder();
      }
      // Order of score rules: needInitScore or audience mode shows 0 first, then a positive point
      // total overrides it; zero or negative points leave the earlier state.
      if (needInitScore) {
        userView.setScore(0);
      }
      if (audience) {
        //观众不需要显示昵称
        userView.hideName();
        userView.setScore(0);
      }
      int points = player.getPoints();
      if (points > 0) {
        userView.setScore(points);
      }
      addView(userView);

      userViews.put(player.getUid(), userView);
      playerCount++;
      if (fullListener != null) {
        fullListener.onCountChanged(playerCount);
      }
      // Fires only when the count reaches exactly five.
      if (playerCount == 5 && fullListener != null) {
        fullListener.onFull();
      }
    }
  }

  public void setNeedInitScore(boolean needInit) {
    needInitScore = needInit;
  }

  // 移除参与者
  public void removePlayer(String uid) {
    if (userViews.containsKey(uid)) {
      KingUserView userView = userViews.get(uid);
      removeView(userView);
      userViews.remove(uid);

      playerCount--;
      if (fullListener != null) {
        fullListener.onCountChanged(playerCount);
      }
    }
  }

  public void clearPlayers() {
    // Each removal reports a decremented count, so listeners see n-1 down to 0; the map is cleared
    // after the loop so it is not modified while being iterated.
    for (Map.Entry<String, KingUserView> entry : userViews.entrySet()) {
      KingUserView userView = entry.getValue();
      removeView(userView);

      playerCount--;
      if (fullListener != null) {
        fullListener.onCountChanged(playerCount);
      }
    }

    userViews.clear();
  }

  public void setPlayerScore(String uid, int score) {
    // Unknown uids are ignored here and in updatePlayerResult.
    if (userViews.containsKey(uid)) {
      userViews.get(uid).setScore(score);
    }
  }

  public void updatePlayerResult(boolean best, String uid, boolean correct, String addScore) {
    if (userViews.containsKey(uid)) {
      userViews.get(uid).setResult(best, correct, addScore);
    }
  }

  private void recalculateLayout() {
    // Audience avatars are 72px on a 1080px screen; players get about 117px there.
    float widthRatio = audience ? 72.0f / 1080 : 0.10844893f;
    int width = getResources().getDisplayMetrics().widthPixels;
    float y = widthRatio * width;
    itemWidth = (int) y;
    // 剩余宽度平分为十份作为左右间距
    itemMargin = (int) ((width - 5.0f * y) / 10f);
  }

  public void setAudience(boolean audience) {
    this.audience = audience;
    // Recomputes sizes at once, but only for views added afterward.
    recalculateLayout();
  }

  public void setIsFullListener(GameFullListener listener) {
    fullListener = listener;
  }

  public interface GameFullListener {
    void onFull();

    void onCountChanged(int count);
  }
}
