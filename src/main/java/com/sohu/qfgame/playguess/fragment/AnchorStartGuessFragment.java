/*
 * Anchor's pre-game page: it fetches the audience-submitted question list and shows either an
 * animated choose button with the count or an empty state, handing the list to a
 * ChooseQuestionDialog. Tapping the button opens the dialog, refetching first if the dialog holds
 * no questions. Picking a question posts it with GameApi.chooseQuestion; on success, a WordBean is
 * stored in the shared AnswerManager and this page is replaced with AnchorPlayGuessFragment.
 * questionDialog is created in initData before the first request, because every list response
 * feeds it through showQuestions, and onNotify triggers a refetch.
 */
package com.sohu.qfgame.playguess.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.bean.ListBean;
import com.sohu.qfgame.playguess.bean.QuestionBean;
import com.sohu.qfgame.playguess.bean.WordBean;
import com.sohu.qfgame.playguess.dialog.ChooseQuestionDialog;
import com.sohu.qfgame.playguess.dialog.RuleDialog;
import com.sohu.qfgamebase.game.GameCallback;
import com.sohu.qianfan.base.util.ToastUtil;
import app.net.ResponseCallback;
import app.util2.DebounceGuard;

import gameres.R;

import com.sohu.qfgame.playguess.manager.AnswerManager;
import com.sohu.qfgame.playguess.service.GameApi;

import java.util.List;

/**
 * 主播开始游戏之前的页面
 */
public class AnchorStartGuessFragment extends BaseGuessFragment implements View.OnClickListener {
    private ImageView chooseButton;         //“转圈”的按钮
    private TextView ruleText;              //“玩法”
    private TextView noteText;              //题目数量
    /**
     * Holds the latest list passed to setQuestions; onChooseClick asks it whether that list is
     * empty.
     */
    private ChooseQuestionDialog questionDialog;


    public static AnchorStartGuessFragment newInstance() {
        AnchorStartGuessFragment fragment = new AnchorStartGuessFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_fragment_choose_question, container, false);
    }

    @Override
    protected void initView(View root) {
        chooseButton = (ImageView)root.findViewById(R.id.game_choose_btn);
        ruleText = (TextView)root.findViewById(R.id.game_rule);
        noteText = (TextView)root.findViewById(R.id.game_choose_note);
    }


    @Override
    protected void initData() {
        questionDialog = new ChooseQuestionDialog(AnchorStartGuessFragment.this);
        questionDialog.setChooseListener(new ChooseQuestionDialog.QuestionChooseListener() {
            @Override
            public boolean onQuestionSelected(final QuestionBean question) {
                // A null selection sends nothing but still returns true.
                if (question != null) {
                    GameApi.chooseQuestion(
                        question.id,
                        new ResponseCallback<String>(){
                            @Override
                            public void onSuccess(String model) throws Exception {
                                handleWordSuccess(model);
                            }

                            public void handleWordSuccess(String id) throws Exception{
                                // The response string is not used; the WordBean is built from the
                                // selected question's userName, id and name, which
                                // AnchorPlayGuessFragment later reads back from AnswerManager.
                                WordBean word = new WordBean(
                                    "",
                                    question.userName,
                                    question.id,
                                    question.name
                                );
                                //设置答案管理器中的词信息
                                AnswerManager.getInstance().setWord(word);
                                // The word is stored before startPlay because the play page reads
                                // it from AnswerManager in its initData.
                                startPlay();
                            }

                            @Override
                            public void onError(int errno, String msg) throws Exception {
                                // A server-side error only shows its message, and the page stays
                                // where it is.
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onFail(Throwable ex) {
                                super.onFail(ex);
                                showNetError();
                            }
                        });
                }
                return true;
            }
        });
        requestList();
    }

    @Override
    public void setCallback(GameCallback listener) {
    }

    @Override
    protected void loadData() {
        // Click listeners are attached here, so taps reach onClick only once loadData has run.
        chooseButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
    }


    private void requestList() {
        // Any error or failure falls back to the empty state without a toast, unlike the refetch
        // in onChooseClick.
        GameApi.getQuestionList(new ResponseCallback<ListBean>() {
            @Override
            public void onSuccess(ListBean model) throws Exception {
                handleListSuccess(model);
            }

            public void handleListSuccess(ListBean model) throws Exception{
                showQuestions(model.words);
            }

            @Override
            public void onErrorOrFail() {
                showEmpty();
            }
        });
    }

    /**
     * 展示题目界面
     */
    private void showQuestions(List<QuestionBean> list) {
        // There are three outcomes. A null list shows the empty state and leaves the dialog's list
        // unchanged. An empty list shows the empty state but still replaces the dialog's list. A
        // non-empty list starts the animation; with 5 questions, the note reads 观众已提供5个题目.
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                // The drawable is set before getDrawable, so the cast reads the new resource,
                // which must be an AnimationDrawable or the cast throws ClassCastException.
                chooseButton.setImageResource(R.drawable.game_select_bg_anim);
                chooseButton.setVisibility(View.VISIBLE);
                AnimationDrawable cutdown = (AnimationDrawable) chooseButton.getDrawable();
                cutdown.start();
                noteText.setText(Html.fromHtml(String.format("观众已提供<font color=\"#ffda22\">%d</font>个题目", size)));
            } else {
                showEmpty();
            }
            questionDialog.setQuestions(list);
        } else {
            showEmpty();
        }
    }

    private void showEmpty() {
        // Setting the static icon replaces any running animation drawable; the button is made
        // visible in both states.
        chooseButton.setVisibility(View.VISIBLE);
        chooseButton.setImageResource(R.drawable.game_ic_no_question);
        noteText.setText("题目空空如也，呼叫观众出题吧！");
    }

    @Override
    public void onClick(View v) {
        if (v == chooseButton) {
            // A click that DebounceGuard reports within its 1000 window returns early, so rapid
            // taps don't stack dialogs or list requests.
            if (DebounceGuard.isDebounced(v, 1000)) {
                return;
            }
            onChooseClick();
        } else if (v == ruleText) {
            RuleDialog.showRuleDialog(AnchorStartGuessFragment.this);
        }
    }


    private void onChooseClick() {
        // The list is refetched only when the dialog has no questions; otherwise the held list is
        // shown without a request.
        if (questionDialog.isQuestionListEmpty()) {
            GameApi.getQuestionList(new ResponseCallback<ListBean>() {
                @Override
                public void onSuccess(ListBean model) throws Exception {
                    handleListSuccess(model);
                }

                public void handleListSuccess(ListBean model) throws Exception {
                    showQuestions(model.words);
                    // A null or non-empty list opens the dialog. A non-null empty list shows only
                    // the empty state.
                    if (model.words==null || !model.words.isEmpty()) {    //没有题目列表时也打开选题弹框
                        questionDialog.show();
                    }
                }

                @Override
                public void onErrorOrFail() {
                    // Failure on this path both shows the empty state and toasts the network
                    // error.
                    showEmpty();
                    ToastUtil.show(activity.getString(R.string.net_error));
                }
            });
        } else {
            questionDialog.show();
        }
    }

    private void startPlay() {
        // newInstance passes false for hasShowTime, unlike the in-progress path in
        // PlayGuessFragment.
        AnchorPlayGuessFragment fragment = AnchorPlayGuessFragment.newInstance();
        replaceFragment(fragment, PlayGuessFragment.rootContentId);
    }

    /**
     * 调用后台获取题目列表
     */
    @Override
    public void onNotify() {
        // A refetch replaces both the shown count and the dialog's list through showQuestions.
        requestList();
    }
}
