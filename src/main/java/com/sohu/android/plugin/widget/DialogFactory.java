package com.sohu.android.plugin.widget;

/**
 * The host's own dialogs for the plug-in framework, handed in through
 * STeamerConfiguration.setDialogFactory.
 */
public interface DialogFactory {
}
