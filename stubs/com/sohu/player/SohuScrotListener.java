// Stand-in for the player SDK's snapshot listener (no registry serves the SDK).
package com.sohu.player;

public interface SohuScrotListener {
    void ScrotSuccessed(String path);

    void ScrotFailed();
}
