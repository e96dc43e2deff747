/*
 * Lets the user pick one of four server-supplied questions to submit, swap the set for a coin fee,
 * or close. refreshQuestions fetches a set and shows the dialog only when exactly four come back.
 * The change button fetches a replacement set and updates coins. Confirm sends the selected id and
 * closes; on success it updates coins and shows a success layout that closes itself after three
 * seconds. The list is shared with the adapter and refilled in place, with the first entry marked
 * selected each time. Code 106 from submit or change opens the no-money dialog instead of a toast.
 */
package com.sohu.qfgame.playguess.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.bean.CoinBean;
import com.sohu.qfgame.playguess.bean.ListBean;
import com.sohu.qfgame.playguess.bean.QuestionBean;
import com.sohu.qfgamebase.game.BaseGameDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import app.net.ResponseCallback;
import app.util2.DebounceGuard;

import com.sohu.qianfan.R;

import com.sohu.qfgame.playguess.adapter.SendQuestionAdapter;

import com.sohu.qfgame.playguess.manager.AnswerManager;
import com.sohu.qfgame.playguess.service.GameApi;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SendQuestionDialog extends BaseGuessDialog implements View.OnClickListener
{

    private ImageView closeButton;

    private TextView titleView;

    private TextView confirmButton;

    private TextView changeButton;

    private GridView gridView;

    private SendQuestionAdapter adapter;

    private ChooseQuestionDialog.QuestionChooseListener questionChooser;

    private List<QuestionBean> questions;

    /**
     * Fee for a new set, taken from the latest successful load and shown on the change button; it
     * is 0 until then.
     */
    private long changeCost = 0;

    public SendQuestionDialog(BaseGuessFragment fragment)
    {
        super(fragment);
        setContentView(R.layout.game_dialog_send_question);

        initViews();
        setupAdapter();
        bindListeners();
    }

    private void initViews()
    {
        gridView = (GridView) findViewById(R.id.game_choose_list);
        closeButton = (ImageView) findViewById(R.id.game_dialog_close);
        confirmButton = (TextView) findViewById(R.id.game_make_sure_btn);
        changeButton = (TextView) findViewById(R.id.game_change_question);
        titleView = (TextView) findViewById(R.id.game_title_tv);
    }

    private void setupAdapter()
    {
        questions = new ArrayList<>();
        adapter = new SendQuestionAdapter(questions);
        gridView.setAdapter(adapter);

        titleView.setText("选择题目");
    }

    private void bindListeners()
    {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
    }


    /**
     * Only starts the fetch; the dialog appears from the success callback, not from here.
     */
    public void refreshQuestions()
    {
        loadQuestions();
    }

    private void loadQuestions()
    {
        GameApi.fetchQuestions(new ResponseCallback()
        {
            @Override
            public void onSuccess(Object data) throws Exception
            {
                applyQuestions((ListBean) data);
            }


            private void applyQuestions(ListBean responseBean)
            {
                // Any count other than four, including a missing list, only shows a toast. The
                // list, the button and the visibility are left unchanged; for example, three words
                // leave everything as it was and the dialog stays hidden.
                if (responseBean.words == null || responseBean.words.size() != 4)
                {
                    ToastUtil.showToast("题目空空如也");
                }
                else
                {
                    questions.clear();
                    questions.addAll(responseBean.words);
                    // Index 0 exists because the size was just checked to be four; this marks the
                    // first entry as the default pick.
                    questions.get(0).isSelected = true;
                    adapter.notifyDataSetChanged();

                    show();

                    // The fee comes from the same response as the words and is written into the
                    // change button's label as a whole number.
                    changeCost = responseBean.changeCoin;
                    changeButton.setText(String.format("换一批 (%d帆币)", changeCost));
                }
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
        else if (v == changeButton)
        {
            // 不能太快频繁
            if (DebounceGuard.isDebounced(v, 1000))
            {
                // A tap rejected by the one-second debounce returns early, calling the trace exit
                // first so enter and exit stay paired.
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            changeQuestions();
        }
        else if (v == confirmButton)
        {
            // Confirm has its own three-second window. An accepted tap submits the adapter's
            // selected id and closes the dialog at once, before any reply arrives.
            if (DebounceGuard.isDebounced(v, 3000))
            {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            submitQuestion(adapter.getSelectedId());
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Sends the chosen id. Success closes the dialog again, pushes the returned coin values to the
     * answer manager and shows the success layout; code 106 opens the no-money dialog and other
     * codes toast the server message.
     */
    private void submitQuestion(long selectedId)
    {
        GameApi.submitQuestion(selectedId, new ResponseCallback()
        {
            @Override
            public void onSuccess(Object data) throws Exception
            {
                applyPurchase((CoinBean) data);
            }

            private void applyPurchase(CoinBean responseBean)
            {
                dismiss();
                AnswerManager.getInstance().updateCoin((BaseGuessFragment) fragment, responseBean.userCoin, responseBean.coin);
                // Built on the same fragment and not kept in a field; dismissAfter(3000) is the
                // only thing that closes it.
                BaseGameDialog sendSuccess = new BaseGameDialog(fragment, R.layout.game_dialog_send_success);
                sendSuccess.show();

                sendSuccess.dismissAfter(3000);
            }

            @Override
            public void onError(int code, String result) throws Exception
            {
                if (code == 106)
                {
                    new NoMoneyDialog((BaseGuessFragment) fragment).show();
                }
                else
                {
                    ToastUtil.showToast(result);
                }

            }

            @Override
            public void onFail(Throwable throwable)
            {
                super.onFail(throwable);
                ToastUtil.showToast(getContext().getString(R.string.net_error));
            }
        });
    }

    /**
     * Requests a new set. Unlike the first load, success does not call show, and a wrong count
     * shows a different toast. Coins are updated only when exactly four words arrive.
     */
    private void changeQuestions()
    {
        GameApi.changeQuestions(new ResponseCallback()
        {
            @Override
            public void onSuccess(Object data) throws Exception
            {
                applyRefreshedQuestions((ListBean) data);
            }

            private void applyRefreshedQuestions(ListBean responseBean)
            {
                if (responseBean.words == null || responseBean.words.size() != 4)
                {
                    ToastUtil.showToast("服务器错误");
                }
                else
                {
                    questions.clear();
                    questions.addAll(responseBean.words);
                    questions.get(0).isSelected = true;
                    adapter.notifyDataSetChanged();
                    // Coin values come from the change response itself; changeCost is not
                    // refreshed here, so the button keeps the fee from the last load.
                    AnswerManager.getInstance().updateCoin((BaseGuessFragment) fragment, responseBean.userCoin, responseBean.coin);

                }
            }

            @Override
            public void onError(int code, String result) throws Exception
            {
                if (code == 106)
                {
                    new NoMoneyDialog((BaseGuessFragment) fragment).show();
                }
                else
                {
                    ToastUtil.showToast(result);
                }

            }

            @Override
            public void onFail(Throwable throwable)
            {
                super.onFail(throwable);
                ToastUtil.showToast(getContext().getString(R.string.net_error));
            }
        });
    }

}
