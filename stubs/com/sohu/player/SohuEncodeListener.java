// Stand-in for the player SDK's recording listener (no registry serves the SDK).
package com.sohu.player;

public interface SohuEncodeListener {
    void onEncoderStart();

    void onEncoderError(int error);

    void onEncoderStop(String filePath);
}
