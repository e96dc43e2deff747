/*
 * Challenge-detail screen built on the shared question-detail base class. onCreate sets the
 * challenge title text and question type "2" before the base view and data setup. A tap on the
 * answer button sends a guest to login with a stat report. A user who has already responded gets a
 * toast, and anyone else goes straight to startPublish, with no invite check.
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
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util.UserPrefs;


/**
 * 挑战详情界面
 */
@NBSInstrumented
public class ChallengeActivity extends BaseQuestionDetailsActivity {
    private static final String TAG = ChallengeActivity.class.getSimpleName();


    public static void start(Context context, String questionId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, ChallengeActivity.class));
        intent.putExtra("question_id", questionId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initView and initData so those base calls use the challenge values.
        launchTime = getString(R.string.big_challenge);
        questionType = "2";
        initView();
        initData();
    }


    @Override
    public void onClick(View v) {
        // The base click handling runs first for every tapped view.
        NBSEventTraceEngine.onClickEventEnter(v,this); super.onClick(v);
        switch (v.getId()) {
            case R.id.i_to_answer:
                if (!UserPrefs.isLoggedIn()) {
                    // Reports event 102015 with the question id and type "2" before opening login,
                    // so guest taps are counted separately from the other screen's type "1".
                    StatReporter.sendSvideo(102015,
                            PlayParams.buildParamsNoMid(null, null, questionId, questionType),
                            new String[]{"3"});
                    LoginActivityDialog.startLoginActivity(mContext);
                    break;
                }
                // An isAnswer value of 1 means a response already exists. Otherwise publishing
                // starts directly.
                if (question.getIsAnswer() == 1) {
                    ToastUtil.show("你已经回应过该挑战啦");
                    break;
                } else {
                    startPublish();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
