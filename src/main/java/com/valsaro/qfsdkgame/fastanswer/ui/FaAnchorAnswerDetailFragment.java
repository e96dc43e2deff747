/*
 * Shows how many answers each of options A to D received for one quiz question, and lets the user
 * go to the next question, open the quiz-type screen, or end the quiz. setQuizParams must run
 * before the view is created, because initArguments puts questionNumber into the title and
 * initViews sends quizId in the QuizApi.getPublicAnswer request. onViewCreated wires the views,
 * shows the loading view, then starts that request. Its callback either fills the four bars
 * through showResult and shows the content, or shows the error state, where a tap reloads. Ending
 * the quiz goes through a confirm dialog and overQuiz, which on success resets the shared
 * QuizStatistics state and closes through callback.
 */
package com.valsaro.qfsdkgame.fastanswer.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.view.BlackLoadingView;
import com.valsaro.qfsdkgame.fastanswer.model.AnswerPublicDataModel;
import com.valsaro.qfsdkgame.fastanswer.view.FaAnswerDialog;
import com.valsaro.qfsdkgame.fastanswer.view.VerticalGradientBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import com.sohu.daylily.http.ResultCallback;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import com.valsaro.qfsdkgame.fastanswer.manager.QuizStatistics;

import com.sohu.qianfan.R;

import com.valsaro.qfsdkgame.fastanswer.api.QuizApi;

/**
 * Acts as its own click listener for the next-question, quiz-type and close controls, while the
 * blank area and loading view get separate anonymous listeners. Every click handler brackets its
 * work between NBSEventTraceEngine enter and exit calls.
 */
@NBSInstrumented
public class FaAnchorAnswerDetailFragment extends GameBaseFragment implements View.OnClickListener {
    private static final String TAG = FaAnchorAnswerDetailFragment.class.getSimpleName();
    private View rootView;
    private LinearLayout conditionContainer;
    /**
     * Holds the A, B, C and D bars in that order, so index i-1 is option i in showResult.
     */
    private ArrayList<VerticalGradientBar> progressBars = new ArrayList<>();
    private BlackLoadingView loadingView;
    /**
     * One manager per fragment carries both the public-answer and the end-quiz requests, which
     * lets onDestroy cancel them together.
     */
    private RequestManager requestManager = new RequestManager();

    /**
     * quizId, mode, seq and questionNumber stay 0 until setQuizParams sets them.
     */
    private int quizId;
    private int mode;
    private int seq;
    private int questionNumber;

    public FaAnchorAnswerDetailFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qfsdk_fa_fragment_answer_condition, container, false);
        // Returning true consumes touches that no child handles, so they stop at this panel
        // instead of reaching views under it.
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
        // The order matters: initArguments looks up the container and loading view that
        // showLoading switches, and initViews starts a request whose callback uses them.
        initArguments();
        showLoading();
        initViews();
    }

    @Override
    protected void initArguments() {
        // Tapping the blank area closes the panel only when a callback has been set; otherwise the
        // tap is ignored.
        rootView.findViewById(R.id.blank_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (callback != null)
                    callback.onClose();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        conditionContainer = (LinearLayout) rootView.findViewById(R.id.container_answer_condition);
        loadingView = (BlackLoadingView) rootView.findViewById(R.id.loading_progress_bar);
        // A tap on the loading view, shown in the error state, runs reload, which shows loading
        // again and repeats the request.
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                reload();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ((TextView)rootView.findViewById(R.id.tv_seq_title)).setText(String.format(getString(R.string.qfsdk_fa_quiz_result_detail_title), questionNumber));
        // Clearing first keeps exactly four bars in A-to-D order if this runs again for a new
        // view.
        progressBars.clear();
        progressBars.add((VerticalGradientBar) rootView.findViewById(R.id.iv_a_proportion));
        progressBars.add((VerticalGradientBar) rootView.findViewById(R.id.iv_b_proportion));
        progressBars.add((VerticalGradientBar) rootView.findViewById(R.id.iv_c_proportion));
        progressBars.add((VerticalGradientBar) rootView.findViewById(R.id.iv_d_proportion));

        rootView.findViewById(R.id.tv_next_question).setOnClickListener(this);
        rootView.findViewById(R.id.tv_go_quiz_type).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close_panel).setOnClickListener(this);
    }

    /**
     * Must be called before onViewCreated; a later call does not change the title already set,
     * only what onClick, overQuiz and a reload send.
     */
    public void setQuizParams(int quizId, int mode, int seq, int questionNumber) {
        this.quizId = quizId;
        this.mode = mode;
        this.seq = seq;
        this.questionNumber = questionNumber;
    }

    @Override
    protected void initViews() {
        final String userId = UserInfoManager.getInstance().getUserId();
        final String token = UserInfoManager.getInstance().getToken();
        // quizId is sent as a decimal string together with the current user ID and token.
        HttpRequest getAnswerPublicData = QuizApi.getPublicAnswer(quizId + "", userId, token);
        requestManager.startRequest(getAnswerPublicData, new ResultCallback() {
            @Override
            public void onSuccess(Object o, boolean b) {
                // Content is shown only when the parsed model is non-null, has HTTP 200 status and
                // carries an AnswerPublicDataModel; any other reply falls through to
                // showError(true).
                if (o != null) {
                    QfBaseModel model = (QfBaseModel) o;
                    if (model.getStatus() == HttpURLConnection.HTTP_OK) {
                        AnswerPublicDataModel resultModel = model.getMessageModel(AnswerPublicDataModel.class);
                        if (resultModel != null) {
                            showResult(resultModel);
                            showContent();
                            return;
                        }
                    }
                }
                showError(true);
            }

            @Override
            public void onError(ErrorType errorType) {
                // A request error shows the error state with false, unlike the bad-reply case
                // above.
                showError(false);
            }

            @Override
            public void onComplete() {

            }
        }, new QfDefaultResultParser());
    }

    /**
     * Fills each bar with its option's share of all answers and marks the option whose number
     * equals getRight (1 to 4) as correct. For counts 3, 1, 0 and 4 the total is 8, so bar A gets
     * 3/8 = 0.375, B 0.125, C 0 and D 0.5, each labelled with its raw count. A right value outside
     * 1 to 4 leaves every bar unmarked.
     */
    private void showResult(AnswerPublicDataModel publicInfo) {
        int[] results = {publicInfo.getNuma(), publicInfo.getNumb(), publicInfo.getNumc(), publicInfo.getNumd()};
        int countTotal = results[0] + results[1] + results[2] + results[3];
        int rightId = publicInfo.getRight();
        for (int i = 1; i <= 4; i++) {
            if (rightId == i) {
                progressBars.get(i - 1).setRight(true);
            } else {
                progressBars.get(i - 1).setRight(false);
            }

            // With no answers at all each bar gets 0 instead of dividing by zero.
            if (countTotal == 0) {
                progressBars.get(i - 1).setProgress(0, results[i - 1] + "");
            } else {
                // Dividing in double before the cast keeps the fraction; int division would give 0
                // for every option holding less than all answers.
                float percentage = (float) ( results[i - 1] * 1d / countTotal);
                progressBars.get(i - 1).setProgress(percentage, results[i - 1] + "");
            }
        }
    }

    @Override
    public void dispatchEvent(Object eventObject) {

    }

    @Override
    public void onTick2(long tick) {

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        // Mode 0 records the next question with no arguments and mode 1 passes seq and quizId; any
        // other mode records nothing.
        if (id == R.id.tv_next_question) {
            if (mode == 0) {
                QuizStatistics.recordNextQuestion();
            } else if (mode == 1) {
                QuizStatistics.recordNextQuestion(seq, quizId);
            }
        } else if (id == R.id.tv_go_quiz_type) {
            QuizStatistics.openQuizType(quizId);
        } else if (id == R.id.iv_close_panel) {
            // The dialog needs an activity, so a close tap while detached does nothing.
            if (getActivity() != null) {
                final FaAnswerDialog dialog = new FaAnswerDialog(getActivity(), R.string.qfsdk_fa_dialog_quiz_over_confirm,
                        R.string.qfsdk_fa_dialog_cancel, R.string.qfsdk_fa_dialog_confirm);
                dialog.setDialogListener(new FaAnswerDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // overQuiz closes the panel itself only on success, so the dialog is
                        // dismissed here whatever the outcome.
                        overQuiz();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    protected void showContent() {
        // setVisable is the loading view's own method; hiding it and showing the container
        // switches from loading to results.
        loadingView.setVisable(View.GONE);
        conditionContainer.setVisibility(View.VISIBLE);
    }

    protected void showError(boolean isNetAvilable) {
        conditionContainer.setVisibility(View.GONE);
        // The flag goes to the loading view as given: true after a bad reply, false after a
        // request error.
        loadingView.setIsNetAvailable(isNetAvilable);
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void showLoading() {
        conditionContainer.setVisibility(View.GONE);
        loadingView.setIsNetAvailable(true);
        loadingView.setVisable(View.VISIBLE);
    }

    public void reload() {
        showLoading();
        initViews();
    }

    /**
     * Ends the quiz for quizId. Only an HTTP 200 reply clears QuizStatistics.isQuizInProcess,
     * resets currentAskId to 0 and closes through callback; any other reply or an error leaves the
     * panel open and the shared state unchanged.
     */
    private void overQuiz() {
        String userId = UserInfoManager.getInstance().getUserId();
        String token = UserInfoManager.getInstance().getToken();
        HttpRequest overQuiz = QuizApi.overQuiz(userId, quizId + "", token);
        requestManager.startRequest(overQuiz, new ResultCallback() {
            @Override
            public void onSuccess(Object o, boolean b) {
                if (o != null) {
                    QfBaseModel model = (QfBaseModel) o;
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
     * Cancelling here covers both the public-answer request and an end-quiz request still in
     * flight.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(requestManager != null) {
            requestManager.cancelAll();
        }
    }
}
