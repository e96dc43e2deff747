package lz;

import com.valsaro.qfsdkgame.pkanswer.model.GameBroadcastMessage;
import com.valsaro.qfsdkgame.pkanswer.model.PKQuestionModel;

/**
 * What the PK answer game's screen is told: the room's game broadcasts (RoomListener), the
 * player seats (SeatListener, from PlayerSeatLayout) and the answer panel (AnswerListener, from
 * AnswerPanelLayout).
 */
public class GameEventListener {

    /**
     * The room's game broadcasts. processRc takes a raw one from the room; the dispatcher reads
     * it and tells the matching on...Rc.
     */
    public interface RoomListener {
        void processRc(Object rc);

        /** A player joined (or the seats changed). */
        void onJoinRc(GameBroadcastMessage.PKPlayerJoinBroadcast playerJoin);

        /** A player left before the game started. */
        void onExitRc(GameBroadcastMessage.PKPlayerExitBroadcast playerExit);

        /** The next player is asked (the first ask starts the game). */
        void onAskRc(GameBroadcastMessage.PKAnswerBroadcast pkAnswerBroadcast);

        /** The game is over, with its winner. */
        void onOverRc(GameBroadcastMessage.PKGameOverBroadcast pkGameOverBroadcast);
    }

    public interface SeatListener {
        /** Seat 1 to 4 was tapped. */
        void onSeatSelected(int seatNum);

        /** All four seats are taken while the game waits to start. */
        void onSeatFull();

        /**
         * A seated player is asked now: the question shows after countdownAsk seconds (0: at
         * once), and is answered within countDown seconds.
         */
        void onAnswerQuestion(String uid, String nickname, int countdownAsk, int countDown,
                              PKQuestionModel question);
    }

    public interface AnswerListener {
        /** The player confirmed option answer. */
        void onChooseAnswer(int answer);

        /**
         * The published answer's cover went away: answer 0 goes on to the next question, 1 ends
         * the game; whether the last answer was right, and that player's seat.
         */
        void onPublicAnswer(int answer, boolean isLastAnswerRight, int lastPlayerSeat);

        /** The answer was published: right or wrong. */
        void playAnswerSound(boolean isCorrect);
    }
}
