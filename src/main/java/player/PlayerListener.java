package player;

import app.callback.PlayerEventListener;

/**
 * The player events a room's player layout takes: the events of PlayerEventListener, with the PCM
 * chunks the player hands out while audio is recorded arriving at onRecvAudioData.
 */
public class PlayerListener extends PlayerEventListener {

    @Override
    public void onData(byte[] data) {
        super.onData(data);
        onRecvAudioData(data);
    }

    /**
     * A chunk of decoded audio, handed out only while recording is on (PlayerController.setRecordingAudio).
     */
    public void onRecvAudioData(byte[] data) {
    }
}
