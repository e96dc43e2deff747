package com.sohu.qfgamebase.game;

import android.app.Dialog;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The game dialogs now showing: a dialog registers itself when shown and leaves when dismissed.
 */
public class DialogRegistry {

    private static final DialogRegistry INSTANCE = new DialogRegistry();

    private final Set<Dialog> showing = Collections.synchronizedSet(new LinkedHashSet<Dialog>());

    public static DialogRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Dialog dialog) {
        showing.add(dialog);
    }

    public void unregister(Dialog dialog) {
        showing.remove(dialog);
    }
}
