/*
 * Shows one quick-answer question to a viewer, lets them pick and confirm an option, and later
 * shows the correct option once it is revealed. setData takes a new question broadcast, a restored
 * init model or a public-answer broadcast, and sets the shared mode fields. initViews then renders
 * one of two phases: the question phase through selectAnswer and the confirm button, or the result
 * phase through highlightResult, or through fetchDetail when the question itself is unknown.
 * initArguments must find the views before initViews runs; onViewCreated keeps that order, and
 * dispatchEvent re-renders only once titleView exists. Options are numbered 1 to 4 for A to D and
 * kept at index option minus one in the three parallel view lists.
 */
package com.valsaro.qfsdkgame.fastanswer.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.daylily.http.RequestManager;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.utils.NetType;
import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.valsaro.qfsdkbase.view.BlackLoadingView;
import com.valsaro.qfsdkgame.fastanswer.model.AnswerDetailDataModel;
import com.valsaro.qfsdkgame.fastanswer.model.AnswerInitDataModel;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

import java.util.ArrayList;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import com.sohu.qianfan.R;

import com.valsaro.qfsdkgame.fastanswer.api.QuizApi;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FaAudienceQuizAnswerFragment extends GameBaseFragment implements View.OnClickListener {

    private static final String tag = FaAudienceQuizAnswerFragment.class.getSimpleName();

    private View rootView;
    private LinearLayout rowAb;
    private LinearLayout rowCd;
    private TextView titleView;
    /**
     * Parallel lists filled in A, B, C, D order by initArguments; option n uses index n-1 in each,
     * and bindQuestion expects exactly four entries.
     */
    private ArrayList<RelativeLayout> answerLayouts = new ArrayList<>();
    private ArrayList<ImageView> answerFlags = new ArrayList<>();
    private ArrayList<TextView> answerTexts = new ArrayList<>();
    private View platePanel;
    private BlackLoadingView loadingBar;
    private TextView confirmButton;
    /**
     * Question being answered; null when only the reveal is known, in which case the result screen
     * loads the detail from the server.
     */
    private CustomRoomBroadcastMessage.FaAnchorAskBroadcast askBroadcast;
    private CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast answerBroadcast;
    /**
     * Option marked as the viewer's own pick on the result screen; -1 means none, so only the
     * correct option is marked.
     */
    private int shownAnswer = -1;
    /**
     * Option currently selected and sent when confirm is tapped; -1 until a selection is made.
     */
    private int pendingAnswer = -1;
    /**
     * Answer already recorded before this view was shown: 0 for a fresh question, taken from the
     * init model otherwise; a value above 0 keeps the confirm button locked.
     */
    private int answeredOption = -1;
    /**
     * Set once the server accepts the answer or reports a duplicate, after which selectAnswer
     * ignores taps.
     */
    private boolean answerSubmitted = false;
    /**
     * True in the reveal phase, where options only display the result and the confirm button is
     * hidden.
     */
    private boolean isPublicAnswerMode = false;
    private RequestManager requestManager = new RequestManager();
    /**
     * Time of the last sent confirm, from elapsedRealtime, used for the one-second debounce.
     */
    private long lastClickTime = 0;

    public static FaAudienceQuizAnswerFragment newInstance(Object param) {
        FaAudienceQuizAnswerFragment fragment = new FaAudienceQuizAnswerFragment();
        fragment.setData(param);
        return fragment;
    }

    /**
     * True only when an ask is held and the reveal's askId and seq both equal it; null or any
     * other type returns false.
     */
    public boolean matchesAnswer(Object answerModel) {
        if (answerModel != null && answerModel instanceof CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) {
            CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast broadcast =
                    (CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) answerModel;
            if (askBroadcast != null && broadcast.askId == askBroadcast.askId && broadcast.seq == askBroadcast.seq) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates state only; initViews redraws the view. Other parameter types are ignored. Example:
     * an init model with getRight() 0 and getAnswer() 2 restores question mode with option 2
     * already confirmed.
     */
    public void setData(Object param) {
        if (param instanceof CustomRoomBroadcastMessage.FaAnchorAskBroadcast) {
            askBroadcast = (CustomRoomBroadcastMessage.FaAnchorAskBroadcast) param;
            answerBroadcast = null;
            shownAnswer = -1;
            isPublicAnswerMode = false;
            // 0 marks a question not yet answered, so a later selection can enable the confirm
            // button.
            answeredOption = 0;
        } else if (param instanceof AnswerInitDataModel) {
            AnswerInitDataModel initModel = (AnswerInitDataModel) param;
            try {
                // getRight() 0 means the answer is not revealed yet; a positive value is passed on
                // as the correct option and switches to reveal mode.
                if (initModel.getRight() == 0) {
                    askBroadcast = new CustomRoomBroadcastMessage.FaAnchorAskBroadcast(new JSONObject(param.toString()));
                    answerBroadcast = null;
                } else {
                    answerBroadcast = new CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast(new JSONObject(param.toString()));
                }
                answeredOption = ((AnswerInitDataModel) param).getAnswer();
                shownAnswer = answeredOption;
                isPublicAnswerMode = initModel.getRight() > 0;
            } catch (JSONException e) {
                LogUtils.printStackTrace(e);
            }
        } else if (param instanceof CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) {
            answerBroadcast = (CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) param;
            // A reveal for a different question drops the stale ask, so initViews fetches the
            // detail instead of showing the wrong options.
            if (askBroadcast != null && (askBroadcast.askId != answerBroadcast.askId || askBroadcast.seq != answerBroadcast.seq)) {
                askBroadcast = null;
            }
            isPublicAnswerMode = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qfsdk_fa_fragment_audience_quiz_answer, container, false);
        // Consume all touches so they do not reach the views underneath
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
        // initArguments must run first, because initViews and the methods it calls use the views
        // it looks up.
        initArguments();
        initViews();
    }

    @Override
    protected void initArguments() {
        View blankArea = rootView.findViewById(R.id.blank_area);
        titleView = (TextView) rootView.findViewById(R.id.tv_quiz_ask_title);
        rootView.findViewById(R.id.iv_close_button).setOnClickListener(this);
        platePanel = rootView.findViewById(R.id.rl_plate);
        loadingBar = (BlackLoadingView) rootView.findViewById(R.id.loading_progress_bar);
        // Routes the loading view's clicks to onClick; a click whose view has the
        // loading_progress_bar id runs fetchDetail again.
        loadingBar.setClickListener(this);
        blankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (callback != null) {
                    callback.onClose();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        rowAb = (LinearLayout) rootView.findViewById(R.id.ll_answer_a_and_b);
        rowCd = (LinearLayout) rootView.findViewById(R.id.ll_answer_c_and_d);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm_answer);
        // The confirm button starts grey with no listener, so it cannot be tapped until
        // selectAnswer enables it.
        confirmButton.setText(R.string.qfsdk_fa_audience_answer_confirm);
        confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_grey_solid);
        confirmButton.setOnClickListener(null);

        answerLayouts.add((RelativeLayout) rootView.findViewById(R.id.rl_answer_a));
        answerLayouts.add((RelativeLayout) rootView.findViewById(R.id.rl_answer_b));
        answerLayouts.add((RelativeLayout) rootView.findViewById(R.id.rl_answer_c));
        answerLayouts.add((RelativeLayout) rootView.findViewById(R.id.rl_answer_d));
        for (RelativeLayout answerLayout : answerLayouts) {
            answerLayout.setOnClickListener(this);
        }

        answerFlags.add((ImageView) rootView.findViewById(R.id.iv_a_flag));
        answerFlags.add((ImageView) rootView.findViewById(R.id.iv_b_flag));
        answerFlags.add((ImageView) rootView.findViewById(R.id.iv_c_flag));
        answerFlags.add((ImageView) rootView.findViewById(R.id.iv_d_flag));

        answerTexts.add((TextView) rootView.findViewById(R.id.tv_a_answer));
        answerTexts.add((TextView) rootView.findViewById(R.id.tv_b_answer));
        answerTexts.add((TextView) rootView.findViewById(R.id.tv_c_answer));
        answerTexts.add((TextView) rootView.findViewById(R.id.tv_d_answer));
    }

    protected void showContent() {
        // Does nothing before the views are looked up or while the fragment is not added.
        if (platePanel != null && isAdded()) {
            loadingBar.setVisable(View.GONE);
            platePanel.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoadError(boolean retryable) {
        if (platePanel != null && isAdded()) {
            platePanel.setVisibility(View.GONE);
            // retryable is passed to the loading view; fetchDetail always passes true.
            loadingBar.setIsNetAvailable(retryable);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoading() {
        if (platePanel != null && isAdded()) {
            loadingBar.setIsNetAvailable(true);
            loadingBar.setVisable(View.VISIBLE);
        }
    }

    /**
     * Loads the question and this viewer's answer for the current reveal, keyed by
     * answerBroadcast's askId and seq, so answerBroadcast must be set. A 200 status with a parsed
     * model renders the result and stores the viewer's answer in shownAnswer. Any other status, a
     * missing model or a request error shows the retryable error state.
     */
    private void fetchDetail() {
        showLoading();
        String audienceId = UserInfoManager.getInstance().getUserId();
        com.sohu.daylily.http.DaylilyRequest request = QuizApi.getAnswerDetailRequest(
                "" + answerBroadcast.askId, "" + answerBroadcast.seq, audienceId);

        requestManager.startRequest(request, new com.sohu.daylily.http.ResultCallback() {
            @Override
            public void onSuccess(Object o, boolean fromCache) {
                // A null result or a detached fragment returns without touching the views, leaving
                // the loading state as it is.
                if (o == null || !isAdded()) return;
                QfBaseModel result = (QfBaseModel) o;
                if (result.getStatus() == 200) {
                    AnswerDetailDataModel answerModel = result.getMessageModel(AnswerDetailDataModel.class);
                    if (answerModel != null) {
                        bindQuestion(answerModel);
                        highlightResult(answerModel.getAnswer(), answerModel.getRight());
                        shownAnswer = answerModel.getAnswer();
                        showContent();
                        return;
                    }
                }
                showLoadError(true);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onError(ErrorType errorInfo) {
                showLoadError(true);
            }
        }, new QfDefaultResultParser());
    }

    private void bindQuestion(Object model) {
        // Needs the four option text views from initArguments; otherwise nothing is bound.
        if (model == null || answerTexts.size() != 4) return;
        String titleStr;

        String oa = "";
        String ob = "";
        String oc = "";
        String od = "";

        if (model instanceof CustomRoomBroadcastMessage.FaAnchorAskBroadcast) {
            CustomRoomBroadcastMessage.FaAnchorAskBroadcast askModel = (CustomRoomBroadcastMessage.FaAnchorAskBroadcast) model;
            titleStr = askModel.title;
            oa = askModel.optiona;
            ob = askModel.optionb;
            oc = askModel.optionc;
            od = askModel.optiond;
        } else if (model instanceof AnswerDetailDataModel) {
            AnswerDetailDataModel detailModel = (AnswerDetailDataModel) model;
            titleStr = detailModel.getTitle();
            oa = detailModel.getOptiona();
            ob = detailModel.getOptionb();
            oc = detailModel.getOptionc();
            od = detailModel.getOptiond();
        } else {
            // An unrecognised model leaves the title blank and formats every option with empty
            // text.
            titleStr = "";
        }

        titleView.setText(titleStr);
        answerTexts.get(0).setText(String.format(getString(R.string.qfsdk_fa_quiz_answer_a), oa));
        answerTexts.get(1).setText(String.format(getString(R.string.qfsdk_fa_quiz_answer_b), ob));

        // A and B are always shown; C and D are hidden when their text is empty, which gives two-
        // or three-option questions.
        if (StringUtils.isEmpty(oc)) {
            answerLayouts.get(2).setVisibility(View.GONE);
            answerTexts.get(2).setVisibility(View.GONE);
        } else {
            answerLayouts.get(2).setVisibility(View.VISIBLE);
            answerTexts.get(2).setVisibility(View.VISIBLE);
            answerTexts.get(2).setText(String.format(getString(R.string.qfsdk_fa_quiz_answer_c), oc));
        }

        if (StringUtils.isEmpty(od)) {
            answerLayouts.get(3).setVisibility(View.GONE);
            answerTexts.get(3).setVisibility(View.GONE);
        } else {
            answerLayouts.get(3).setVisibility(View.VISIBLE);
            answerTexts.get(3).setVisibility(View.VISIBLE);
            answerTexts.get(3).setText(String.format(getString(R.string.qfsdk_fa_quiz_answer_d), od));
        }
    }

    /**
     * Marks option 1 to 4 as the viewer's choice and enables confirm. Nothing changes in reveal
     * mode or after submission; with no network a toast is shown instead. Option 0 clears every
     * highlight and leaves confirm disabled, which initViews relies on for a fresh question.
     * Example: option 2 gives index 1 the gold outline and yellow text, and every other option
     * white.
     */
    private void selectAnswer(int option) {
        if (getActivity() == null) return;
        if (isPublicAnswerMode || answerSubmitted) return;

        if (NetUtils.getNetType(getActivity()) == NetType.NONE) {
            Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
            return;
        }

        int total = answerLayouts.size();
        for (int i = 1; i <= total; i++) {
            if (i == option) {
                answerLayouts.get(i - 1).setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_gold_outline);
                answerTexts.get(i - 1).setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_common_new_yellow));
            } else {
                answerLayouts.get(i - 1).setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_white_outline);
                answerTexts.get(i - 1).setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
            }
            answerFlags.get(i - 1).setVisibility(View.GONE);
        }

        pendingAnswer = option;
        // A restored answer (answeredOption above 0) keeps the button locked even though its
        // option is highlighted.
        if (option > 0 && answeredOption <= 0) {
            confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_gold_solid);
            confirmButton.setText(R.string.qfsdk_fa_audience_answer_confirm);
            confirmButton.setOnClickListener(this);
        }
    }

    /**
     * Gives correct the gold gradient and the right icon. Then, if selected is above 0 and
     * differs, that option gets the gold outline and the wrong icon. Example: selected 2 with
     * correct 3 marks C right and B wrong; selected -1, or equal to correct, shows only the right
     * mark.
     */
    private void highlightResult(int selected, int correct) {
        if (getActivity() == null) return;
        int total = answerLayouts.size();

        for (int i = 1; i <= total; i++) {
            if (i == correct) {
                answerLayouts.get(i - 1).setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_gold_gradient_solid);
                answerTexts.get(i - 1).setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
                answerFlags.get(i - 1).setVisibility(View.VISIBLE);
                answerFlags.get(i - 1).setImageResource(R.drawable.qfsdk_fa_ic_btn_right);
            } else {
                answerLayouts.get(i - 1).setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_white_outline);
                answerTexts.get(i - 1).setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_white));
                answerFlags.get(i - 1).setVisibility(View.GONE);
            }
        }

        if (selected > 0 && selected != correct) {
            answerLayouts.get(selected - 1).setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_gold_outline);
            answerTexts.get(selected - 1).setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_fa_common_new_yellow));
            answerFlags.get(selected - 1).setVisibility(View.VISIBLE);
            answerFlags.get(selected - 1).setImageResource(R.drawable.qfsdk_fa_ic_btn_wrong);
        }
    }

    /**
     * Submits the option for the held question; with no askBroadcast nothing is sent. Status 200
     * disables the button, blocks further selection and makes the pending pick the shownAnswer;
     * status 109 also locks the screen and shows a toast. Any other status or a request error
     * changes nothing here, so the confirm listener stays attached and a tap after the one-second
     * window sends again.
     */
    private void sendAnswer(int option) {
        String audienceId = UserInfoManager.getInstance().getUserId();
        if (askBroadcast != null) {
            LogUtils.debug(tag, "sys337 sendAnswerRequest, askId = " + askBroadcast.askId);
            com.sohu.daylily.http.DaylilyRequest request = QuizApi.getSendAnswerRequest(
                    "" + askBroadcast.askId, option, audienceId);

            requestManager.startRequest(request, new com.sohu.daylily.http.ResultCallback() {
                @Override
                public void onSuccess(Object o, boolean fromCache) {
                    if (o != null) {
                        QfBaseModel result = (QfBaseModel) o;
                        if (result.getStatus() == 200) {
                            confirmButton.setOnClickListener(null);
                            answerSubmitted = true;
                            shownAnswer = pendingAnswer;
                        } else if (result.getStatus() == 109) {
                            // answer was already submitted
                            confirmButton.setOnClickListener(null);
                            answerSubmitted = true;
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.qfsdk_fa_audience_answer_duplicated, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onError(ErrorType errorInfo) {
                }
            }, new QfDefaultResultParser());
        }
    }

    @Override
    protected void initViews() {
        if (!isPublicAnswerMode) {
            bindQuestion(askBroadcast);
            // Cleared before selectAnswer so the restored option can still be highlighted; the
            // lock is set again below when an answer was already recorded.
            answerSubmitted = false;
            updateButtonLayout(1);
            confirmButton.setText(R.string.qfsdk_fa_audience_answer_confirm);
            confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_grey_solid);
            confirmButton.setOnClickListener(null);
            // Restores the earlier pick's highlight, or clears all highlights when answeredOption
            // is 0.
            selectAnswer(answeredOption);

            if (answeredOption > 0) {
                confirmButton.setText(R.string.qfsdk_fa_audience_answer_has_confirmed);
                confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_grey_solid);
                confirmButton.setOnClickListener(null);
                answerSubmitted = true;
            }
        } else {
            // Without the question, its text and this viewer's answer must come from the server.
            if (askBroadcast == null) {
                fetchDetail();
            } else {
                if (askBroadcast.askId != answerBroadcast.askId && askBroadcast.seq != answerBroadcast.seq) {
                    shownAnswer = -1;
                }
                // answerBroadcast.right is passed as the correct option to mark.
                highlightResult(shownAnswer, answerBroadcast.right);
            }
            // Hides the confirm button and widens the row spacing for the result screen.
            updateButtonLayout(2);
        }
    }

    /**
     * Mode 1 shows confirm with 10 dp top margins on both option rows; mode 2 hides it, with 20 dp
     * above the A/B row and 25 dp above C/D. Any other mode keeps the margins but still sets the
     * params again.
     */
    private void updateButtonLayout(int mode) {
        if (getActivity() == null) return;

        ViewGroup.LayoutParams layoutParamsAB = rowAb.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParamsAB;
        // Wraps plain layout params so setMargins can be used; setting the params back at the end
        // applies the change.
        if (layoutParamsAB instanceof ViewGroup.MarginLayoutParams) {
            marginParamsAB = (ViewGroup.MarginLayoutParams) layoutParamsAB;
        } else {
            marginParamsAB = new ViewGroup.MarginLayoutParams(layoutParamsAB);
        }

        ViewGroup.LayoutParams layoutParamsCD = rowCd.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParamsCD;
        if (layoutParamsCD instanceof ViewGroup.MarginLayoutParams) {
            marginParamsCD = (ViewGroup.MarginLayoutParams) layoutParamsCD;
        } else {
            marginParamsCD = new ViewGroup.MarginLayoutParams(layoutParamsCD);
        }

        if (mode == 1) {
            confirmButton.setVisibility(View.VISIBLE);
            marginParamsAB.setMargins(0, DisplayUtils.dipToPx(getActivity(), 10), 0, 0);
            marginParamsCD.setMargins(0, DisplayUtils.dipToPx(getActivity(), 10), 0, 0);
        } else if (mode == 2) {
            confirmButton.setVisibility(View.GONE);
            marginParamsAB.setMargins(0, DisplayUtils.dipToPx(getActivity(), 20), 0, 0);
            marginParamsCD.setMargins(0, DisplayUtils.dipToPx(getActivity(), 25), 0, 0);
        }

        rowAb.setLayoutParams(marginParamsAB);
        rowCd.setLayoutParams(marginParamsCD);
    }

    @Override
    public void dispatchEvent(Object param) {
        setData(param);
        if (titleView != null) {
            initViews();
        }
    }

    @Override
    public void onTick2(long millis) {
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_close_button) {
            if (callback != null) {
                callback.onClose();
            }
        } else if (v.getId() == R.id.blank_area) {
            if (callback != null) {
                callback.onClose();
            }
        } else if (v.getId() == R.id.rl_answer_a) {
            selectAnswer(1);
        } else if (v.getId() == R.id.rl_answer_b) {
            selectAnswer(2);
        } else if (v.getId() == R.id.rl_answer_c) {
            selectAnswer(3);
        } else if (v.getId() == R.id.rl_answer_d) {
            selectAnswer(4);
        } else if (v.getId() == R.id.loading_progress_bar) {
            fetchDetail();
        } else if (v.getId() == R.id.tv_confirm_answer) {
            // ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            if (NetUtils.getNetType(getActivity()) == NetType.NONE) {
                Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // Shown as confirmed at once; the listener is removed only when the server replies 200
            // or 109.
            confirmButton.setBackgroundResource(R.drawable.qfsdk_fa_shape_btn_grey_solid);
            confirmButton.setText(R.string.qfsdk_fa_audience_answer_has_confirmed);
            sendAnswer(pendingAnswer);
            // Updated only after a send, so taps rejected for lack of network do not start the
            // debounce window.
            lastClickTime = SystemClock.elapsedRealtime();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestManager != null) {
            requestManager.cancelAll();
        }
    }
}
