// Stand-in for the player SDK's set-up step that unpacks the native engine's binary file (no registry serves the SDK; the engine is not rebuilt): the stand-in player needs no such file, so there is nothing to unpack.
package com.sohu.player;

import android.content.Context;

public class DecSohuBinaryFile {
    public static void dec2SBF(Context context, String path) {
    }
}
