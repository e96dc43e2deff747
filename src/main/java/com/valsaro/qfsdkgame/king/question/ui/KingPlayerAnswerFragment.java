/*
 * Player screen built on the shared answer base: clicking an option slot selects it, and the
 * commit button sends the chosen index through an AnswerSubmitter. The result that comes back is
 * drawn as a right or wrong icon with a message. The fragment also acts as the submitter's info
 * provider, handing it the position and the current question id. Once answered is set, by commit,
 * by the timeout warning or by restoreAnswer, further selections are ignored until the next
 * question resets the slots.
 */
package com.valsaro.qfsdkgame.king.question.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.valsaro.qfsdkgame.king.question.model.AnswerResultModel;
import com.valsaro.qfsdkgame.king.question.model.GameInitModel;

import com.sohu.qianfan.R;
import com.valsaro.qfsdkgame.king.question.utils.GameStatReporter;
import com.valsaro.qfsdkgame.king.question.contract.AnswerContract;
import com.valsaro.qfsdkgame.king.question.presenter.AnswerSubmitter;

/**
 * 猜题王答案页面界面(玩家)
 */
@NBSInstrumented
public class KingPlayerAnswerFragment extends KingBaseAnswerFragment implements View.OnClickListener, AnswerContract.PlayerInfoProvider {

	private AnswerSubmitter answerController;

	public static KingPlayerAnswerFragment newInstance() {
		return new KingPlayerAnswerFragment();
	}

	@Override
	protected void loadData() {
		// Created with this fragment as its PlayerInfoProvider, which is what getGamePosition and
		// getQuestionId below serve.
		answerController = new AnswerSubmitter(this);
	}

	@Override
	protected void setupListeners() {
		answerViews[0].setOnClickListener(this);
		answerViews[1].setOnClickListener(this);
		answerViews[2].setOnClickListener(this);
		answerViews[3].setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	protected void onTimeWarning() {

		LogUtils.debug(logTag, "setUpPublish: 时间结束");

		// Only a player who has not answered gets the timeout message and, outside audience mode,
		// the same report(2, 0) used for a wrong answer. Setting answered then blocks later
		// clicks.
		if (!answered) {
			resultView.setText(Html.fromHtml("<font color=#8C9ADA size=\"30\">答题时间结束，下次手速要快点哦</font>"));
			if (!audience) {
				GameStatReporter.getInstance().report(2, 0);
			}
			answered = true;
		}

		commitButton.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int id = v.getId();
		if (id == R.id.answerBtnA) {
			selectAnswer(0);
		} else if (id == R.id.answerBtnB) {
			selectAnswer(1);
		} else if (id == R.id.answerBtnC) {
			selectAnswer(2);
		} else if (id == R.id.answerBtnD) {
			selectAnswer(3);
		} else if (id == R.id.commitBtn) {
			commitAnswer();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 提交答案
	 */
	private void commitAnswer() {
		answered = true;
		commitButton.setEnabled(false);

		// Submitted indexes are 0-based over the question's options. With two options, slot 0
		// sends 0 and the other visible slot, 2, sends 1; otherwise the slot index is sent as is.
		if (TextUtils.isEmpty(question.getOptionc())) {
			answerController.submitAnswer(selectedIndex != 0 ? 1 : 0);
		} else {
			answerController.submitAnswer(selectedIndex);
		}
	}

	/**
	 * 选择答案
	 *
	 */
	private void selectAnswer(int index) {
		// Does nothing after answering, so the choice cannot change once it is committed or timed
		// out.
		if (answered) {
			return;
		}

		// Commit stays disabled until a first selection, as resetAnswerViews leaves it.
		commitButton.setEnabled(true);

		View v = answerViews[index];

		selectedIndex = index;
		if (selectedView != null) {
			selectedView.setSelected(false);
		}

		v.setSelected(true);
		selectedView = v;
	}

	@Override
	public boolean isResubmit() {
		return false;
	}

	@Override
	public String getExtraParam() {
		return null;
	}

	@Override
	public String getGamePosition() {
		return String.valueOf(position);
	}

	@Override
	public String getQuestionId() {
		return String.valueOf(question.getQuestionId());
	}

	public void restoreAnswer(GameInitModel.AnswerBean answerBean) {
		// getAsr is 1-based, so 2 becomes index 1, which moves to slot 2 when only two options are
		// shown.
		int index = answerBean.getAsr() - 1;
		if (TextUtils.isEmpty(question.getOptionc()) && index == 1) {
			// With two options the second one is shown at index 2.
			index = 2;
		}
		// selectAnswer has to run before answered is set, because it returns at once when answered
		// is true.
		selectAnswer(index);
		answered = true;
		AnswerResultModel result = new AnswerResultModel();
		// A nonzero point counts as correct. Passing doReport as false keeps a restored answer
		// from being reported a second time.
		result.setCorrect(answerBean.getPoint() != 0 ? 1 : 0);
		result.setPoints(answerBean.getPoints());
		result.setPoint(answerBean.getPoint());
		showAnswerResult(result, false);
	}

	@Override
	public void onAnswerResult(AnswerResultModel result) {
		showAnswerResult(result, true);
	}

	public void showAnswerResult(AnswerResultModel result, boolean doReport) {

		LogUtils.debug(logTag, "showAnswerResult: 选择答案");

		score = result.getPoint();

		answerIcons[0].setVisibility(View.GONE);
		answerIcons[1].setVisibility(View.GONE);
		answerIcons[2].setVisibility(View.GONE);
		answerIcons[3].setVisibility(View.GONE);

		// The icon goes on the slot selected last, so selectedIndex must still hold the player's
		// choice.
		ImageView iconView = answerIcons[selectedIndex];


		commitButton.setVisibility(View.GONE);
		iconView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.VISIBLE);
		if (result.getCorrect() == 1) {
			iconView.setImageResource(R.drawable.qfsdk_king_icon_right);
			resultView.setText(Html.fromHtml("<font color=#8C9ADA size=\"30\">恭喜，答对&nbsp</font><font color=#FFDE00 size=\"36\">+" + score + "分</font>"));

			if (!audience && doReport) {
				GameStatReporter.getInstance().report(1, 0);
			}
		} else {
			iconView.setImageResource(R.drawable.qfsdk_king_icon_wrong);
			resultView.setText(Html.fromHtml("<font color=#8C9ADA size=\"30\">智商跟不上，答错了</font>"));
			if (!audience & doReport) {
				GameStatReporter.getInstance().report(2, 0);
			}
		}
	}

	@Override
	protected void resetAnswerViews() {
		super.resetAnswerViews();
		commitButton.setEnabled(false);
		commitButton.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);
	}
}
