/*
 * Builds one player tile by inflating a layout with a circular avatar loaded from a URL, a name, a
 * hidden score label and a "best" icon. Border width, text size and border colour come from XML
 * attributes, with defaults. The avatar keeps a bordered circle until resetBorder removes the
 * border. setScore shows a formatted score, setResult shows a given result string and colours it,
 * and setHeaderSize resizes the square avatar container.
 */
package com.valsaro.qfsdkgame.king.question.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import com.sohu.qianfan.R;

public class KingUserView extends RelativeLayout {
  private SimpleDraweeView avatarView;
  private TextView scoreView, nameView;
  private ImageView bestIcon;

  private int headerSize;
  private View headerRoot;
  private int normalColor;
  private int highlightColor;
  private int borderWidth;
  private int borderColor;
  private int textSize;
  private String addScoreFormat;

  public KingUserView(Context context) {
    this(context, null);
  }

  public KingUserView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KingUserView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QfsdkKingUserView);
    // The border default of 3 is raw pixels, while the text-size default is 9sp converted to
    // pixels.
    borderWidth = (int) typedArray.getDimension(
        R.styleable.QfsdkKingUserView_qfsdk_king_border_width, 3);
    textSize = (int) typedArray.getDimension(
        R.styleable.QfsdkKingUserView_qfsdk_king_text_size, TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
    borderColor = typedArray.getColor(
        R.styleable.QfsdkKingUserView_qfsdk_king_border_color,
        ContextCompat.getColor(context, R.color.qfsdk_king_ffba25));
    typedArray.recycle();
    // Inflates into this view before initViews looks up the children; reversing the order would
    // leave the lookups empty.
    LayoutInflater.from(context).inflate(R.layout.qfsdk_king_layout_user, this, true);
    // 60dp default avatar size; KingGamePlayerView overrides it through setHeaderSize.
    headerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
        getResources().getDisplayMetrics());
    addScoreFormat = getResources().getString(R.string.qfsdk_king_add_score);
    highlightColor =
        ContextCompat.getColor(getContext(), R.color.qfsdk_king_ffba25);
    normalColor =
        ContextCompat.getColor(getContext(), R.color.qfsdk_king_ed5e5e);
    initViews();
  }

  private void initViews() {
    avatarView = (SimpleDraweeView) findViewById(R.id.id_user_header);
    headerRoot = findViewById(R.id.id_header_root);
    bestIcon = (ImageView) findViewById(R.id.id_best_iv);
    RoundingParams rp = RoundingParams.asCircle();
    // Border colour and width come from the attributes read above.
    rp.setBorder(borderColor, borderWidth);
    avatarView.getHierarchy().setRoundingParams(rp);
    nameView = (TextView) findViewById(R.id.id_user_name);
    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    scoreView = (TextView) findViewById(R.id.id_king_score_tv);
    // Stays hidden until setScore or setResult makes it visible.
    scoreView.setVisibility(GONE);
    setHeaderSize(headerSize);
  }

  public void hideName() {
    nameView.setVisibility(GONE);
  }

  public void setScore(int score) {
    scoreView.setVisibility(VISIBLE);
    scoreView.setText(String.format(addScoreFormat, score));
  }

  public void setResult(boolean highlight, boolean correct, String score) {
    // The icon is only ever switched on here; false leaves its current visibility as it is.
    if (correct) {
      bestIcon.setVisibility(VISIBLE);
    }
    scoreView.setVisibility(VISIBLE);
    // Shows the string as given, unlike setScore, which formats an int.
    scoreView.setText(score);
    // Highlight colours both the score and the name, but the normal branch resets only the score,
    // so the name keeps any earlier highlight.
    if (highlight) {
      scoreView.setTextColor(highlightColor);
      nameView.setTextColor(highlightColor);
    } else {
      scoreView.setTextColor(normalColor);
    }
  }

  public void resetBorder() {
    // A plain circle crop with no border.
    RoundingParams rp = RoundingParams.asCircle();
    avatarView.getHierarchy().setRoundingParams(rp);
  }

  public void setUserUrl(String url) {
    avatarView.setImageURI(url);
  }

  public void setUserName(String name) {
    if (!StringUtils2.isEmpty(name)) {
      // Names over 5 characters become their first 4 plus "...": "Alexander" becomes "Alex...",
      // and a 5-character name stays whole. Null or empty names leave the old text.
      name = name.length() > 5 ? name.substring(0, 4) + "..." : name;
      nameView.setText(name);
    }
  }

  public void setHeaderSize(int width) {
    // The container's params must be RelativeLayout params; reassigning them requests a new layout
    // pass.
    RelativeLayout.LayoutParams params = (LayoutParams) headerRoot.getLayoutParams();
    params.width = width;
    params.height = width;
    headerRoot.setLayoutParams(params);
  }
}
