/*
 * Shows a panel with a grid of quiz types loaded from the server, with a loading view that becomes
 * an error view and retries when tapped. onViewCreated binds views, shows loading and sends the
 * type-list request, and the response either fills the grid through QuizTypeAdapter or shows the
 * error state. Closing the panel while QuizStatistics reports a quiz in progress asks for
 * confirmation first. Confirming sends a reset request, and only a 200 response clears the shared
 * QuizStatistics fields and closes the panel through the callback.
 */
package com.valsaro.qfsdkgame.fastanswer.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.view.BlackLoadingView;
import com.valsaro.qfsdkgame.fastanswer.model.AskTypeDataModel;
import com.valsaro.qfsdkgame.fastanswer.view.FaAnswerDialog;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import com.valsaro.qfsdkgame.fastanswer.adapter.QuizTypeAdapter;

import com.valsaro.qfsdkgame.fastanswer.api.QuizApi;

import com.sohu.daylily.http.ResultCallback;

import com.valsaro.qfsdkgame.fastanswer.manager.QuizStatistics;
import quiz.R;

@NBSInstrumented
public class FaAnchorQuizTypeFragment extends GameBaseFragment implements View.OnClickListener {

    private static final String TAG = FaAnchorQuizTypeFragment.class.getSimpleName();

    private View rootView;
    private LinearLayout container;
    private BlackLoadingView loadingView;
    private GridView gridView;
    private QuizTypeAdapter adapter;

    /**
     * One manager carries both the type-list request and the reset request, so onDestroy can
     * cancel either one.
     */
    private RequestManager requestManager = new RequestManager();

    /**
     * Set through setInitAnswer; it is passed to the adapter when the list arrives and sent as a
     * string in the reset request.
     */
    private int initAnswer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qfsdk_fa_fragment_choose_quiz_type, container, false);

        // 拦截触摸事件，不向下层传递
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

        // initArguments must run first because showLoading and the response callbacks use the
        // container and loading views it looks up.
        initArguments();
        showLoading();
        initViews();
    }

    @Override
    protected void initArguments() {
        // Tapping the blank area closes the panel at once, without the confirmation that the hide
        // button asks for during a quiz.
        rootView.findViewById(R.id.blank_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (callback != null) {
                    callback.onFinish();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        container = (LinearLayout) rootView.findViewById(R.id.container_choose_quiz_type);
        gridView = (GridView) rootView.findViewById(R.id.gv_quiz_type);
        loadingView = (BlackLoadingView) rootView.findViewById(R.id.loading_progress_bar);
        // Tapping the loading or error view shows loading again and resends the type-list request.
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                retry();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Both buttons are handled by this fragment's onClick.
        rootView.findViewById(R.id.tv_go_oral_ask).setOnClickListener(this);
        rootView.findViewById(R.id.iv_hide_panel).setOnClickListener(this);

    }

    /**
     * The grid reads this value only when its adapter is built in the response callback, so a
     * later call changes only the reset request.
     */
    public void setInitAnswer(int answer) {
        initAnswer = answer;
    }

    @Override
    protected void initViews() {
        // User id and token are read on every call, so a retry sends the current credentials.
        DaylilyRequest request = QuizApi.getQuizTypes(UserInfoManager.getInstance().getUserId(), UserInfoManager.getInstance().getToken());
        requestManager.startRequest(request, new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean isCached) {
                // A null parsed result is handled like a bad status: the error view with the
                // network flag set to true.
                if (result == null) {
                    showLoadError(true);
                    return;
                }

                QfBaseModel model = (QfBaseModel) result;
                // Only status 200 with a non-empty type list shows the grid. Another status or an
                // empty list shows the load error.
                if (model.getStatus() == 200) { //成功
                    AskTypeDataModel data = model.getMessageModel(AskTypeDataModel.class);
                    // When the response arrives after the fragment has left its activity,
                    // getActivity is null and the code falls through to the error state.
                    if (getActivity() != null && data != null) {
                        if (data.getTypes() != null && data.getTypes().size() > 0) {
                            adapter = new QuizTypeAdapter(getActivity(), data.getTypes(), initAnswer);
                            gridView.setAdapter(adapter);
                            showContent();
                            return;
                        }
                    }
                }
                showLoadError(true);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onError(ErrorType errorType) {
                // A transport error passes false as the network flag, unlike the bad-response
                // paths above, which pass true.
                showLoadError(false);
            }
        }, new QfDefaultResultParser());

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        // This only resets QuizStatistics and does not close the panel.
        if (id == R.id.tv_go_oral_ask) {
            QuizStatistics.reset();
        } else if (id == R.id.iv_hide_panel) {
            // During a quiz, closing needs confirmation and a successful reset. Otherwise the
            // panel closes at once.
            if (QuizStatistics.isQuizInProcess) {
                if (getActivity() != null) {
                    final FaAnswerDialog dialog = new FaAnswerDialog(getActivity(), R.string.qfsdk_fa_dialog_quiz_over_confirm, R.string.qfsdk_fa_dialog_cancel, R.string.qfsdk_fa_dialog_confirm);

                    dialog.setDialogListener(new FaAnswerDialog.DialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // The dialog is dismissed without waiting for the response, and the
                            // panel closes later only if the reset returns 200.
                            resetQuizState();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                if (callback != null) {
                    callback.onFinish();
                }
            }

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Sends a reset with the current user, initAnswer and token. A null result, a non-200 status,
     * an error or a cancel leaves the panel open with no message.
     */
    private void resetQuizState() {
        final String userId = UserInfoManager.getInstance().getUserId();
        final String token = UserInfoManager.getInstance().getToken();

        DaylilyRequest request = QuizApi.resetQuiz(userId, initAnswer + "", token);
        requestManager.startRequest(request, new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                if (result == null) {
                    return;
                }

                QfBaseModel baseModel = (QfBaseModel) result;

                if (baseModel.getStatus() == 200) {
                    if (QuizStatistics.isQuizInProcess) {
                        QuizStatistics.isQuizInProcess = false;
                    }
                    // answerCount is zeroed on every 200 response, while the in-process flag is
                    // cleared only when it was set.
                    QuizStatistics.answerCount = 0;
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(ErrorType errorType) {

            }
        }, new QfDefaultResultParser());
    }

    @Override
    public void dispatchEvent(Object event) {

    }

    @Override
    public void onTick2(long curTimeMillis) {

    }

    protected void showContent() {
        loadingView.setVisable(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The container and loading view are shown one at a time. The flag tells the loading view
     * whether the failure came from the network.
     */
    protected void showLoadError(boolean isNetAvailable) {
        container.setVisibility(View.GONE);
        loadingView.setIsNetAvailable(isNetAvailable);
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void showLoading() {
        container.setVisibility(View.GONE);
        loadingView.setIsNetAvailable(true);
        loadingView.setVisable(View.VISIBLE);
    }

    /**
     * Must show loading before resending, because initViews does not change the views until a
     * response arrives.
     */
    private void retry() {
        showLoading();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests through the shared manager when the fragment is destroyed.
        if (requestManager != null) {
            requestManager.cancelAll();
        }
    }

}
