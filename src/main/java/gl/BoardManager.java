package gl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.qfgame.wawajiclient.entity.BoardState;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gi.ZegoManager;

/**
 * This user's side of the claw machine's control protocol. Commands go to the machine's board
 * users (the room members whose streams carry extra info) as custom commands of the live room,
 * JSON of the form {"cmd": n, "seq": n, "data": {...}}. The machine answers with 272 (reserve
 * result), 258 (session data), 273 (confirm board) and 260 (game result), which the room's player
 * fragment hands back here. The state follows BoardState from Ended through a turn back to Ended.
 */
public class BoardManager {

    /** Asks for a turn (apply 1) or withdraws the request (apply 0); answered with 272. */
    public static final int CMD_APPLY = 257;
    /** Answers the session data (258) with whether this player takes the turn; answered with 273. */
    public static final int CMD_CONFIRM_BOARD = 259;
    /** Acknowledges a game result (260). */
    public static final int CMD_GAME_RESULT_ACK = 261;
    public static final int CMD_MOVE_LEFT = 513;
    public static final int CMD_MOVE_RIGHT = 514;
    public static final int CMD_MOVE_UP = 515;
    public static final int CMD_MOVE_DOWN = 516;
    public static final int CMD_GRAB = 517;

    /** Told when a command could not be sent to the machine. */
    public interface Callback {
        void onComplete();
    }

    private static final BoardManager INSTANCE = new BoardManager();

    private final Gson gson = new Gson();
    private final List<ZegoUser> boardUsers = new ArrayList<>();
    private BoardState state = BoardState.Ended;
    private int seq;
    private boolean playerConfirmed;
    private String sessionData;
    private String token;

    public static BoardManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addUser(ZegoUser user) {
        if (user != null && !isBoardUser(user.userID)) {
            boardUsers.add(user);
        }
    }

    public synchronized boolean isBoardUser(String userID) {
        for (ZegoUser user : boardUsers) {
            if (TextUtils.equals(user.userID, userID)) {
                return true;
            }
        }
        return false;
    }

    public synchronized BoardState getState() {
        return state;
    }

    public synchronized void setState(BoardState state) {
        this.state = state;
    }

    /** The seq of the last turn request, which the machine's reserve reply names. */
    public synchronized int getSeq() {
        return seq;
    }

    /** The token of the paid start, which the machine checks on a turn request. */
    public synchronized void setToken(String token) {
        this.token = token;
    }

    public synchronized boolean isPlayerConfirmed() {
        return playerConfirmed;
    }

    /**
     * Asks the machine for a turn (apply 1, then Applying) or withdraws the request (apply 0). When
     * the request cannot be sent, a turn request falls back to Ended and the callback is told.
     */
    public void requestBoard(String roomId, final int apply, final Callback callback) {
        Map<String, Object> data = new HashMap<>();
        synchronized (this) {
            seq++;
            playerConfirmed = apply == 1;
            if (apply == 1) {
                state = BoardState.Applying;
            }
            data.put("seq", seq);
            data.put("room_id", roomId);
            data.put("apply", apply);
            data.put("token", token);
        }
        send(CMD_APPLY, data, new Callback() {
            @Override
            public void onComplete() {
                if (apply == 1) {
                    setState(BoardState.Ended);
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /** Answers the machine's session data: this player takes the turn if it asked for one. */
    public void startSession(int sessionSeq, String playGameClientId) {
        Map<String, Object> data = new HashMap<>();
        synchronized (this) {
            sessionData = playGameClientId;
            state = BoardState.ConfirmBoard;
            data.put("seq", sessionSeq);
            data.put("session_data", playGameClientId);
            data.put("confirm", playerConfirmed ? 1 : 0);
        }
        send(CMD_CONFIRM_BOARD, data, null);
    }

    /** Acknowledges a game result and ends the turn. */
    public void endSession(int resultSeq, String playGameClientId) {
        Map<String, Object> data = new HashMap<>();
        data.put("seq", resultSeq);
        data.put("session_data", playGameClientId);
        synchronized (this) {
            state = BoardState.Ended;
            sessionData = null;
        }
        send(CMD_GAME_RESULT_ACK, data, null);
    }

    public void moveLeft(String roomId) {
        sendMove(CMD_MOVE_LEFT, roomId);
    }

    public void moveRight(String roomId) {
        sendMove(CMD_MOVE_RIGHT, roomId);
    }

    public void moveUp(String roomId) {
        sendMove(CMD_MOVE_UP, roomId);
    }

    public void moveDown(String roomId) {
        sendMove(CMD_MOVE_DOWN, roomId);
    }

    /** Drops the claw; the turn then waits for the game result. */
    public void sendGrab(String roomId, Callback callback) {
        Map<String, Object> data = sessionCommand(roomId);
        setState(BoardState.WaitingGameResult);
        send(CMD_GRAB, data, callback);
    }

    /** Forgets the turn request's confirmation once the machine has answered it. */
    public synchronized void resetBoard() {
        playerConfirmed = false;
    }

    /** Forgets everything of the room: its board users, the request, the session and the token. */
    public synchronized void clearState() {
        state = BoardState.Ended;
        boardUsers.clear();
        seq = 0;
        playerConfirmed = false;
        sessionData = null;
        token = null;
    }

    private void sendMove(int cmd, String roomId) {
        // the controls act only during this player's turn
        if (getState() == BoardState.Boarding) {
            send(cmd, sessionCommand(roomId), null);
        }
    }

    private synchronized Map<String, Object> sessionCommand(String roomId) {
        Map<String, Object> data = new HashMap<>();
        data.put("room_id", roomId);
        data.put("session_data", sessionData);
        return data;
    }

    private void send(int cmd, Map<String, Object> data, final Callback onFailure) {
        Map<String, Object> command = new HashMap<>();
        ZegoUser[] users;
        synchronized (this) {
            command.put("cmd", cmd);
            command.put("seq", seq);
            command.put("data", data);
            users = boardUsers.toArray(new ZegoUser[0]);
        }
        boolean sent = ZegoManager.getInstance().getLiveRoom().sendCustomCommand(users, gson.toJson(command),
                new IZegoCustomCommandCallback() {
                    @Override
                    public void onSendCustomCommand(int errorCode, String roomID) {
                        if (errorCode != 0 && onFailure != null) {
                            onFailure.onComplete();
                        }
                    }
                });
        if (!sent && onFailure != null) {
            onFailure.onComplete();
        }
    }
}
