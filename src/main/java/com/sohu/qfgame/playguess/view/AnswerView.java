/*
 * Builds one answer row for the guessing game: create inflates the row layout and bind fills it.
 * The row puts the avatar in either the mine slot or the other-player slot. It then shows either
 * the earned experience or the wrong answer text, with a matching frame icon.
 */
package com.sohu.qfgame.playguess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import playguess.R;

import image.ImageLoader;

public class AnswerView extends RelativeLayout {

    private ViewGroup wrongFrame, rightFrame;
    private CircleImageView face, myFace;
    private TextView nicknameText, answerText, expText;
    private ImageView icon;

    public static AnswerView create(Context context,
                                    boolean isMine,
                                    boolean isRight,
                                    String face,
                                    String nickname,
                                    String answer,
                                    int exp) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root means no layout params come from a parent, and the cast
        // requires the layout's root element to be this class.
        AnswerView ret = (AnswerView) inflater.inflate(R.layout.game_item_answer, null);
        ret.bind(isMine, isRight, face, nickname, answer, exp);
        return ret;
    }

    public AnswerView(Context context) {
        super(context);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child lookups happen here and not in a constructor because the children exist only once
     * inflation has finished, which create ensures before calling bind.
     */
    private void bind(boolean isMine, boolean isRight, String face, String nickname, String answer, int exp) {
        this.face = (CircleImageView) findViewById(R.id.game_answer_face);
        myFace = (CircleImageView) findViewById(R.id.game_answer_my_face);
        rightFrame = (ViewGroup) findViewById(R.id.game_answer_right);
        wrongFrame = (ViewGroup) findViewById(R.id.game_answer_wrong);
        nicknameText = (TextView) findViewById(R.id.game_answer_nickname);
        icon = (ImageView) findViewById(R.id.game_answer_icon);
        answerText = (TextView) findViewById(R.id.game_answer_tv);
        expText = (TextView) findViewById(R.id.game_add_exp);

        // Only one of the two avatar views is made visible and loaded; the other keeps whatever
        // visibility the layout gives it.
        if (isMine) {
            myFace.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().withType(1).load(face, myFace);
        } else {
            this.face.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().withType(1).load(face, this.face);
        }
        if (isRight) {
            rightFrame.setVisibility(View.VISIBLE);
            // For example, exp 15 produces "+15经验"; the answer text is left unset for a correct
            // answer.
            expText.setText(String.format("+%d经验", exp));
            icon.setImageResource(R.drawable.game_ic_touxiangkaung_right);
        } else {
            wrongFrame.setVisibility(View.VISIBLE);
            answerText.setText(answer);
            icon.setImageResource(R.drawable.game_ic_touxiangkaung_mistake);
        }
        nicknameText.setText(nickname);
    }
}
