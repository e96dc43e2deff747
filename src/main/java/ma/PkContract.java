package ma;

import com.valsaro.qfsdkgame.pkanswer.model.PKInitDataModel;

/**
 * The PK answer game's screen and presenter.
 */
public class PkContract {

    public interface PkView {
        /** The presenter made for this screen hands itself over. */
        void setPkInitPresenter(PkPresenter presenter);

        String getRoomId();

        /** The running game (0 before one is known). */
        int getPkId();

        /** The room's game as the server gives it. */
        void showPKRoom(PKInitDataModel model);

        void showToast(String error);

        void updateUserCoin(int coin);

        /** The server's clock minus this device's, in milliseconds. */
        void setTimeDiff(long timeDiff);
    }

    public interface PkPresenter {
        /** Loads the room's game. */
        void requestInitData();

        /** Loads the room's game again (back on screen, or back online). */
        void reload();

        /** Takes seat seatNum, paying the game's ticket. */
        void joinPK(int seatNum);

        /** A seated player starts the game. */
        void startPK();

        /** The only seated player leaves the game. */
        void exitPK();

        /** The asked player's chosen option, or -1 when the time ran out. */
        void answerQuestion(int answer);
    }
}
