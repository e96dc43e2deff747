/*
 * Runs the audience panel for an anchor's question in two phases chosen by answerRevealed: picking
 * and submitting an option, then seeing the right answer. bindData turns each incoming object (an
 * ask broadcast, server init data or a public answer broadcast) into askMessage, answerMessage,
 * initAnswer, lastAnswer and answerRevealed. initViews then draws the phase. In the pick phase
 * selectOption and the confirm button lead to submitAnswer. In the answer phase showPublicAnswer
 * marks the right option and the user's pick, or fetchAnswerDetail loads both from the server when
 * no ask is held. Later broadcasts reach the same instance through dispatchEvent, which rebinds
 * and redraws once the views exist.
 */
package com.valsaro.qfsdkgame.fastanswer.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.utils.NetType;
import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.valsaro.qfsdkbase.utils.ResourceUtils;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.valsaro.qfsdkbase.view.BlackLoadingView;
import com.valsaro.qfsdkgame.fastanswer.model.AnswerDetailDataModel;
import com.valsaro.qfsdkgame.fastanswer.model.AnswerInitDataModel;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

import java.util.ArrayList;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import com.valsaro.qfsdkgame.fastanswer.api.QuizApi;

import com.sohu.daylily.http.ResultCallback;

import quiz.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播出题后， 观众端的提交答案界面、加载答案界面
 */
@NBSInstrumented
public class FaAudienceOralAnswerFragment extends GameBaseFragment implements View.OnClickListener {

    private static final String TAG = FaAudienceOralAnswerFragment.class.getSimpleName();

    /**
     * newInstance stores each fragment it creates here, replacing the one before.
     */
    private static FaAudienceOralAnswerFragment instance = null;

    private View rootView;
    private TextView titleView;
    private View plateView;
    private BlackLoadingView loadingView;
    private LinearLayout answerLayout;
    private TextView confirmButton;

    /**
     * Filled in A to D order, so option i (1 to 4) is at index i - 1, and the drawable letter is
     * 'a' + (i - 1).
     */
    private ArrayList<ImageView> optionViews = new ArrayList<>();

    private CustomRoomBroadcastMessage.FaAnchorAskBroadcast askMessage;
    private CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast answerMessage;

    /**
     * The option the user submitted (1 to 4), or -1 for none. showAnswerResult uses it to mark a
     * wrong pick.
     */
    private int lastAnswer = -1;
    /**
     * An answer already submitted before the panel opened. A value above 0 locks submission, and a
     * fresh ask sets it to 0.
     */
    private int initAnswer = -1;
    private int selectedOption = -1; //当前已选答案, -1 表示没有选择
    /**
     * confirmed blocks further picks once a submit is accepted or rejected as a duplicate;
     * submitting blocks a second request while one is in flight.
     */
    private boolean confirmed = false;
    private boolean submitting = false;
    private boolean answerRevealed = false;

    private RequestManager requestManager = new RequestManager();
    /**
     * Time in elapsed-realtime milliseconds of the last confirm tap that got past the checks, used
     * for the 1000 ms debounce.
     */
    private long lastClickTime = 0;

    /**
     * Data is bound before any view exists, and onViewCreated's initViews then draws from that
     * state.
     */
    public static FaAudienceOralAnswerFragment newInstance(Object initParam) {
        FaAudienceOralAnswerFragment fragment = new FaAudienceOralAnswerFragment();
        fragment.bindData(initParam);

        instance = fragment;

        return fragment;
    }

    /**
     * True only for a public answer broadcast whose askId and seq both match the held ask. Any
     * other type, a null message or no held ask returns false.
     */
    public boolean isSameQuestion(Object message) {

        if (message == null || !(message instanceof CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) || askMessage == null) {
            return false;
        }

        CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast answerBroadcast = (CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) message;

        if (answerBroadcast.askId == askMessage.askId && answerBroadcast.seq == askMessage.seq) {
            return true;
        } else {
            return false;
        }
    }

    public void bindData(Object object) {
        // A fresh ask clears the previous answer and pick, and the 0 in initAnswer later makes
        // initViews draw every option unselected.
        if (object instanceof CustomRoomBroadcastMessage.FaAnchorAskBroadcast) {
            askMessage = (CustomRoomBroadcastMessage.FaAnchorAskBroadcast) object;
            answerMessage = null;
            lastAnswer = -1;
            initAnswer = 0;
            answerRevealed = false;
        } else if (object instanceof AnswerInitDataModel) {
            AnswerInitDataModel answerInitDataModel = (AnswerInitDataModel) object;
            try {
                // A right value of 0 means the answer is not public yet, so the model is rebuilt
                // as an ask. Otherwise it is rebuilt as an answer broadcast and the held
                // askMessage stays. Both rebuilds parse the model's toString as JSON, and a parse
                // failure is only logged, leaving the earlier fields.
                if (answerInitDataModel.getRight() == 0) {
                    askMessage = new CustomRoomBroadcastMessage.FaAnchorAskBroadcast(new JSONObject(object.toString()));
                    answerMessage = null;
                } else {
                    answerMessage = new CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast(new JSONObject(object.toString()));
                }

                initAnswer = answerInitDataModel.getAnswer();
                // The server's recorded answer becomes both the locked pick and the pick to mark
                // when the answer is shown.
                lastAnswer = initAnswer;

                answerRevealed = answerInitDataModel.getRight() > 0;

            } catch (JSONException e) {
                LogUtils.printStackTrace(e);
            }

        } else if (object instanceof CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) {
            // The held askMessage and lastAnswer stay, so initViews can compare ids and mark the
            // user's pick.
            answerMessage = (CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) object;
            answerRevealed = true;
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qfsdk_fa_fragment_audience_oral_answer, container, false);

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

        initArguments();
        initViews();
    }

    @Override
    protected void initArguments() {

        // Blank area, close button and loading view all go to onClick, and a loading-view tap
        // retries fetchAnswerDetail.
        rootView.findViewById(R.id.blank_area).setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tv_answer_title);
        rootView.findViewById(R.id.iv_close_button).setOnClickListener(this);
        plateView = rootView.findViewById(R.id.rl_plate);
        loadingView = (BlackLoadingView) rootView.findViewById(R.id.loading_progress_bar);
        loadingView.setClickListener(this);
        answerLayout = (LinearLayout) rootView.findViewById(R.id.ll_answer_abcd);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm_answer);
        // The confirm button starts grey with no listener, and only selectOption attaches one.
        confirmButton.setText(R.string.qfsdk_fa_audience_answer_confirm);
        confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_grey_solid);
        confirmButton.setOnClickListener(null);

        optionViews.add((ImageView) rootView.findViewById(R.id.iv_option_1));
        optionViews.add((ImageView) rootView.findViewById(R.id.iv_option_2));
        optionViews.add((ImageView) rootView.findViewById(R.id.iv_option_3));
        optionViews.add((ImageView) rootView.findViewById(R.id.iv_option_4));

        for (ImageView view : optionViews) {
            view.setOnClickListener(this);
        }
    }


    /**
     * Redraws the four option icons for a pick and enables confirm when the pick is real and
     * nothing was submitted before. It does nothing once the answer is revealed or a submit was
     * confirmed, and without a network it shows a toast and leaves the pick unchanged.
     */
    private void selectOption(int opentionIndex) {

        if (getActivity() == null || optionViews.size() == 0 || answerRevealed) {
            return;
        }

        if (confirmed) {
            return;
        }

        if (NetUtils.getNetType(getActivity()) == NetType.NONE) {
            Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
            return;
        }

        final int total = optionViews.size();
        char optionChar = 'a';
        // Example: index 3 gives "qfsdk_fa_ic_c_selected" for the third view and the unselected
        // icons for a, b and d. An index of 0 or -1 draws all four unselected.
        for (int i = 1; i <= total; i++, optionChar++) {
            if (i == opentionIndex) {
                optionViews.get(i - 1).setImageResource(ResourceUtils.getIdentifier(String.format("@drawable/qfsdk_fa_ic_%s_selected", optionChar), getActivity()));
            } else {
                optionViews.get(i - 1).setImageResource(ResourceUtils.getIdentifier(String.format("@drawable/qfsdk_fa_ic_%s_unselected", optionChar), getActivity()));
            }
        }

        // Stored even when 0 or -1, and the check below then stops before enabling confirm.
        selectedOption = opentionIndex;

        if (selectedOption <= 0) {
            return;
        }

        if (initAnswer > 0) { // init 状态， 观众进入前， 已提交过答案 ， 不能主动再点击提交
            return;
        }

        // Turns the button gold and attaches the listener, so a tap on confirm always sends a pick
        // from 1 to 4.
        confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_gold_solid);
        confirmButton.setText(R.string.qfsdk_fa_audience_answer_confirm);
        confirmButton.setOnClickListener(this);

    }


    /**
     * Marks the right option and, if the user's pick differs, marks that pick as wrong. Example:
     * userAnswer 2 and rightAnswer 3 give c the right icon, b the wrong icon ('a' + 1), and a and
     * d unselected. A userAnswer of 0 or -1 leaves only the right option marked.
     */
    private void showAnswerResult(int userAnswer, int rightAnswer) {

        if (getActivity() == null) {
            return;
        }

        final int total = optionViews.size();
        char optionChar = 'a';
        for (int i = 1; i <= total; i++, optionChar++) {
            if (i == rightAnswer) {
                optionViews.get(i - 1).setImageResource(ResourceUtils.getIdentifier(String.format("@drawable/qfsdk_fa_ic_%s_selected_right", optionChar), getActivity()));
            } else {
                optionViews.get(i - 1).setImageResource(ResourceUtils.getIdentifier(String.format("@drawable/qfsdk_fa_ic_%s_unselected", optionChar), getActivity()));
            }
        }

        if (userAnswer > 0 && userAnswer != rightAnswer) {
            char userOption = (char) ('a' + (userAnswer - 1));
            optionViews.get(userAnswer - 1).setImageResource(ResourceUtils.getIdentifier(String.format("@drawable/qfsdk_fa_ic_%s_selected_wrong", userOption), getActivity()));
        }
    }


    /**
     * 提交问题答案
     *
     * @param optionIndex 1—4 对应 A B C D
     */
    private void submitAnswer(final int optionIndex) {

        final String token = UserInfoManager.getInstance().getToken();

        // The submitting flag makes a second tap during an in-flight request do nothing.
        if (askMessage == null || submitting) {
            return;
        }

        submitting = true;

        DaylilyRequest request = QuizApi.submitAnswer(askMessage.askId + "", optionIndex, token);

        requestManager.startRequest(request, new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {

                if (result == null) {
                    return;
                }

                QfBaseModel baseModel = (QfBaseModel) result;

                if (baseModel.getStatus() == 200) {
                    confirmed = true;
                    // This records the index that was sent, not the selection current when the
                    // response arrives.
                    lastAnswer = optionIndex;
                } else if (baseModel.getStatus() == 109) {
                    confirmed = true;
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.qfsdk_fa_audience_answer_duplicated,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                // Any non-null response removes the listener, including statuses other than 200
                // and 109, where confirmed stays false.
                confirmButton.setOnClickListener(null);
                submitting = false;

            }

            @Override
            public void onCancelled() {
                // After a cancel or an error the listener set by selectOption remains, so another
                // tap after the debounce resends.
                submitting = false;
            }

            @Override
            public void onError(ErrorType errorType) {
                submitting = false;
            }

        }, new QfDefaultResultParser());

    }

    @Override
    protected void initViews() {

        // Pick phase: confirmed and submitting are cleared first, so the selectOption call below
        // is not blocked by an earlier question's state.
        if (answerRevealed == false) {

            if (askMessage != null) {
                titleView.setText(String.format("请选择题目%d的正确答案", askMessage.seq));
            }

            confirmed = false;
            submitting = false;
            updateLayoutForState(1);

            confirmButton.setText(R.string.qfsdk_fa_audience_answer_confirm);
            confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_grey_solid);
            confirmButton.setOnClickListener(null);

            selectOption(initAnswer);
            // An answer submitted before the panel opened is shown selected, and the button is
            // locked as already confirmed.
            if (initAnswer > 0) {
                confirmButton.setText(R.string.qfsdk_fa_audience_answer_has_confirmed);
                confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_grey_solid);
                confirmButton.setOnClickListener(null);
                confirmed = true;
            }

            LogUtils.d(TAG, "sys337, initData isAnswerConfirmed = " + confirmed + "; mInitAnswer = " + initAnswer);
        } else {

            // Answer phase: the confirm button is hidden and the options move down, per
            // updateLayoutForState.
            updateLayoutForState(2);
            if (askMessage == null) {
                // With no ask held, as when init data arrived after the answer was public, the
                // user's pick and the right answer come from the server.
                fetchAnswerDetail();
            } else {
                // lastAnswer is dropped when either askId or seq differs from the held ask. Only a
                // match on both keeps the user's pick for marking.
                if (askMessage.askId != answerMessage.askId || askMessage.seq != answerMessage.seq) {
                    lastAnswer = -1;
                }
                showPublicAnswer(answerMessage);
            }

        }
    }

    /**
     * Requests the answer detail by the held answer's askId and seq. A 200 response with a detail
     * draws the user's answer against the right one and stores it in lastAnswer. A null result or
     * another status leaves the loading view showing, and an error shows the error view, whose tap
     * calls this method again.
     */
    private void fetchAnswerDetail() {
        showLoading();

        String token = UserInfoManager.getInstance().getToken();
        DaylilyRequest request = QuizApi.fetchAnswer(answerMessage.askId + "", answerMessage.seq + "", token);

        requestManager.startRequest(request, new ResultCallback() {

            @Override
            public void onSuccess(Object result, boolean fromCache) {
                // isAdded guards against a response that arrives after the fragment is detached,
                // before views or the activity are used.
                if (result == null || !isAdded()) {
                    return;
                }
                QfBaseModel baseModel = (QfBaseModel) result;
                if (baseModel.getStatus() == 200) {
                    AnswerDetailDataModel detailDataModel = baseModel.getMessageModel(AnswerDetailDataModel.class);

                    if (detailDataModel != null) {

                        titleView.setText(String.format("题目%d的正确答案", answerMessage.seq));
                        showAnswerResult(detailDataModel.getAnswer(), detailDataModel.getRight());
                        lastAnswer = detailDataModel.getAnswer();
                        showContent();
                    }

                }
            }

            @Override
            public void onCancelled() {
                LogUtils.d(TAG, "getCurrProductIds onCancelled");
            }

            @Override
            public void onError(ErrorType errorType) {
                showLoadError(true);
            }
        }, new QfDefaultResultParser());

    }


    /**
     * These state changes are skipped until the views are bound and while the fragment is not
     * added, because responses can arrive at either time.
     */
    protected void showContent() {
        if (plateView != null && isAdded()) {
            loadingView.setVisable(View.GONE);
            plateView.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoadError(boolean isNetAvailable) {
        if (plateView != null && isAdded()) {
            plateView.setVisibility(View.GONE);
            loadingView.setIsNetAvailable(isNetAvailable);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoading() {
        if (plateView != null && isAdded()) {
            plateView.setVisibility(View.GONE);
            loadingView.setIsNetAvailable(true);
            loadingView.setVisable(View.VISIBLE);
        }
    }

    /**
     * @param state 1： 提交答案阶段, 2: 查看答案阶段
     */
    private void updateLayoutForState(int state) {

        if (getActivity() == null) {
            return;
        }

        final ViewGroup.LayoutParams layoutParams = answerLayout.getLayoutParams();

        //此处需要转化为MarginLayoutParams类型
        ViewGroup.MarginLayoutParams params;

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            // Parameters without margins are copied into margin parameters so that setMargins has
            // something to act on.
            params = new ViewGroup.MarginLayoutParams(layoutParams);
        }

        if (state == 1) {
            confirmButton.setVisibility(View.VISIBLE);
            params.setMargins(0, DisplayUtils.dipToPx(getActivity(), 15), 0, 0);
        } else if (state == 2) {
            confirmButton.setVisibility(View.GONE);
            params.setMargins(0, DisplayUtils.dipToPx(getActivity(), 25), 0, 0);
        }

        answerLayout.setLayoutParams(params);

    }


    /**
     * titleView is null until initArguments runs, so an event that arrives earlier is only bound,
     * and onViewCreated draws it.
     */
    @Override
    public void dispatchEvent(Object event) {
        bindData(event);
        if (titleView != null) {
            initViews();
        }
    }


    @Override
    public void onTick2(long curTimeMills) {
    }

    private void showPublicAnswer(CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast answerMessage) {
        titleView.setText(String.format("题目%d的正确答案", answerMessage.seq));
        // Uses the stored pick, which initViews clears to -1 when the answer belongs to another
        // question.
        showAnswerResult(lastAnswer, answerMessage.right);
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_close_button || id == R.id.blank_area) {
            if (callback != null) {
                callback.onFinish();
            }
        } else if (id == R.id.iv_option_1) {
            selectOption(1);
        } else if (id == R.id.iv_option_2) {
            selectOption(2);
        } else if (id == R.id.iv_option_3) {
            selectOption(3);
        } else if (id == R.id.iv_option_4) {
            selectOption(4);
        } else if (id == R.id.loading_progress_bar) {
            fetchAnswerDetail();
        } else if (id == R.id.tv_confirm_answer) {

            // Taps within 1000 ms of the last accepted tap are ignored. A tap rejected for having
            // no network does not update lastClickTime.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            if (NetUtils.getNetType(getActivity()) == NetType.NONE) {
                Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            LogUtils.d(TAG, "sys337, onClick tv_confirm_answer mSelected = " + selectedOption);
            // The button turns grey and reads as confirmed before the response arrives.
            // submitAnswer's own guards can still drop the request.
            confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_grey_solid);
            confirmButton.setText(R.string.qfsdk_fa_audience_answer_has_confirmed);
            submitAnswer(selectedOption);

            lastClickTime = SystemClock.elapsedRealtime();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding submit or detail requests through the shared manager when the
        // fragment is destroyed.
        if (requestManager != null) {
            requestManager.cancelAll();
        }
    }

}
