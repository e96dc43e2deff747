/*
 * Viewer screen built on the shared answer base: it hides the commit button, shows a
 * KingGamePlayerView in audience mode and forwards player list changes to it. A revealed answer is
 * marked with the right icon only, with no selection and no result text.
 */
package com.valsaro.qfsdkgame.king.question.ui;

import android.text.TextUtils;
import android.view.View;

import com.valsaro.qfsdkgame.king.question.model.GameInitModel;
import com.valsaro.qfsdkgame.king.question.widget.KingGamePlayerView;

import com.sohu.qianfan.R;
import com.valsaro.qfsdkgame.king.question.utils.GameStatReporter;

/**
 * 猜题王答案页面界面(观众)
 */
public class KingViewerAnswerFragment extends KingBaseAnswerFragment {


	private KingGamePlayerView playerView;

	@Override
	protected void initArguments() {
		super.initArguments();
		// findChildView has to follow super.initArguments so that commitButton is bound before it
		// is hidden below.
		playerView = (KingGamePlayerView) findChildView(R.id.id_user_gaming);
		playerView.setAudience(true);
		commitButton.setVisibility(View.GONE);
		playerView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onTimeWarning() {
	}

	/**
	 * 答案事件
	 *
	 */
	public void showViewerResult(int questionId, int answer, boolean inNotClick) {

		if (question != null && question.getQuestionId() == questionId) {

			if (!inNotClick) {
				GameStatReporter.getInstance().report(1, 0);
			}

			// answer arrives 1-based; with two options, index 1 is mapped to 2 below, because that
			// option is shown in the third slot.
			answer = answer - 1;

			answerIcons[0].setVisibility(View.GONE);
			answerIcons[1].setVisibility(View.GONE);
			answerIcons[2].setVisibility(View.GONE);
			answerIcons[3].setVisibility(View.GONE);

			if (!TextUtils.isEmpty(question.getOptionc()) || answer != 1) {
				// do nothing
			} else {
				// 只有两个选项时，第二个答案显示在第三个位置
				answer = 2;
			}

			answerIcons[answer].setImageResource(R.drawable.qfsdk_king_icon_right);
			answerIcons[answer].setVisibility(View.VISIBLE);
		}
	}

	public void updatePlayer(GameInitModel.PlayersBean player) {
		playerView.addPlayer(player);
	}

	public void setPlayerName(String name) {
		// Passes the name to removePlayer on the player view.
		playerView.removePlayer(name);
	}

	public void clearPlayers() {
		playerView.clearPlayers();
	}

	public void updatePlayerProgress(String name, Integer p) {
		playerView.setPlayerScore(name, p);
	}
}
