/*
 * Lets the user pick one of four options, start an ask with it, and then run a 180-second
 * countdown before the answer is recorded. selectOption enables the start button, and its first
 * tap calls startAsk, whose successful reply stores askId and seq, marks the quiz as in process in
 * QuizStatistics and calls startCountDown. While isAsking is true the options are locked. A second
 * tap or the timer's end records the answer through QuizStatistics.recordAnswer, and the close
 * button offers loadPublicAnswer followed by overQuiz. Outside a countdown, closing either
 * confirms ending a quiz still in process or closes through callback directly.
 */
package com.valsaro.qfsdkgame.fastanswer.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.utils.NetType;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.valsaro.qfsdkbase.utils.ResourceUtils;
import com.valsaro.qfsdkgame.fastanswer.model.AskDataModel;
import com.valsaro.qfsdkgame.fastanswer.view.FaAnswerDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import com.sohu.daylily.http.ResultCallback;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import com.valsaro.qfsdkgame.fastanswer.manager.QuizStatistics;
import com.sohu.qianfan.R;

import com.valsaro.qfsdkgame.fastanswer.api.QuizApi;

/**
 * Acts as its own click listener for the options, start button, quiz-type link and close button,
 * bracketing each click between NBSEventTraceEngine enter and exit calls.
 */
@NBSInstrumented
public class FaAnchorOralAskFragment extends GameBaseFragment implements View.OnClickListener {
    private static final String TAG = FaAnchorOralAskFragment.class.getSimpleName();
    /**
     * Saved in onAttach and used for toasts, the dialogs and string lookups, including inside the
     * timer and request callbacks.
     */
    private Context context;
    /**
     * askId and seq come from the startAsk reply and are sent again by recordAnswer, openQuizType
     * and loadPublicAnswer.
     */
    private int askId;
    private int seq;
    /**
     * Created only by startCountDown, so it is null until the first ask starts.
     */
    private CountDownTimer countDownTimer;
    private TextView startButton;
    private TextView titleView;
    private TextView goQuizTypeView;
    private RequestManager requestManager = new RequestManager();

    private View rootView;
    /**
     * Options A to D in order, so option n (1 to 4) sits at index n-1.
     */
    private ArrayList<ImageView> optionViews = new ArrayList<>();
    /**
     * -1 means nothing picked yet; selectOption sets 1 to 4, and startAsk sends the current value.
     */
    private int selectedOption = -1;
    /**
     * True from startCountDown until the countdown is stopped by a second tap or runs out; it
     * locks the options and changes what the start and close buttons do.
     */
    private boolean isAsking = false;


    public FaAnchorOralAskFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qfsdk_fa_fragment_anchor_oral_ask, container, false);
        // Returning true consumes touches no child handles, so they don't reach views under the
        // panel.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews is empty here, so this is the only setup, and nothing is requested until the
        // user starts an ask.
        initArguments();
    }

    @Override
    protected void initArguments() {
        rootView.findViewById(R.id.blank_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (callback != null)
                    callback.onClose();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.tv_oral_ask_title);
        titleView.setText(R.string.qfsdk_fa_oral_ask_title_choose_result);

        optionViews.add((ImageView) rootView.findViewById(R.id.iv_select_a));
        optionViews.add((ImageView) rootView.findViewById(R.id.iv_select_b));
        optionViews.add((ImageView) rootView.findViewById(R.id.iv_select_c));
        optionViews.add((ImageView) rootView.findViewById(R.id.iv_select_d));
        for (ImageView optionView : optionViews) {
            optionView.setOnClickListener(this);
        }

        startButton = (TextView) rootView.findViewById(R.id.bt_start_to_ask);
        // The start button begins with no listener and a dimmed look; selectOption later attaches
        // the listener and full colors, so an ask cannot start before an option is chosen.
        startButton.setOnClickListener(null);
        startButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_gold_solid_unclickable);
        startButton.setText(R.string.qfsdk_fa_oral_ask_start);
        // ContextCompat needs an activity here; while detached the layout's own text color stays.
        if (getActivity() != null) {
            startButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white_alpha_50));
        }

        goQuizTypeView = (TextView) rootView.findViewById(R.id.tv_go_quiz_type);
        // The quiz-type link is detached while an ask is starting and reattached on failure or
        // when the answer is recorded early.
        rootView.findViewById(R.id.tv_go_quiz_type).setOnClickListener(this);

        rootView.findViewById(R.id.iv_close_panel).setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_select_a) {
            // Each option tap is ignored while a countdown runs, and the early return still closes
            // the trace bracket.
            if (isAsking) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            selectOption(1);
        } else if (id == R.id.iv_select_b) {
            if (isAsking) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            selectOption(2);
        } else if (id == R.id.iv_select_c) {
            if (isAsking) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            selectOption(3);
        } else if (id == R.id.iv_select_d) {
            if (isAsking) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            selectOption(4);
        } else if (id == R.id.bt_start_to_ask) {
            // With no countdown a tap starts an ask for selectedOption, and the quiz-type link
            // stays disabled until startAsk fails or a second tap records the answer.
            if (!isAsking) {
                goQuizTypeView.setOnClickListener(null);
                startAsk();
            } else {
                // During a countdown the link is reattached first, so it is active again even when
                // the no-network check below returns early.
                goQuizTypeView.setOnClickListener(this);
                // Without a network the answer is not recorded and the countdown keeps running, so
                // the user can tap again later.
                if (NetUtils.getNetType(context) == NetType.NONE) {
                    Toast.makeText(context, R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // Recording here, then cancelling the timer and clearing isAsking, keeps onFinish
                // from recording the same answer a second time.
                QuizStatistics.recordAnswer(askId, 0, 0, seq);
                cancelCountDown();
                isAsking = false;
            }
        } else if (id == R.id.tv_go_quiz_type) {
            QuizStatistics.openQuizType(askId);
        } else if (id == R.id.iv_close_panel) {

            // Three cases: during a countdown the dialog offers loadPublicAnswer, which then ends
            // the quiz; with a quiz in process per QuizStatistics it offers overQuiz; otherwise
            // the panel closes at once when a callback is set.
            if (isAsking) {
                final FaAnswerDialog dialog = new FaAnswerDialog(context, R.string.qfsdk_fa_dialog_quiz_in_process,
                        R.string.qfsdk_fa_dialog_quiz_public_confirm, R.string.qfsdk_fa_dialog_cancel, R.string.qfsdk_fa_dialog_confirm);
                dialog.setDialogListener(new FaAnswerDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        loadPublicAnswer();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (QuizStatistics.isQuizInProcess) {
                final FaAnswerDialog dialog = new FaAnswerDialog(context, R.string.qfsdk_fa_dialog_quiz_over_confirm,
                        R.string.qfsdk_fa_dialog_cancel, R.string.qfsdk_fa_dialog_confirm);
                dialog.setDialogListener(new FaAnswerDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        overQuiz();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                if (callback != null) {
                    callback.onClose();
                }
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Shows option selectedOption as selected and the others as unselected, then enables the start
     * button. A repeat tap on the current option, or a call while detached, changes nothing.
     */
    private void selectOption(int selectedOption) {
        if (getActivity() == null || this.selectedOption == selectedOption) {
            return;
        }

        int size = optionViews.size();
        // Labels run 'a' to 'd' alongside i, so choosing 2 loads qfsdk_fa_ic_a_unselected,
        // qfsdk_fa_ic_b_selected, qfsdk_fa_ic_c_unselected and qfsdk_fa_ic_d_unselected by name
        // through ResourceUtils.getIdentifier.
        char label = 'a';

        for (int i = 1; i <= size; i++) {
            if (i == selectedOption) {
                optionViews.get(i - 1).setImageResource(ResourceUtils.getIdentifier(String.format("@drawable/qfsdk_fa_ic_%s_selected", label), getActivity()));
            } else {
                optionViews.get(i - 1).setImageResource(ResourceUtils.getIdentifier(String.format("@drawable/qfsdk_fa_ic_%s_unselected", label), getActivity()));
            }
            label++;
        }

        // Stored only after the images change, so the repeat check above compares against the
        // option actually shown.
        this.selectedOption = selectedOption;
        startButton.setOnClickListener(this);
        startButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_gold_solid);
        startButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
    }

    /**
     * Starts an ask with the chosen option. Without a network it shows a toast, reattaches the
     * quiz-type link and sends nothing.
     */
    private void startAsk() {
        // The network check is skipped while detached, and the request is then sent anyway.
        if (getActivity() != null && NetUtils.getNetType(getActivity()) == NetType.NONE) {
            Toast.makeText(context, R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
            goQuizTypeView.setOnClickListener(this);
            return;
        }
        final String userId = UserInfoManager.getInstance().getUserId();
        final String token = UserInfoManager.getInstance().getToken();
        // selectedOption is at least 1 here, because the start button has no listener until
        // selectOption runs.
        HttpRequest startAsk = QuizApi.startAsk(userId, 0, 1, selectedOption, token);
        requestManager.startRequest(startAsk, new ResultCallback() {
            @Override
            public void onSuccess(Object o, boolean b) {
                if (o != null) {
                    QfBaseModel model = (QfBaseModel) o;
                    if (model.getStatus() == HttpURLConnection.HTTP_OK) {
                        AskDataModel dataModel = model.getMessageModel(AskDataModel.class);
                        // Only a 200 reply carrying an AskDataModel starts the countdown; any
                        // other reply, and an error, just reattach the quiz-type link.
                        if (dataModel != null) {
                            // 开始答题成功
                            if (!QuizStatistics.isQuizInProcess) {
                                QuizStatistics.isQuizInProcess = true;
                            }
                            askId = dataModel.getAskId();
                            // The ask ID is also written to QuizStatistics.currentAskId, which
                            // overQuiz reads instead of the askId field.
                            QuizStatistics.currentAskId = askId;
                            seq = dataModel.getSeq();

                            titleView.setText(R.string.qfsdk_fa_oral_ask_title_public);
                            // The button shows 180 right away, and the timer's ticks then replace
                            // it with the remaining seconds.
                            startButton.setText(String.format(context.getString(R.string.qfsdk_fa_oral_ask_public), 180 + ""));
                            // 180 seconds is 180000 ms, matching the 180 shown on the button.
                            startCountDown(180 * 1000L);
                            return;
                        }
                    }
                }
                goQuizTypeView.setOnClickListener(FaAnchorOralAskFragment.this);
            }

            @Override
            public void onError(ErrorType errorType) {
                goQuizTypeView.setOnClickListener(FaAnchorOralAskFragment.this);
            }

            @Override
            public void onComplete() {
            }
        }, new QfDefaultResultParser());
    }

    /**
     * Ends the quiz identified by QuizStatistics.currentAskId. Only a 200 reply clears
     * isQuizInProcess, resets currentAskId to 0 and closes through callback; other replies and
     * errors leave the panel and shared state as they are.
     */
    private void overQuiz() {
        String userId = UserInfoManager.getInstance().getUserId();
        String token = UserInfoManager.getInstance().getToken();
        HttpRequest overQuiz = QuizApi.overQuiz(userId, QuizStatistics.currentAskId + "", token);
        requestManager.startRequest(overQuiz, new ResultCallback() {
            @Override
            public void onSuccess(Object o, boolean b) {
                if (o != null) {
                    QfBaseModel model = (QfBaseModel) o;
                    // Logs status and message before the status check, so rejected replies also
                    // appear in the trace.
                    LogUtils.trace(TAG, "anchorOverQuiz onSuccess, status = " + model.getStatus() + "result = " + model.getMessageString());
                    if (model.getStatus() == HttpURLConnection.HTTP_OK) {
                        if (QuizStatistics.isQuizInProcess) {
                            QuizStatistics.isQuizInProcess = false;
                        }
                        QuizStatistics.currentAskId = 0;
                        if (callback != null) {
                            callback.onClose();
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorType errorType) {

            }

            @Override
            public void onComplete() {

            }
        }, new QfDefaultResultParser());
    }

    /**
     * Requests the public answer for askId, then ends the quiz whatever the reply's status, and
     * also after an error. A null result in onSuccess ends nothing.
     */
    private void loadPublicAnswer() {
        final String userId = UserInfoManager.getInstance().getUserId();
        final String token = UserInfoManager.getInstance().getToken();
        HttpRequest getPublicAnswer = QuizApi.getPublicAnswer(askId + "", userId, token);
        requestManager.startRequest(getPublicAnswer, new ResultCallback() {
            @Override
            public void onSuccess(Object o, boolean b) {
                if (o != null) {
                    QfBaseModel model = (QfBaseModel) o;
                    LogUtils.trace(TAG, "getAnchorPublicAnswer onSuccess, status = " + model.getStatus() + "; result = " + model.getMessageString());
                    overQuiz();
                }
            }

            @Override
            public void onError(ErrorType errorType) {
                overQuiz();
            }

            @Override
            public void onComplete() {

            }
        }, new QfDefaultResultParser());
    }

    /**
     * Sets isAsking before anything else, cancels any earlier timer so two never run at once, and
     * ticks once a second.
     */
    public void startCountDown(long millisInFuture) {
        isAsking = true;
        cancelCountDown();
        countDownTimer = new CountDownTimer(millisInFuture, 1000L) {
            @Override
            public void onTick(long millisUntil2Finished) {
                // Integer division drops the fraction: 179400 ms left shows as 179.
                int seconds = (int) (millisUntil2Finished / 1000);
                // Once the fragment has lost its activity the timer cancels itself, so the answer
                // is not recorded from here.
                if (getActivity() == null) {
                    cancelCountDown();
                    return;
                }

                startButton.setText(String.format(context.getString(R.string.qfsdk_fa_oral_ask_public), seconds + ""));
            }

            @Override
            public void onFinish() {
                // isAsking is cleared even while detached, but the answer is recorded and the
                // button text changed only while an activity is attached.
                cancelCountDown();
                isAsking = false;

                //答题结束的Toast
                if (getActivity() != null) {
                    if (NetUtils.getNetType(getActivity()) == NetType.NONE) {
                        // Without a network a toast warns, yet recordAnswer is still called right
                        // after.
                        Toast.makeText(context, R.string.qfsdk_fa_toast_no_net_sys_public_answer, Toast.LENGTH_SHORT).show();
                    }
                    QuizStatistics.recordAnswer(askId, 0, 0, seq);

                    startButton.setText(R.string.qfsdk_fa_oral_ask_public_no_time);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dispatchEvent(Object eventObject) {

    }

    @Override
    public void onTick2(long tick) {
    }

    /**
     * Null-safe because the timer only exists after startCountDown; the field keeps the cancelled
     * timer.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels pending startAsk, loadPublicAnswer and overQuiz requests; a running countdown stops
     * itself on its next tick once getActivity returns null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(requestManager != null) {
            requestManager.cancelAll();
        }
    }
}
