/*
 * Swaps the link player's engine for a proxy that records the last volume handed to setVolume,
 * turns the sound on a fresh player once, and checks that the player reports sound on with a
 * volume of 70.
 */
package com.sohu.qianfan.live.module.linkvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import app.callback.PlayerEngine;

/** The link picture's sound switch. */
@RunWith(RobolectricTestRunner.class)
public class LinkVideoPlayerTest {

    @Test
    public void turningTheSoundOnSetsAVolume() {
        LinkVideoPlayer player = new LinkVideoPlayer(RuntimeEnvironment.getApplication(), null);
        // Starts at -1, so a toggle that never calls setVolume fails the check for 70.
        int[] volume = {-1};
        player.mediaPlayer = (PlayerEngine) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerEngine.class}, (p, m, a) -> {
                    if (m.getName().equals("setVolume")) volume[0] = (int) a[0];
                    return null;
                });
        player.toggleVolume();
        assertTrue(player.volumeOn);
        assertEquals(70, volume[0]);
    }
}
