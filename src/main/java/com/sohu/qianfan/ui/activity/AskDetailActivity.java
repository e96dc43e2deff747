/*
 * Question-detail screen for a question-type item, using the shared detail base class. onCreate
 * sets the screen title text and question type "1", then runs the base class's view and data
 * setup. When details arrive, the answer button is hidden if the viewer is the asker. Tapping the
 * answer button either sends a guest to login, tells a user who already answered, or starts the
 * invite check.
 */
package com.sohu.qianfan.ui.activity;

import app.stat.PlayParams;
import app.stat.StatReporter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.QuestionDetailBean;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util.UserPrefs;


/**
 * 提问详情
 */
@NBSInstrumented
public class AskDetailActivity extends BaseQuestionDetailsActivity {
    private static final String TAG = AskDetailActivity.class.getSimpleName();


    public static void start(Context context, String questionId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, AskDetailActivity.class));
        intent.putExtra("question_id", questionId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two fields are assigned before initView and initData, so both calls see this
        // screen's values.
        launchTime = getString(R.string.true_words);
        questionType = "1";
        initView();
        initData();
    }

    @Override
    protected void showQuestionDetail(QuestionDetailBean questionDetailBean) {
        super.showQuestionDetail(questionDetailBean);

        if (headerLayout != null && questionDetailBean != null) {
            QuestionDetailBean.QuestionBean questionBean = questionDetailBean.getQuestion();
            // Compares the logged-in user id with the question's uid; for the asker, the answer
            // button disappears and cannot be tapped.
            if (UserPrefs.getUserId().equals(questionBean.getUid())){
                answerButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first for every view; only the answer button gets extra
        // handling here.
        NBSEventTraceEngine.onClickEventEnter(v,this); super.onClick(v);
        switch (v.getId()) {
            case R.id.i_to_answer:
                if (!UserPrefs.isLoggedIn()) {
                    // A guest tap reports event 102015 with the question id and type and a "3"
                    // argument, then opens the login dialog; nothing else happens for that tap.
                    StatReporter.sendSvideo(102015,
                            PlayParams.buildParamsNoMid(null, null, questionId, questionType),
                            new String[]{"3"});
                    LoginActivityDialog.startLoginActivity(mContext);
                    break;
                }
                // An isAnswer value of 1 marks the question as already answered by this user. Any
                // other value proceeds to checkInvite.
                if (question.getIsAnswer() == 1) {
                    ToastUtil.show("你已经回答过该问题啦～");
                    break;
                } else {
                    checkInvite();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
