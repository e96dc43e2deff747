package com.valsaro.qfsdkgame.king.question.contract;

import com.valsaro.qfsdkgame.king.question.model.GameInitModel;
import com.valsaro.qfsdkgame.king.question.model.GamePlayResult;
import com.valsaro.qfsdkgame.king.question.model.SocketPlayerJoinInfo;

/**
 * The quiz game's screen as the game's socket events drive it (see EventBus).
 */
public interface GameContract {

    interface GameView {
        void onPlayerJoined(SocketPlayerJoinInfo data);

        void onPlayerLeft(String uid);

        /** The game moved to a round (1 = the game starts). */
        void onQuestionChanged(String quizId, int round);

        void onPlayersSync(GameInitModel model);

        void onQuestion(GameInitModel.QuestionBean question, int round);

        /** The right answer of a question is public. */
        void onAnswerCount(int questionId, int rightAnswer);

        void onPlayerScore(String uid, String answer, String correct);

        void onGameReset(String resetMessage);

        void onGameResult(boolean isWinner, String rightAnswer, String anchorName, String resultLabel);

        void onGameEnd(GamePlayResult result);
    }
}
