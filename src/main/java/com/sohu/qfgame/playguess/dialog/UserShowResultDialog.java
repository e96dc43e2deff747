/*
 * Builds a full-window result popup for one AnswerInfo: the constructor fills the views from the
 * answer, and show() stretches the window and schedules its dismissal. hasExp() chooses between a
 * congratulation variant, which shows the experience gain and plays the win sound, and a
 * consolation text. The avatar and the answer are filled in both cases. A tap anywhere on the root
 * layout dismisses the popup early.
 */
package com.sohu.qfgame.playguess.dialog;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgamebase.utils.SoundManager;

import gameres.R;

import image.ImageLoader;

/**
 * 玩家
 * 在用户答案正确、错误时弹出提示
 */
public class UserShowResultDialog extends BaseGuessDialog {
    private TextView topText;               //弹框上方的文字描述
    private ImageView faceImage;            //头像
    private TextView answerText;            //“答案：xx”
    private TextView noteText;              //猜对或猜错的提示
    private ViewGroup starsLayout;          //祝贺版的星星背景
    private GameBroadcastMessage.AnswerInfo result; //答题结果
    private ViewGroup layout;

    public UserShowResultDialog(BaseGuessFragment fragment, GameBroadcastMessage.AnswerInfo result) {
        super(fragment, R.layout.game_dialog_detail_show);
        // result must be assigned before initViews, which reads it in every branch.
        this.result = result;
        initViews();
    }


    /**
     * 弹框铺满整个窗口
     */
    private void setFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }


    @Override
    public void show() {
        // The window attributes are changed after super.show(), so the sizing applies to the
        // window that is showing; dismissAfter then receives 5 * 1000 = 5000.
        super.show();
        setFullScreen();
        dismissAfter(5 * 1000);
    }

    private void initViews() {
        topText = (TextView)findViewById(R.id.game_top);
        starsLayout = (ViewGroup)findViewById(R.id.game_xingxing);
        faceImage = (ImageView)findViewById(R.id.game_face);
        answerText = (TextView)findViewById(R.id.game_answer);
        noteText = (TextView)findViewById(R.id.game_note);
        layout = (ViewGroup)findViewById(R.id.game_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The selected state on both the title and the stars background follows hasExp(), which
        // lets state-based drawables in the layout switch with the result.
        topText.setSelected(result.hasExp());
        starsLayout.setSelected(result.hasExp());
        if (result.hasExp()) {  //回答正确，祝贺版
            topText.setText("恭喜你");
            // For example, a getExp2() of 10 renders 猜对啦，经验值 +10 ！ with +10 in yellow and enlarged
            // by the two nested big tags; %d needs an integral value.
            noteText.setText(Html.fromHtml(
                    String.format("猜对啦，经验值 <font color=\"#ffd823\">+<big><big>%d</big></big></font> ！",
                    result.getExp2())));
            SoundManager.getInstance().play(R.raw.win);
        } else {                //回答错误
            topText.setText("很遗憾");
            noteText.setText("木有猜对哦，加油！");
        }
        ImageLoader.getInstance().setLoadType(1).displayImage(result.getAvatar3(), faceImage);
        answerText.setText(String.format("答案：%s", result.getAnswer3()));
    }
}
