/*
 * Collects a guess for the current question and submits it, first going through a join-and-pay
 * step when the answer manager's state requires it. In state 2, show opens a join dialog whose
 * confirm buys entry for the current question; only a successful purchase sets state 0 and reveals
 * this dialog with the keyboard. In any other state, show clears the input and reveals the dialog
 * directly. The answer manager is shared state: this class reads the price, the state and the
 * current question from it, and its callbacks write the state and coin values back.
 */
package com.sohu.qfgame.playguess.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.bean.AnswerBean;
import com.sohu.qfgame.playguess.bean.CoinBean;
import com.sohu.qianfan.base.util.ToastUtil;
import app.net.ResponseCallback;
import app.util2.KeyboardUtil;
import com.sohu.qfgamebase.utils.SoundManager;

import com.sohu.qianfan.R;

import com.sohu.qfgame.playguess.message.GuessMessage;

import com.sohu.qfgame.playguess.manager.AnswerManager;
import com.sohu.qfgame.playguess.service.GameApi;

@NBSInstrumented
public class SendAnswerDialog extends BaseGuessDialog implements View.OnClickListener
{

    private TextView titleView;

    private EditText answerInput;

    private ImageView closeButton;

    private TextView confirmButton;

    private int coinCost;

    /**
     * Instance from getInstance, cached at setup; the state reads and writes in the callbacks go
     * through this reference.
     */
    private AnswerManager store;

    private MakeSureJoinDialog joinDialog;

    public SendAnswerDialog(BaseGuessFragment fragment)
    {
        super(fragment, R.layout.game_dialog_send_answer);

        setupViews();
    }

    private void setupViews()
    {
        store = AnswerManager.getInstance();

        coinCost = store.getPrice();

        closeButton = (ImageView) findViewById(R.id.game_dialog_close);
        confirmButton = (TextView) findViewById(R.id.game_make_sure_btn);
        answerInput = (EditText) findViewById(R.id.game_answer);
        titleView = (TextView) findViewById(R.id.game_title_tv);

        titleView.setText("请根据主播表演猜词");

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void show()
    {
        // state 2: the user has to confirm joining (and paying) before answering
        if (store.getState() == 2)
        {
            // Kept in a field so dismiss can close it too; a new join dialog is built on every
            // show in state 2.
            joinDialog = new MakeSureJoinDialog(((BaseGuessFragment) fragment), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The purchase runs asynchronously. The join dialog closes as soon as the
                    // request is sent, and this dialog stays hidden until the success callback
                    // reveals it.
                    GameApi.purchaseAnswer(store.getCurrentQuestion().qid, new ResponseCallback()
                    {
                        @Override
                        public void onSuccess(Object data) throws Exception
                        {
                            super.onSuccess(data);
                            applyCoinResult((CoinBean) data);
                        }

                        private void applyCoinResult(CoinBean responseBean)
                        {
                            // State 0 is written before the input is revealed, so a later show
                            // goes straight to the input instead of asking to join again.
                            store.setState(0);
                            store.updateCoin((BaseGuessFragment) fragment, responseBean.userCoin, responseBean.coin);
                            showInputAndFocus();
                        }

                        @Override
                        public void onError(int code, String result) throws Exception
                        {
                            super.onError(code, result);
                            // The state is reset to 2 first, so for most codes the next show asks
                            // to join again. With 117 the state becomes 0 and no toast appears, so
                            // the next show opens the input directly.
                            store.setState(2);
                            if (code == 117)
                            {
                                store.setState(0);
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
                            // A network failure also puts the state back to 2, so the join step is
                            // required again.
                            store.setState(2);
                            ToastUtil.showToast(getContext().getString(R.string.net_error));
                        }
                    });
                    dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            joinDialog.show();
        }
        else
        {
            // Clearing happens only on this direct path; after a purchase the input keeps whatever
            // text it had.
            answerInput.setText("");
            showInputAndFocus();
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Closing this dialog also closes a join prompt still on screen, so the prompt does not
        // stay open on its own.
        if (joinDialog != null && joinDialog.isShowing())
        {
            joinDialog.dismiss();
        }
    }

    /**
     * Calls the base show, not the override, so the state check is skipped and no second join
     * dialog is created.
     */
    private void showInputAndFocus()
    {
        super.show();

        // Focus and keyboard are posted with a 100 ms delay, so they run after the base show has
        // returned.
        answerInput.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                answerInput.requestFocus();
                KeyboardUtil.showKeyboard(getContext(), answerInput);
            }
        }, 100);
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
            String answer = answerInput.getText().toString().trim();
            // An empty or all-space entry is rejected with a toast and no request is sent. The
            // trace exit is called before this early return to keep enter and exit paired.
            if (TextUtils.isEmpty(answer))
            {
                ToastUtil.showToast("请输入猜词内容");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // The dialog is dismissed right after the request is sent, before any reply. On
            // success it is dismissed again and a sound plays; only a correct answer also sends
            // the fragment a message built with 2.
            GameApi.submitAnswer(AnswerManager.getInstance().getCurrentQuestion().qid, answer, new ResponseCallback()
            {
                @Override
                public void onSuccess(Object data) throws Exception
                {
                    applyAnswerResult((AnswerBean) data);
                }

                private void applyAnswerResult(AnswerBean responseBean)
                {
                    dismiss();
                    // Only a value of exactly 1 takes the right-answer path; anything else, such
                    // as 0, plays the wrong-answer sound.
                    if (responseBean.isCorrect == 1)
                    {
                        ((BaseGuessFragment) fragment).dispatchMessage(new GuessMessage(2));
                        SoundManager.getInstance().play(R.raw.answer_right);
                    }
                    else
                    {
                        SoundManager.getInstance().play(R.raw.answer_wrong);
                    }
                }

                @Override
                public void onError(int code, String result) throws Exception
                {
                    ToastUtil.showToast(result);
                    // Code 116 puts the state back to 2, so the next show asks to join and pay
                    // again; other codes only toast.
                    if (code == 116)
                    {
                        store.setState(2);
                    }
                }

                @Override
                public void onFail(Throwable throwable)
                {
                    super.onFail(throwable);
                    ToastUtil.showToast(getContext().getString(R.string.net_error));
                }
            });

            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
