/*
 * Lists the user's own questions, fetched from the server, in a grid, or shows an empty-state view
 * when there are none. loadQuestions shows the dialog itself, and only after a successful response
 * has refilled the list, switched between content area and empty view, and set the confirm label.
 * Confirm closes the dialog and sends a message to the owning fragment.
 */
package com.sohu.qfgame.playguess.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.bean.ListBean;
import com.sohu.qfgame.playguess.bean.QuestionBean;
import com.sohu.qianfan.base.util.ToastUtil;
import app.net.ResponseCallback;

import com.sohu.qianfan.R;

import com.sohu.qfgame.playguess.adapter.MyQuestionAdapter;

import com.sohu.qfgame.playguess.message.GuessMessage;

import com.sohu.qfgame.playguess.service.GameApi;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyQuestionDialog extends BaseGuessDialog implements View.OnClickListener
{
    private TextView titleView;

    private ImageView closeButton;

    private TextView confirmButton;

    private GridView questionGrid;

    private TextView emptyView;

    private ViewGroup contentView;

    /**
     * Shared by reference with the adapter and refilled in place, so the adapter sees each new
     * result.
     */
    private List<QuestionBean> questions;

    private MyQuestionAdapter adapter;

    public MyQuestionDialog(BaseGuessFragment fragment)
    {
        super(fragment, R.layout.game_dialog_my_question);

        initViews();
        setupAdapter();
        bindListeners();
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.game_title_tv);
        closeButton = (ImageView) findViewById(R.id.game_dialog_close);
        confirmButton = (TextView) findViewById(R.id.game_make_sure_btn);
        questionGrid = (GridView) findViewById(R.id.game_choose_list);
        emptyView = (TextView) findViewById(R.id.game_my_emptyview);
        contentView = (ViewGroup) findViewById(R.id.game_show_content);
    }

    private void setupAdapter()
    {
        titleView.setText("我的题目");
        questions = new ArrayList<>();
        adapter = new MyQuestionAdapter(questions);
        questionGrid.setAdapter(adapter);
    }

    private void bindListeners()
    {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    /**
     * Fetches asynchronously. An error code toasts the server's message and a network failure
     * toasts a generic error string; in both cases the dialog is not shown.
     */
    public void loadQuestions()
    {
        GameApi.loadMyQuestions(new ResponseCallback()
        {
            @Override
            public void onSuccess(Object data) throws Exception
            {
                applyQuestionList((ListBean) data);
            }

            private void applyQuestionList(ListBean responseBean)
            {
                // Cleared before the null check, so a response with no words leaves an empty list
                // rather than the previous result.
                questions.clear();
                if (responseBean.words != null && !responseBean.words.isEmpty())
                {
                    questions.addAll(responseBean.words);
                }

                // Both visibilities and the label come from one emptiness test, so exactly one of
                // the grid area and the empty view is visible. Zero questions shows only the empty
                // view with the first label; one or more shows only the grid with the second
                // label.
                contentView.setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
                confirmButton.setText(questions.isEmpty() ? "我来出题" : "继续出题");

                adapter.notifyDataSetChanged();

                // Showing comes last, after the list, visibilities and label are all set.
                show();
            }

            @Override
            public void onError(int code, String result) throws Exception
            {
                ToastUtil.showToast(result);
            }

            @Override
            public void onFail(Throwable throwable)
            {
                super.onFail(throwable);
                ToastUtil.showToast(getContext().getString(R.string.net_error));
            }
        });
    }


    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == closeButton)
        {
            dismiss();
        }
        else if (v == confirmButton)
        {
            // Closes first, then hands the fragment a message built with 3; this dialog does
            // nothing else with that value.
            dismiss();

            ((BaseGuessFragment) fragment).dispatchMessage(new GuessMessage(3));
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
