/*
 * Shows one PK quiz question with up to four options and reveals the correct answer later with a
 * timed result overlay. Only the user whose id matches the question's creator can pick and confirm
 * an option. updateQuestion must run first for each question: it resets the confirmed and
 * published flags, stores the creator id, fits the margins to answerer or viewer, fills the texts
 * and clears the highlight. Option taps go through onClick to chooseOption, which highlights the
 * option and enables the confirm button; confirming sends selectedOption to the listener.
 * onPublicAnswer blocks further choices and shows the result, shows the overlay 1 s later, and
 * after 2 s more hides the panel and notifies the listener.
 */
package com.valsaro.qfsdkgame.pkanswer.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.valsaro.qfsdkbase.utils.NetType;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.valsaro.qfsdkgame.pkanswer.model.PKQuestionModel;

import java.util.ArrayList;

import lz.GameEventListener;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import res.R;

/**
 * PK答题面板
 */
@NBSInstrumented
public class AnswerPanelLayout extends LinearLayout implements
		View.OnClickListener {

	private static final String TAG = AnswerPanelLayout.class
			.getSimpleName();

	private TextView titleView;
	private LinearLayout answerABLayout, answerCDLayout;
	private TextView confirmButton, audienceToast;
	private ImageView lastPlayerToast;
	private RelativeLayout publicCover;

	/**
	 * Option views are kept in A, B, C, D order in all three lists, so index i matches option
	 * number i + 1 everywhere below; updateQuestion only fills texts when there are exactly four.
	 */
	private ArrayList<RelativeLayout> answerLayouts = new ArrayList<>();
	private ArrayList<ImageView> answerFlags = new ArrayList<>();
	private ArrayList<TextView> answerTexts =  new ArrayList<>();

	/**
	 * Option number last chosen: -1 before any choice, 0 for none after a question reset, 1 to 4
	 * for A to D; this value is what onChooseAnswer receives.
	 */
	private int selectedOption = -1;
	/**
	 * answerConfirmed and answerPublic both make chooseOption return early; updateQuestion clears
	 * both for each new question.
	 */
	private boolean answerConfirmed = false;
	private boolean answerPublic = false;
	/**
	 * elapsedRealtime in ms of the last accepted confirm, used to ignore confirm taps that come
	 * within 1000 ms of it.
	 */
	private long lastClickTxTime = 0;
	/**
	 * Creator id of the current question; option and confirm taps only act when the current user
	 * id equals it.
	 */
	private String ownerId = "";

	private GameEventListener.AnswerListener listener;

	public AnswerPanelLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The layout must be inflated into this view before initViews looks up its children by id.
		inflate(getContext(), R.layout.qfsdk_pk_layout_answer_panel, this);
		initViews();
	}

	public AnswerPanelLayout(Context context) {
		this(context, null);
	}

	public AnswerPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_quiz_title);
		answerABLayout = (LinearLayout) findViewById(R.id.ll_answer_a_and_b);
		answerCDLayout = (LinearLayout) findViewById(R.id.ll_answer_c_and_d);
		confirmButton = (TextView) findViewById(R.id.tv_confirm_answer);

		confirmButton.setText(R.string.qfsdk_pk_audience_answer_confirm);
		confirmButton.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_grey_solid);
		// Confirm starts grey with no click handler; chooseOption attaches this class as its
		// handler once a real option (1 to 4) is chosen.
		confirmButton.setOnClickListener(null);

		answerLayouts.add((RelativeLayout) findViewById(R.id.rl_answer_a));
		answerLayouts.add((RelativeLayout) findViewById(R.id.rl_answer_b));
		answerLayouts.add((RelativeLayout) findViewById(R.id.rl_answer_c));
		answerLayouts.add((RelativeLayout) findViewById(R.id.rl_answer_d));
		for (RelativeLayout rl : answerLayouts) {
			rl.setOnClickListener(this);
		}

		answerFlags.add((ImageView) findViewById(R.id.iv_a_flag));
		answerFlags.add((ImageView) findViewById(R.id.iv_b_flag));
		answerFlags.add((ImageView) findViewById(R.id.iv_c_flag));
		answerFlags.add((ImageView) findViewById(R.id.iv_d_flag));

		answerTexts.add((TextView) findViewById(R.id.tv_a_answer));
		answerTexts.add((TextView) findViewById(R.id.tv_b_answer));
		answerTexts.add((TextView) findViewById(R.id.tv_c_answer));
		answerTexts.add((TextView) findViewById(R.id.tv_d_answer));

		publicCover = (RelativeLayout) findViewById(R.id.rl_public_cover);
		lastPlayerToast = (ImageView) findViewById(R.id.iv_last_player_toast);
		audienceToast = (TextView) findViewById(R.id.tv_audience_toast);
	}

	/**
	 * 题目事件监听
	 * 
	 * @param listener
	 */
	public void setOnChooseAnswerListener(GameEventListener.AnswerListener listener) {
		this.listener = listener;
	}

	/**
	 * Flag 1 (answerer) shows the confirm button and gives both option rows a 10dp top margin;
	 * flag 2 (viewer) hides it and uses 20dp above A/B and 25dp above C/D. Any other flag leaves
	 * the margins unchanged and only sets the params back.
	 */
	private void adjustLayoutMargins(int clientFlag) {
		if (getContext() != null) {
			ViewGroup.LayoutParams answerABLayoutParams = answerABLayout
					.getLayoutParams();
			ViewGroup.MarginLayoutParams marginLayoutParamsAB;
			// Params that are not MarginLayoutParams are wrapped in a new MarginLayoutParams so
			// setMargins can be used; the result is set on the row at the end.
			if (answerABLayoutParams instanceof ViewGroup.MarginLayoutParams) {
				marginLayoutParamsAB = (ViewGroup.MarginLayoutParams) answerABLayoutParams;
			} else {
				marginLayoutParamsAB = new ViewGroup.MarginLayoutParams(
						answerABLayoutParams);
			}
			ViewGroup.LayoutParams answerCDLayoutParams = answerCDLayout
					.getLayoutParams();
			ViewGroup.MarginLayoutParams marginLayoutParamsCD;
			if (answerCDLayoutParams instanceof ViewGroup.MarginLayoutParams) {
				marginLayoutParamsCD = (ViewGroup.MarginLayoutParams) answerCDLayoutParams;
			} else {
				marginLayoutParamsCD = new ViewGroup.MarginLayoutParams(
						answerCDLayoutParams);
			}
			if (clientFlag == 1) {
				confirmButton.setVisibility(View.VISIBLE);
				marginLayoutParamsAB.setMargins(0,
						DisplayUtils.dipToPx(getContext(), 10), 0, 0);
				marginLayoutParamsCD.setMargins(0,
						DisplayUtils.dipToPx(getContext(), 10), 0, 0);
			} else if (clientFlag == 2) {
				confirmButton.setVisibility(View.GONE);
				marginLayoutParamsAB.setMargins(0,
						DisplayUtils.dipToPx(getContext(), 20), 0, 0);
				marginLayoutParamsCD.setMargins(0,
						DisplayUtils.dipToPx(getContext(), 25), 0, 0);
			}
			answerABLayout.setLayoutParams(marginLayoutParamsAB);
			answerCDLayout.setLayoutParams(marginLayoutParamsCD);
		}
	}
	/**
	 * 题目开始的时候
	 * @param creatorId
	 * @param model
	 */
	public void updateQuestion(String creatorId, PKQuestionModel model) {

		// The flags are cleared first so that the chooseOption(0) call further down is not blocked
		// by the previous question's state.
		answerConfirmed = false;
		answerPublic = false;
		ownerId = creatorId;

		LogUtils.trace(TAG, "sys337  ----------- updateQuestion ----------- ");

		// Without a context or resources this returns before any view changes, but the flags and
		// owner id are already updated.
		if (getContext() == null || getResources() == null) {
			return;
		}

		if (UserInfoManager.getInstance().getUserId().equals(creatorId)) {
			//UID相同，答题方
			adjustLayoutMargins(1);
		} else {
			//UID不同，观看方
			adjustLayoutMargins(2);
		}

		// A null model, or lists not holding four views, stops here after the margins are set, so
		// the old texts stay on screen.
		if (model == null || answerTexts.size() != 4) {
			return;
		}

		String quiz = model.getTitle();
		String a = model.getOptiona();
		String b = model.getOptionb();
		String c = model.getOptionc();
		String d = model.getOptiond();

		titleView.setText(quiz);
		// Each option text is its letter's string resource pattern filled with the option text
		// through String.format.
		answerTexts.get(0).setText(
				String.format(
						getResources().getString(
								R.string.qfsdk_pk_quiz_answer_a),
						a));
		answerTexts.get(1).setText(
				String.format(
						getResources().getString(
								R.string.qfsdk_pk_quiz_answer_b),
						b));
		//C、D选项为空时隐藏
		if (StringUtils2.isEmpty(c)) {
			// A and B are always shown; C and D lose both row and text when their option is empty,
			// so a two-option question shows only A and B and the hidden rows cannot be tapped.
			answerLayouts.get(2).setVisibility(GONE);
			answerTexts.get(2).setVisibility(GONE);
		} else {
			answerLayouts.get(2).setVisibility(VISIBLE);
			answerTexts.get(2).setVisibility(VISIBLE);
			answerTexts.get(2).setText(
					String.format(
							getResources().getString(
									R.string.qfsdk_pk_quiz_answer_c),
							c));
		}
		if (StringUtils2.isEmpty(d)) {
			answerLayouts.get(3).setVisibility(GONE);
			answerTexts.get(3).setVisibility(GONE);
		} else {
			answerLayouts.get(3).setVisibility(VISIBLE);
			answerTexts.get(3).setVisibility(VISIBLE);
			answerTexts.get(3).setText(
					String.format(
							getResources().getString(
									R.string.qfsdk_pk_quiz_answer_d),
							d));
		}

		// Clears every highlight and stores 0 as the choice; with 0 the confirm button is not
		// enabled, and with no network only the highlight is cleared.
		chooseOption(0);

		// Confirm is reset to grey and unclickable for the new question, whatever chooseOption did
		// above.
		confirmButton.setText(R.string.qfsdk_pk_audience_answer_confirm);
		confirmButton.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_grey_solid);
		confirmButton.setOnClickListener(null);

		publicCover.setVisibility(GONE);
		// A non-zero right answer in the model means the result is already public, so the panel
		// opens straight into the result view and choices stay blocked.
		if (model.getRight()!= 0) {
			answerPublic = true;
			//答案已公布，直接展示结果
			showAnswerResult(model.getAnswer(), model.getRight());
		} else {
			answerPublic = false;
		}
	}

	/**
	 * 公布答案
	 * @param site
	 * @param isLastPlayer
	 * @param lastPlayerSeat
	 * @param model
	 */
	public void onPublicAnswer(final int site, final boolean isLastPlayer,
			final int lastPlayerSeat, final PKQuestionModel model) {

        // model must not be null here, since it is read right away.
        LogUtils.trace(TAG, "sys337  ----------- publicAnswer ----------- model.getAnswer() = " + model.getAnswer() + "; model.getRight() = " + model.getRight());

        // Set before the result is drawn, so any later option tap is ignored by chooseOption.
        answerPublic = true;

        showAnswerResult(model.getAnswer(), model.getRight());

		if (listener != null) {
			// The user counts as right when the model's chosen answer equals its right answer,
			// e.g. answer 2 and right 2; the same test decides the overlay below.
			listener.playAnswerSound(model.getAnswer() == model.getRight());
		}

		//1秒后展示结果浮层
		postDelayed(new Runnable() {

			@Override
			public void run() {

                // Runs 1000 ms after publication; the overlay then stays 2000 ms before the panel
                // hides, about 3 s in all before the listener's onPublicAnswer.
                showPublicCover(site, isLastPlayer, lastPlayerSeat, (model.getAnswer() == model.getRight()));

			}
		}, 1000);

	}

	/**
	 * 展示答题结果浮层，2秒后隐藏面板
	 * @param site
	 * @param isLastPlayer
	 * @param lastPlayerSeat
	 * @param isAnswerRight
	 */
	private void showPublicCover(final int site, final boolean isLastPlayer,
			final int lastPlayerSeat, final boolean isAnswerRight) {

		LogUtils.d(TAG,
                "sys337  ----------- showPublicCover ----------- isLastPlayer=" + isLastPlayer
						+ ";lastPlayerSeat=" + lastPlayerSeat
						+ ";isAnswerRight=" + isAnswerRight);

		// The last player gets a right or wrong image; everyone else gets a text badge with a gold
		// outline when right and a white outline when wrong.
		publicCover.setVisibility(VISIBLE);

		if (isLastPlayer) {
			lastPlayerToast.setVisibility(VISIBLE);
			audienceToast.setVisibility(GONE);
			if (isAnswerRight) {
				lastPlayerToast.setImageResource(R.drawable.qfsdk_pk_ic_toast_right);
			} else {
				lastPlayerToast.setImageResource(R.drawable.qfsdk_pk_ic_toast_wrong);
			}
		} else {
			lastPlayerToast.setVisibility(GONE);
			audienceToast.setVisibility(VISIBLE);
			if (isAnswerRight) {
				audienceToast.setText("回答正确");
				audienceToast
						.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_gold_outline_radius_60px);
			} else {
				audienceToast.setText("回答错误");
				audienceToast
						.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_white_outline_radius_60px);
			}
		}

		// After 2000 ms the whole panel is hidden first, then the listener gets the site, whether
		// the answer was right and the last player's seat.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				setVisibility(GONE);
				if (listener != null) {
					listener.onPublicAnswer(site, isAnswerRight,
							lastPlayerSeat);
				}
			}
		}, 2000);
	}

	/**
	 * 选择选项，0为不选
	 * @param number
	 */
	private void chooseOption(int number) {

		LogUtils.d(TAG,
                "sys337 chooseOptionButton answer = " + number
						+ "!!! isAnswerPublic = " + answerPublic
						+ "; isAnswerConfirmed = " + answerConfirmed);

		// Once the answer is published or confirmed, the selection is frozen.
		if (getContext() == null || answerPublic || answerConfirmed) {
			return;
		}

		// 如果点击时无网，弹出toast
		if (NetUtils.getNetType(getContext()) == NetType.NONE) {
			// With no network the choice is not stored; a reset request (0) still clears the
			// highlight so a new question does not show the old choice.
			Toast.makeText(getContext(),
					R.string.qfsdk_base_toast_no_net,
					Toast.LENGTH_SHORT).show();
			if (number == 0) {
				highlightSelectedOption(0);
			}
			return;
		}

		// selectedOption changes only after the network check has passed.
		highlightSelectedOption(number);
		selectedOption = number;
		// Only a real option turns the confirm button gold and makes this class its click handler;
		// 0 leaves the button as it was.
		if (number > 0) {
			confirmButton.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_gold_solid_radius_15px);
			confirmButton.setText(R.string.qfsdk_pk_audience_answer_confirm);
			confirmButton.setOnClickListener(this);
		}
	}

	/**
	 * 高亮选项
	 * 
	 * @param number
	 */
	private void highlightSelectedOption(int number) {
		// Options are 1-based: option i paints view i - 1, so number 0 matches no view and every
		// option gets the plain outline. Result flags are hidden on every call.
		int size = answerLayouts.size();
		for (int i=1;i<=size;i++) {
			if (i == number) {
				answerLayouts.get(i - 1)
						.setBackgroundResource(
								R.drawable.qfsdk_pk_shape_btn_gold_gradient_left_right);
				answerTexts.get(i - 1)
						.setTextColor(ContextCompat.getColor(getContext(), R.color.qfsdk_base_white));
			} else {
				answerLayouts.get(i - 1)
						.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_white_outline);
				answerTexts.get(i - 1)
						.setTextColor(
								ContextCompat.getColor(getContext(), R.color.qfsdk_base_white));
			}
			answerFlags.get(i - 1).setVisibility(GONE);
		}
	}

    /**
     * 展示答案结果
     *
     * @param answer
     *            选择的答案对应number
     * @param correct
     *            正确答案对应number
     */
	private void showAnswerResult(int answer, int correct) {
		// answer and correct are 1-based option numbers; 0 matches no view.
		if (getContext() != null) {
			int size = answerLayouts.size();
			for (int i=1;i<=size;i++) {
				// Example: answer 2 and correct 3 makes C shine with the right flag, and B gets a
				// gold outline, yellow text and the wrong flag, while A and D stay plain. When
				// answer equals correct, only the shine is shown.
				if (i == correct) {
					answerLayouts
							.get(i - 1)
							.setBackgroundResource(
									R.drawable.qfsdk_pk_animlist_button_shine);
					((AnimationDrawable) answerLayouts.get(i - 1)
							.getBackground()).start();
					answerTexts.get(i - 1).setTextColor(
							ContextCompat.getColor(getContext(),
									R.color.qfsdk_base_white));
					answerFlags.get(i - 1).setVisibility(VISIBLE);
					answerFlags.get(i - 1).setImageResource(
							R.drawable.qfsdk_pk_ic_selected_right);
				} else {
					answerLayouts.get(i - 1).setBackgroundResource(
							R.drawable.qfsdk_pk_shape_btn_white_outline);
					answerTexts.get(i - 1).setTextColor(
							ContextCompat.getColor(getContext(),
									R.color.qfsdk_base_white));
					answerFlags.get(i - 1).setVisibility(GONE);
				}
			}
			if (answer > 0 && answer != correct) {
				answerLayouts
						.get(answer - 1)
						.setBackgroundResource(
								R.drawable.qfsdk_pk_shape_btn_gold_outline_radius_15px);
				answerTexts
						.get(answer - 1)
						.setTextColor(
								ContextCompat.getColor(getContext(),
										R.color.qfsdk_base_new_yellow));
				answerFlags.get(answer - 1).setVisibility(VISIBLE);
				answerFlags.get(answer - 1).setImageResource(
						R.drawable.qfsdk_pk_ic_selected_wrong);
			}

			// The confirm button ends grey with the published text and no click handler, so no
			// confirm is possible once results are shown.
			confirmButton.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_grey_solid);
			confirmButton.setText(R.string.qfsdk_pk_audience_answer_has_public);
			confirmButton.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Every path out of onClick calls onClickEventExit to pair with this enter call, including
		// the early returns below.
		NBSEventTraceEngine.onClickEventEnter(v, this);

		if (v.getId() == R.id.rl_answer_a) {
				// Option taps count only for the question's creator; viewers can see the options
				// but not choose.
				if (UserInfoManager.getInstance().getUserId().equals(ownerId)) {
					//点击A选项
					chooseOption(1);
				}
		} else if (v.getId() == R.id.rl_answer_b) {
				if (UserInfoManager.getInstance().getUserId().equals(ownerId)) {
					chooseOption(2);
				}
		} else if (v.getId() == R.id.rl_answer_c) {
				if (UserInfoManager.getInstance().getUserId().equals(ownerId)) {
					chooseOption(3);
				}
		} else if (v.getId() == R.id.rl_answer_d) {
				if (UserInfoManager.getInstance().getUserId().equals(ownerId)) {
					chooseOption(4);
				}
		}

		// Confirm taps only arrive here after chooseOption has made this class the button's
		// handler.
		if (v.getId() == R.id.tv_confirm_answer) {

			if (answerConfirmed) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// 点击过快，不触发点击事件
			if (SystemClock.elapsedRealtime() - lastClickTxTime < 1000) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

				// The button turns grey with the confirmed text and the time is stored even
				// without a listener, but answerConfirmed is set and the choice sent only when a
				// listener exists.
				if (UserInfoManager.getInstance().getUserId().equals(ownerId)) {
					confirmButton.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_grey_solid);
					confirmButton.setText(R.string.qfsdk_pk_audience_answer_has_confirmed);
					lastClickTxTime = SystemClock.elapsedRealtime();
					if (listener != null) {
						// Set before calling out. The handler stays attached, so repeated taps
						// still reach onClick and return early on this flag.
						answerConfirmed = true;
						listener.onChooseAnswer(selectedOption);
					}
				}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
