/*
 * Shared base for the question-answering screens: it binds the four option slots, shows a question
 * with a countdown, and marks the revealed right answer. setupQuestion must run before showResult
 * or any timeout, since both read the stored question. It resets the slots, fills in the texts and
 * starts a 10 ms Timer whose task posts each tick to the UI thread. The tick lowers timeLeft,
 * calls the subclass hook onTimeWarning at 300 and reports the round to the RoundListener at 0,
 * while showResult can shorten the count and onDestroyView stops it.
 */
package com.valsaro.qfsdkgame.king.question.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.valsaro.qfgamebase.game.BaseFragment;
import com.valsaro.qfsdkgame.king.question.model.GameInitModel;

import java.util.Timer;
import java.util.TimerTask;

import com.sohu.qianfan.R;

public abstract class KingBaseAnswerFragment extends BaseFragment {



	private RoundListener listener;



	/**
	 * Runs on the Timer thread every 10 ms and moves the work onto the UI thread through
	 * timeView.post, so timeLeft and the views change only there. The null check drops ticks that
	 * were already posted when the timeout or onDestroyView cancelled the timer.
	 */
	protected class CountdownTask extends TimerTask {

		@Override
		public void run() {
			timeView.post(new Runnable() {
				@Override
				public void run() {
					if (timer == null) {
						return;
					}
					timeLeft--;
					// timeLeft counts 10 ms ticks, so a multiple of 100 is a whole second; the
					// text and both thresholds are checked only at those points.
					if (timeLeft % 100 == 0) {
						updateTimeText();
						if (timeLeft == 300) {
							onTimeWarning();
						}
						if (timeLeft == 0) {
							timer.cancel();
							timer = null;
							notifyRoundTimeout();
						}
					}
				}
			});
		}
	}

	protected TextView titleView;
	protected TextView timeView;
	protected TextView resultView;
	protected ImageButton commitButton;
	/**
	 * Slots 0 to 3 match options A to D; with only two options, the second option is shown in slot
	 * 2.
	 */
	protected TextView[] answerViews = new TextView[4];
	protected ImageView[] answerIcons = new ImageView[4];
	protected Timer timer;
	/**
	 * Counts 10 ms ticks; startCountdown replaces this default before the first tick.
	 */
	protected int timeLeft = 1800;
	protected View selectedView;
	protected int selectedIndex;
	protected int position;
	protected boolean audience;
	protected int score;
	protected boolean answered = false;
	protected GameInitModel.QuestionBean question;

	protected String logTag = "XYZ";
	private View optionRowB;
	private View optionRowD;

	public void setAudience(boolean audience) {
		this.audience = audience;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.qfsdk_king_layout_select_answer;
	}

	@Override
	protected void initArguments() {
		timeView = (TextView) rootView.findViewById(R.id.timeTV);
		titleView = (TextView) rootView.findViewById(R.id.titleTV);
		answerViews[0] = (TextView) rootView.findViewById(R.id.answerBtnA);
		answerViews[1] = (TextView) rootView.findViewById(R.id.answerBtnB);
		answerViews[2] = (TextView) rootView.findViewById(R.id.answerBtnC);
		answerViews[3] = (TextView) rootView.findViewById(R.id.answerBtnD);
		answerIcons[0] = (ImageView) rootView.findViewById(R.id.answerBtnFlayImgA);
		answerIcons[1] = (ImageView) rootView.findViewById(R.id.answerBtnFlayImgB);
		answerIcons[2] = (ImageView) rootView.findViewById(R.id.answerBtnFlayImgC);
		answerIcons[3] = (ImageView) rootView.findViewById(R.id.answerBtnFlayImgD);
		commitButton = (ImageButton) rootView.findViewById(R.id.commitBtn);
		resultView = (TextView) rootView.findViewById(R.id.resultTv);
		optionRowB = rootView.findViewById(R.id.answerRlB);
		optionRowD = rootView.findViewById(R.id.answerRlD);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void refreshUi() {

	}

	@Override
	protected void setupListeners() {
	}

	@Override
	public void onTick2(long tick) {

	}

	@Override
	public void dispatchEvent(Object event) {

	}

	public void updateTimeText() {
		// Above 300 ticks the shown seconds leave out the last 3 seconds: 1300 ticks shows "10s"
		// and 400 shows "1s". From 300 down the full value is shown, so 300 shows "3s".
		if (timeLeft > 300) {
			timeView.setText(String.format("%ds", timeLeft / 100 - 3));
		} else if (timeLeft > 0) {
			timeView.setText(String.format("%ds", timeLeft / 100));
		} else {
			timeView.setText("0s");
		}
	}

	/**
	 * 轮次倒计时结束回调
	 */
	private void notifyRoundTimeout() {
		if (listener != null) {
			listener.onRoundTimeout(question.getRound());
		}
	}


	/**
	 * 初始化问题
	 *
	 * @param question
	 */
	public void setupQuestion(int position, final GameInitModel.QuestionBean question) {

		LogUtils.debug(logTag, "setupGameData: 第" + question.getRound() + "题开始");

		this.position = position;
		this.question = question;
		resetAnswerViews();

		// Round 3, for example, gives a title ending in "(3/10)".
		titleView.setText(question.getTitle() + String.format("(%d/10)", question.getRound()));
		answerViews[0].setText(question.getOptiona());
		// c为空只显示2个
		if (TextUtils.isEmpty(question.getOptionc())) {
			optionRowB.setVisibility(View.GONE);
			optionRowD.setVisibility(View.GONE);
			// Rows B and D are hidden, so option b goes into slot 2, the third slot, which stays
			// visible.
			answerViews[2].setText(question.getOptionb());
		} else {
			optionRowB.setVisibility(View.VISIBLE);
			optionRowD.setVisibility(View.VISIBLE);

			answerViews[1].setText(question.getOptionb());
			answerViews[2].setText(question.getOptionc());
			answerViews[3].setText(question.getOptiond());
		}

		startCountdown(question.getRight() == 0);
	}

	private void startCountdown(boolean useResurrection) {
		// A time of 10 gives 1000 ticks; when getRight() is 0, 300 ticks are added, giving 1300.
		timeLeft = question.getTime() * 100;
		if (useResurrection) {
			timeLeft += 300;
		}

		updateTimeText();

		// 开始倒计时
		if (timer == null) {
			// A timer still running from an earlier question is kept, so a new question only
			// resets timeLeft and the same task keeps counting.
			timer = new Timer();
			CountdownTask task = new CountdownTask();
			timer.schedule(task, 10, 10);
		}
	}

	protected void resetAnswerViews() {
		// Clears answered so a new question accepts selections again. A caller that must keep the
		// flag, as showResult does, saves it and restores it around this call.
		answered = false;
		answerIcons[0].setVisibility(View.GONE);
		answerIcons[1].setVisibility(View.GONE);
		answerIcons[2].setVisibility(View.GONE);
		answerIcons[3].setVisibility(View.GONE);

		if (selectedView != null) {
			selectedView.setSelected(false);
			selectedView = null;
		}

	}

	protected abstract void onTimeWarning();

	/**
	 * 答案事件
	 *
	 * @param answer
	 */
	public void showResult(final int questionId, int answer) {

		LogUtils.debug(logTag, "showResult: 公布答案");

		// Cutting the count to 301 makes the next tick reach 300, which fires onTimeWarning and
		// leaves 3 seconds before the timeout. A count already at or below 301 is left alone.
		if (timeLeft > 301) {
			timeLeft = 301;
		}

		// Results for another question id, or arriving before any question is set, are ignored.
		if (question != null && question.getQuestionId() == questionId) {

			boolean okAnswered = answered;
			resetAnswerViews();
			answered = okAnswered;

			// 只有两个选项时，第二个答案显示在第三个位置
			if (TextUtils.isEmpty(question.getOptionc()) && answer == 2) {
				answer = 3;
			}

			// answer is 1-based and must fall in 1 to 4 after the mapping above, or the array
			// index fails.
			answerIcons[answer - 1].setImageResource(R.drawable.qfsdk_king_icon_right);
			answerIcons[answer - 1].setVisibility(View.VISIBLE);

			answerViews[answer - 1].setSelected(true);
			selectedView = answerViews[answer - 1];


			commitButton.setVisibility(View.GONE);
			resultView.setVisibility(View.VISIBLE);
		}
	}

	public void setCallback(RoundListener callback) {
		listener = callback;
	}

	@Override
	public void onDestroyView() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}

	interface RoundListener {
		void onRoundTimeout(int round);
	}

}
