/*
 * Drives the host's panel for pulling quiz questions from the server, browsing them, asking one to
 * the room, running a 180-second countdown and then ending, publishing or closing the round.
 * Fetched questions go into questionInfoList with the newest at index 0, and currentPosition
 * points at the one shown. showQuestion copies that question's id and 1-based right answer into
 * fields that askQuestion later sends. The flag mQuestionTiming is set by startCountDown and
 * cleared by the button or by onFinish; it gates browsing and decides what the start button and
 * close icon do. Round state shared beyond this page lives in QuizStatistics (isQuizInProcess,
 * currentAskId), which a successful askQuestion sets and a successful finishQuestion resets.
 */
package com.valsaro.qfsdkgame.fastanswer.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.FetchQuestionHttpClient;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.utils.NetType;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.valsaro.qfsdkgame.fastanswer.model.AskDataModel;
import com.valsaro.qfsdkgame.fastanswer.model.FetchQuestionDataModel;
import com.valsaro.qfsdkgame.fastanswer.view.FaAnswerDialog;

import java.util.ArrayList;

import com.valsaro.qfsdkbase.utils.UserInfoManager;
import com.sohu.daylily.http.ResultCallback;
import qfgame.R;
import com.valsaro.qfsdkgame.fastanswer.manager.QuizStatistics;
import com.valsaro.qfsdkgame.fastanswer.api.QuizApi;

/**
 * 主持人——主持人主动出题页
 */
public class FaAnchorQuizAskFragment extends GameBaseFragment implements View.OnClickListener {

    private static final String TAG = FaAnchorQuizAskFragment.class.getSimpleName();

    private View mView;
    /**
     * 下一题
     */
    private TextView tv_next;
    /**
     * 上一题
     */
    private TextView tv_last;
    /**
     * 切换出题类型
     */
    private TextView tv_quiz_type;
    private TextView tv_title;
    private TextView bt_start_to_ask;
    private TextView tv_a_answer;
    private TextView tv_b_answer;
    private TextView tv_c_answer;
    private TextView tv_d_answer;


    /**
     * Answer rows in A, B, C, D order, so a list index is the 1-based option number minus one;
     * filled once in initArguments and also used by showQuestion to hide rows C and D.
     */
    private ArrayList<RelativeLayout> rl_background_list = new ArrayList<RelativeLayout>();
    /**
     * Check marks in the same A-to-D order as rl_background_list; setRightAnswerBackground makes
     * only the one at the right answer visible.
     */
    private ArrayList<ImageView> iv_answer_checked_list = new ArrayList<ImageView>();

    /**
     * 出题类型 id
     */
    private int _typeId;

    /**
     * 记录当前可点击的状态，true：点击取消倒计时程序，false：点击开始计算
     */
    private boolean mQuestionTiming;
    /**
     * 记录当前轮循的题目数据
     */
    private FetchQuestionDataModel mQuestionInfo;
    /**
     * 题目的详细信息
     */
    private int _questionId;
    /**
     * 1-based number of the right option from the server (1 is A), copied by showQuestion and sent
     * with _questionId in the ask request, so the question on screen is the one that gets asked.
     */
    private int _rightAnswerIndex;
    /**
     * 本次出题的 ask_id
     */
    private int _askId;
    /**
     * 本次题目序号
     */
    private int _seq;

    /**
     * 倒计时，实时更新计算 UI
     */
    private  CountDownTimer mCountDownTimer;


    /**
     * History of fetched questions, newest first: fetchQuestion inserts at index 0, so larger
     * indexes hold older questions. Cleared on type switch, on the close icon and in onDestroy.
     */
    private ArrayList<FetchQuestionDataModel> questionInfoList = new ArrayList<FetchQuestionDataModel>();
    /**
     * Index in questionInfoList of the shown question; 0 is the newest. Example: with three
     * fetched questions, pressing previous twice moves it from 0 to 1 to 2, and at 2 (size - 1)
     * the previous button is disabled.
     */
    private int currentPosition = 0;

    /**
     * One client for all four requests on this page, so onDestroy can cancel them together.
     */
    private FetchQuestionHttpClient mHttpClient = new FetchQuestionHttpClient();




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.qfsdk_fa_fragment_anchor_quiz_ask, container, false);
        // Only touches that no clickable child takes reach this listener, so buttons inside the
        // panel still get their clicks while the rest stops here.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //消耗触摸事件，防止透传。
                return true;
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initArguments must run before initViews: the fetch that initViews starts renders into
        // tv_title and the answer rows, which initArguments looks up and stores.
        super.onViewCreated(view, savedInstanceState);

        /**
         * 初始化视图控件
         */
        initArguments();

        /**
         * 初始化数据
         */
        initViews();
    }

    @Override
    protected void initArguments() {

        //点击空白区域关闭
        mView.findViewById(R.id.blank_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is inherited from GameBaseFragment; tapping outside closes the panel at
                // once, without the dialogs the close icon shows while a round is open.
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        tv_title = (TextView) mView.findViewById(R.id.tv_quiz_ask_title);
        bt_start_to_ask = (TextView) mView.findViewById(R.id.bt_start_to_ask);
        bt_start_to_ask.setOnClickListener(this);
        // Start label; onClick resets the button to it after ending a round early, while
        // askQuestion and the countdown replace it with the seconds left.
        bt_start_to_ask.setText(R.string.qfsdk_fa_oral_ask_start);

        // Rows must be added in A-to-D order, since setRightAnswerBackground and showQuestion
        // address them by indexes 0 to 3.
        rl_background_list.add((RelativeLayout) mView.findViewById(R.id.rl_answer_a));
        rl_background_list.add((RelativeLayout) mView.findViewById(R.id.rl_answer_b));
        rl_background_list.add((RelativeLayout) mView.findViewById(R.id.rl_answer_c));
        rl_background_list.add((RelativeLayout) mView.findViewById(R.id.rl_answer_d));

        iv_answer_checked_list.add((ImageView) mView.findViewById(R.id.iv_answer_a_checked));
        iv_answer_checked_list.add((ImageView) mView.findViewById(R.id.iv_answer_b_checked));
        iv_answer_checked_list.add((ImageView) mView.findViewById(R.id.iv_answer_c_checked));
        iv_answer_checked_list.add((ImageView) mView.findViewById(R.id.iv_answer_d_checked));

        tv_a_answer = (TextView) mView.findViewById(R.id.tv_a_answer);
        tv_b_answer = (TextView) mView.findViewById(R.id.tv_b_answer);
        tv_c_answer = (TextView) mView.findViewById(R.id.tv_c_answer);
        tv_d_answer = (TextView) mView.findViewById(R.id.tv_d_answer);

        tv_last = (TextView) mView.findViewById(R.id.tv_last_question);
        tv_next = (TextView) mView.findViewById(R.id.tv_next_question);

        //初始化的时候第一题是不能点击上一题的
        tv_last.setOnClickListener(null);
        // Previous is disabled both by dropping its listener and greying its text; the fetch
        // callback restores both once a second question exists.
        if (getActivity() != null) {
            tv_last.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white_alpha_50));
        }
        tv_next.setOnClickListener(this);

        tv_quiz_type = (TextView) mView.findViewById(R.id.tv_go_quiz_type);
        // Type switching starts enabled; onClick removes this listener before an ask request and
        // it comes back when the request fails or the round is ended by the button.
        tv_quiz_type.setOnClickListener(this);


        /**
         * 关闭当前布局
         */
        mView.findViewById(R.id.iv_close_panel).setOnClickListener(this);
    }

    @Override
    protected void initViews() {

        /**
         * 每次初始化首先要先拉取一次题，然后才给上一次、下一次使用
         */
        fetchQuestion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * 清空已拉取的题目记录
         */
        questionInfoList.clear();
        currentPosition = 0;

        // Pending requests are cancelled here. The countdown is left to stop itself: its onTick
        // cancels the timer once getActivity returns null.
        if (mHttpClient != null) {
            mHttpClient.cancelAll();
        }
    }

    @Override
    public void dispatchEvent(Object event) {

    }

    @Override
    public void onTick2(long millisecond) {

    }


    /**
     * 初始化过程中设置一些参数
     * @param typeId
     * @param oldAskId 进入页面时传入的 askId
     */
    public void setParams(int typeId, int oldAskId) {
        LogUtils.d(TAG, "sys337 setParams typeId = " + typeId);
        // _typeId is read by each fetchQuestion and sent with recordAnswer. _askId feeds
        // recordAnswer, openQuizType, finishQuestion and publicAnswer until a successful
        // askQuestion replaces it with the server's ask id. A type set after the view is created
        // does not affect the first fetch, which initViews starts.
        _typeId = typeId;
        _askId = oldAskId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One button toggles: with no countdown it asks the shown question, during a countdown it
        // ends the round early.
        if (id == R.id.bt_start_to_ask) { //点击"开始出题"按钮

            if (!mQuestionTiming) {

                /**
                 * 出题过程中不可切换类型出题
                 */
                tv_quiz_type.setOnClickListener(null);

                // Type switching is blocked before the request goes out; askQuestion puts the
                // listener back on no network, on error, or on any reply that does not start the
                // countdown.
                askQuestion();
            } else {
                // Without network the round is not ended and the countdown keeps running, so the
                // host can tap again later.
                if (getActivity() != null && NetUtils.getNetType(getActivity()) == NetType.NONE) {
                    Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                /**
                 * 可切换类型出题
                 */
                tv_quiz_type.setOnClickListener(this);

                /**
                 * 结束本次答题
                 */
                QuizStatistics.recordAnswer(_askId, 1, _typeId, _seq);

                // With the start label back and mQuestionTiming cleared below, the next tap sends
                // a new ask request for the shown question.
                bt_start_to_ask.setText(R.string.qfsdk_fa_oral_ask_start);
                //取消倒计时
                cancelCountDown();

                //没在倒计时状态下
                mQuestionTiming = false;

                // Only the colors change here; the previous and next listeners were never removed
                // during the countdown, because their handlers return early while mQuestionTiming
                // is true.
                if (getActivity() != null) {
                    tv_last.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
                    tv_next.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
                }
            }

        } else if (id == R.id.tv_go_quiz_type) {
            //切换到类型出题
            questionInfoList.clear();
            // Switching type drops the whole history; openQuizType gets the ask id from this
            // page's latest ask, or the one passed to setParams.
            currentPosition = 0;
            QuizStatistics.openQuizType(_askId);

        } else if (id == R.id.iv_close_panel) {
            // History is cleared before any dialog appears, so it is gone even if the host then
            // cancels the dialog.
            questionInfoList.clear();
            currentPosition = 0;
            // Three cases: a countdown is running, so confirming publishes the answer and then
            // finishes the round; a round was asked and is still open, so confirming only finishes
            // it; otherwise the panel closes at once.
            if (mQuestionTiming) {

                if (getActivity() != null) {
                    final FaAnswerDialog dialog = new FaAnswerDialog(getActivity(),
                            R.string.qfsdk_fa_dialog_quiz_in_process,
                            R.string.qfsdk_fa_dialog_quiz_public_confirm,
                            R.string.qfsdk_fa_dialog_cancel,
                            R.string.qfsdk_fa_dialog_confirm);
                    dialog.setDialogListener(new FaAnswerDialog.DialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            /**
                             * 确认公布答案
                             */
                            publicAnswer();
                            // The dialog closes without waiting for the request; the panel itself
                            // closes only when finishQuestion gets status 200.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

            } else if (QuizStatistics.isQuizInProcess) {

                // isQuizInProcess is shared state set by a successful askQuestion and cleared only
                // by a finish with status 200, so it stays true between rounds until the host
                // confirms here.
                if (getActivity() != null) {
                    final FaAnswerDialog dialog = new FaAnswerDialog(getActivity(),
                            R.string.qfsdk_fa_dialog_quiz_over_confirm,
                            R.string.qfsdk_fa_dialog_cancel,
                            R.string.qfsdk_fa_dialog_confirm);
                    dialog.setDialogListener(new FaAnswerDialog.DialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            /**
                             * 确认收题
                             */
                            finishQuestion();
                            // If the finish request errors or returns another status, the panel
                            // stays open and isQuizInProcess stays true, so tapping close shows
                            // this dialog again.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            } else {

                if (callback != null) {
                    callback.onClose();
                }
            }

        } else if (id == R.id.tv_last_question) { //点击"上一题"

            // This guard, not the grey color, is what blocks browsing during the countdown.
            if (mQuestionTiming) {
                return;
            }

            // Moving to an older question only happens while an older entry exists, so get()
            // never goes past the end.
            if (currentPosition < questionInfoList.size() - 1) {
                // Example: with size 3 and position 1, the test 1 < 2 passes and position becomes
                // 2, the oldest question.
                currentPosition++;
                mQuestionInfo = questionInfoList.get(currentPosition);
                showQuestion(mQuestionInfo);
            }

            // At the oldest entry previous is disabled; with a single question (size 1, position
            // 0) the test also holds and previous stays off.
            if (getActivity() != null && currentPosition == questionInfoList.size() - 1) {
                tv_last.setOnClickListener(null);
                tv_last.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white_alpha_50));
            }

        } else if (id == R.id.tv_next_question) { //点击"下一题"

            if (mQuestionTiming) {
                return;
            }

            //已是最新题时拉取新题
            if (currentPosition == 0) {
                // Position 0 is the newest question, so going forward needs a new one from the
                // server; the callback inserts it at index 0 and leaves the position at 0.
                fetchQuestion();
            } else {
                //回到历史记录中较新的一题
                currentPosition--;
                // Stepping toward index 0 shows a newer, already fetched question without any
                // request.
                mQuestionInfo = questionInfoList.get(currentPosition);
                showQuestion(mQuestionInfo);
            }

            // After a step toward newer questions an older one exists, so previous is enabled
            // again. Example: size 3, position 2 becomes 1 and 1 <= 1 passes. On a fetch the test
            // sees the size before the reply, so with one question (0 <= -1) nothing changes here
            // and the callback enables it.
            if (getActivity() != null && currentPosition <= (questionInfoList.size() - 2)) {
                tv_last.setOnClickListener(this);
                tv_last.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
            }
        }
    }

    /**
     * 设置不同的"答案背景条"颜色
     * @param rightAnswerIndex
     */
    private void setRightAnswerBackground(int rightAnswerIndex) {
        // Covers all four rows. With rightAnswerIndex 3, loop index 3 maps to list index 2, so row
        // C turns gold and shows its check while A, B and D get the white outline. A value outside
        // 1 to 4 leaves every row plain.
        int answerListCount = rl_background_list.size();

        //index 与 rightAnswerIndex 一样从 1 开始
        for (int index = 1; index <= answerListCount; index++) {

            if (index == rightAnswerIndex) {
                rl_background_list.get(index - 1).setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_gold_gradient_solid);
                iv_answer_checked_list.get(index - 1).setVisibility(View.VISIBLE);
            } else {
                rl_background_list.get(index - 1).setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_white_outline);
                iv_answer_checked_list.get(index - 1).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 拉取一道新题
     */
    private void fetchQuestion() {

        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = UserInfoManager.getInstance().getUserId();

        LogUtils.info(TAG, "sys337 getAnchorFetchQuestion initData, mTypeId = " + _typeId);
        // Uses the current _typeId. The error and cancel callbacks do nothing, so a failed fetch
        // leaves the display and history as they were.
        final HttpRequest httpRequester = QuizApi.getAnchorFetchQuestion(accessToken, _typeId, userId);
        mHttpClient.startRequest(httpRequester, new ResultCallback() {

            @Override
            public void onError(ErrorType errorType) {
                /* don't care about this method */
            }

            @Override
            public void onSuccess(Object object, boolean isCacheData) {
                if (object != null) {
                    QfBaseModel qfBaseModel = (QfBaseModel) object;

                    // Only status 200 with a parsable message changes anything; any other reply is
                    // dropped silently.
                    if (qfBaseModel.getStatus() == 200) {

                        FetchQuestionDataModel questionInfo = qfBaseModel.getMessageModel(FetchQuestionDataModel.class);
                        if (questionInfo != null) {


                            /**
                             * 记录当前题目
                             */
                            mQuestionInfo = questionInfo;

                            // Inserting at 0 shifts every older question up by one. Fetches start
                            // only while currentPosition is 0, so the new question sits at the
                            // current position.
                            questionInfoList.add(0, mQuestionInfo);

                            // With the position at 0, this holds only when the list has just
                            // reached two entries, the first moment an older question exists; with
                            // more entries the next handler had already enabled previous.
                            if (getActivity() != null && currentPosition == questionInfoList.size() - 2) {
                                tv_last.setOnClickListener(FaAnchorQuizAskFragment.this);
                                tv_last.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
                            }

                            /**
                             * 渲染视图
                             */
                            showQuestion(questionInfo);
                        }
                    }
                }
            }

            @Override
            public void onCancelled() {

            }
        }, new QfDefaultResultParser());

    }

    /**
     * 对应题目相关数据填充至视图
     * @param mQuestionInfo
     */
    private void showQuestion(FetchQuestionDataModel mQuestionInfo) {
        // Rendering is skipped when detached, since getString below needs an attached fragment, or
        // when no model is given.
        if (getActivity() == null || mQuestionInfo == null) {
            return;
        }

        // _questionId and _rightAnswerIndex set here are what the next askQuestion sends, so
        // showing a question also selects it for asking.
        _questionId = mQuestionInfo.getQuestionId();
        tv_title.setText(mQuestionInfo.getTitle());

        tv_a_answer.setText(String.format(getString(R.string.qfsdk_fa_quiz_answer_a), mQuestionInfo.getOptiona()));
        tv_b_answer.setText(String.format(getString(R.string.qfsdk_fa_quiz_answer_b), mQuestionInfo.getOptionb()));

        // A and B are never hidden here; C and D are hidden when blank, so a two- or three-option
        // question shows fewer rows.
        if (StringUtils.isBlank((mQuestionInfo.getOptionc()))) {
            rl_background_list.get(2).setVisibility(View.GONE);
            tv_c_answer.setVisibility(View.GONE);
        } else {
            rl_background_list.get(2).setVisibility(View.VISIBLE);
            tv_c_answer.setVisibility(View.VISIBLE);
            tv_c_answer.setText(String.format(getString(R.string.qfsdk_fa_quiz_answer_c), mQuestionInfo.getOptionc()));
        }

        if (StringUtils.isBlank(mQuestionInfo.getOptiond())) {
            rl_background_list.get(3).setVisibility(View.GONE);
            tv_d_answer.setVisibility(View.GONE);
        } else {
            rl_background_list.get(3).setVisibility(View.VISIBLE);
            tv_d_answer.setVisibility(View.VISIBLE);
            tv_d_answer.setText(String.format(getString(R.string.qfsdk_fa_quiz_answer_d), mQuestionInfo.getOptiond()));
        }

        //记录当前对应的答案对应的条目
        _rightAnswerIndex = mQuestionInfo.getRight();

        //高亮显示正确的选项
        setRightAnswerBackground(mQuestionInfo.getRight());

        LogUtils.info(TAG, "sys337 getAnchorFetchQuestion onSuccess, mQuestionId = " + _questionId
                + ";\n title = " + mQuestionInfo.getTitle()
                + ";\n answer1 = " + mQuestionInfo.getOptiona()
                + ";\n answer2 = " + mQuestionInfo.getOptionb()
                + ";\n answer3 = " + mQuestionInfo.getOptionc()
                + ";\n answer4 = " + mQuestionInfo.getOptiond());
    }


    /**
     * 点击"开始出题"按钮
     */
    private void askQuestion() {

        //判断当前手机的网络情况，若无网络则弹"提示无网络"
        if (getActivity() != null && NetUtils.getNetType(getActivity()) == NetType.NONE) {
            Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
            tv_quiz_type.setOnClickListener(this);
            return;
        }

        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = UserInfoManager.getInstance().getUserId();

            /*
             * 访问服务器"开始出题"接口，若出题成功开始倒计时
			 * 向服务器请求出题信息
			 */
        final HttpRequest httpRequester = QuizApi.getAnchorAskQuestion(
                accessToken, 1, _questionId, _rightAnswerIndex, userId);
        // The request carries the shown question's id and right answer index. Every path that does
        // not start the countdown puts back the type-switch listener; a successful start keeps it
        // off until the button ends the round.
        mHttpClient.startRequest(httpRequester, new ResultCallback() {

            @Override
            public void onError(ErrorType errorType) {
                tv_quiz_type.setOnClickListener(FaAnchorQuizAskFragment.this);
            }

            @Override
            public void onSuccess(Object object, boolean isCacheData) {
                if (object != null) {
                    QfBaseModel qfBaseModel = (QfBaseModel) object;

                    if (qfBaseModel.getStatus() == 200) {

                        AskDataModel askData = qfBaseModel.getMessageModel(AskDataModel.class);
                        if (askData != null) {

                            if (!QuizStatistics.isQuizInProcess) {
                                QuizStatistics.isQuizInProcess = true;
                            }

                            // The server's ask id replaces the one from setParams and is shared
                            // through QuizStatistics.currentAskId; _seq is kept for recordAnswer.
                            _askId = askData.getAskId();
                            QuizStatistics.currentAskId = askData.getAskId();
                            _seq = askData.getSeq();

                            if (getActivity() != null) {
                                // The label shows the full 180 before the timer starts; its ticks
                                // then show whole seconds left.
                                bt_start_to_ask.setText(String.format(getActivity().getString(R.string.qfsdk_fa_oral_ask_public), "180"));
                            }

                            /**
                             * 开始出题，启动 180 秒倒计时
                             */
                            startCountDown(180 * 1000);
                            // Returning here skips the line below, which re-enables type switching
                            // on every other reply.
                            return;
                        }
                    }
                }
                tv_quiz_type.setOnClickListener(FaAnchorQuizAskFragment.this);
            }

            @Override
            public void onCancelled() {

            }
        }, new QfDefaultResultParser());
    }



    /**
     * 访问服务器，收题
     */
    private void finishQuestion() {

        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = UserInfoManager.getInstance().getUserId();
        final HttpRequest httpRequester = QuizApi.getAnchorFinishQuestion(accessToken, _askId + "", userId);
        mHttpClient.startRequest(httpRequester, new ResultCallback() {

            @Override
            public void onError(ErrorType errorType) {
                /* don't care about this method */
            }

            @Override
            public void onSuccess(Object object, boolean isCacheData) {
                if (object != null) {
                    QfBaseModel qfBaseModel = (QfBaseModel) object;

                    // On status 200 the shared round state is reset (isQuizInProcess false,
                    // currentAskId 0) and the panel closes; errors and other statuses change
                    // nothing.
                    if (qfBaseModel.getStatus() == 200) {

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
            public void onCancelled() {

            }
        }, new QfDefaultResultParser());
    }

    /**
     * 访问服务器，公布答案
     */
    private void publicAnswer() {

        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = UserInfoManager.getInstance().getUserId();
        final HttpRequest httpRequester = QuizApi.getAnchorPublicAnswer(
                _askId + "", accessToken, userId);
        mHttpClient.startRequest(httpRequester, new ResultCallback() {

            @Override
            public void onError(ErrorType errorType) {
                // An error still leads to finishing the round; a reply does too when its parsed
                // object is not null, whatever its status.
                finishQuestion();
            }

            @Override
            public void onSuccess(Object object, boolean isCacheData) {
                if (object != null) {
                    QfBaseModel qfBaseModel = (QfBaseModel) object;
                    LogUtils.info(TAG, "getAnchorPublicAnswer onSuccess, status = " + qfBaseModel.getStatus() + "; result = " + qfBaseModel.getMessageString());
                    finishQuestion();
                }
            }

            @Override
            public void onCancelled() {

            }
        }, new QfDefaultResultParser());
    }


    /*****
     * 倒计时机制
     */

    public void startCountDown(long millisInFuture) {

        //进行倒计时...
        mQuestionTiming = true;

        /**
         * 倒计时过程中不可切换上一题或者下一题
         */
        if (getActivity() != null) {
            // Grey text only marks browsing as blocked; the listeners stay, and their handlers
            // check mQuestionTiming.
            tv_last.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white_alpha_50));
            tv_next.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white_alpha_50));
        }

        /**
         * 先重置计时器后更新UI
         */
        cancelCountDown();

        /**
         * 实例化新的计时器
         */
        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 179,600 ms left shows 179.
                final int seconds = (int) (millisUntilFinished / 1000);

                // When the fragment is detached, the timer cancels itself instead of touching
                // views, so a countdown left running after the page goes away stops at its next
                // tick.
                if (getActivity() == null) {


                    /**
                     * 页面已不在，取消倒计时
                     */
                    cancelCountDown();
                } else {
                    bt_start_to_ask.setText(String.format(getActivity().getString(R.string.qfsdk_fa_oral_ask_public), seconds+""));
                }
            }

            @Override
            public void onFinish() {

                /**
                 * 马上能点击上一题和下一题了
                 */
                cancelCountDown();
                // Clearing the flag re-enables browsing and makes the next button tap ask a
                // question instead of ending the round.
                mQuestionTiming = false;

                if (getActivity() != null) {

                    // The toast only warns; recordAnswer below is still called without network.
                    if (NetUtils.getNetType(getActivity()) == NetType.NONE) {
                        Toast.makeText(getActivity(),
                                R.string.qfsdk_fa_toast_no_net_sys_public_answer,
                                Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * 时间到了，向服务器发送停止答题请求
                     */
                    QuizStatistics.recordAnswer(_askId, 1, _typeId, _seq);

                    // The button shows the time-over label, but with mQuestionTiming false a tap
                    // on it asks the shown question again.
                    bt_start_to_ask.setText(R.string.qfsdk_fa_oral_ask_public_no_time);
                    tv_last.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
                    tv_next.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
                }
            }
        };

        //启动倒计时任务
        mCountDownTimer.start();
    }

    public void cancelCountDown() {
        // Does nothing before the first timer exists; the field keeps the cancelled timer until
        // startCountDown replaces it.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
