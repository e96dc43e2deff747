/*
 * When the search dialog closes, tells the parent music fragment to refresh whichever tab is
 * showing.
 */
package app.effect;

import android.content.DialogInterface;

class MusicSearchDismissListener implements DialogInterface.OnDismissListener {
    final MusicMainFragment fragment;

    MusicSearchDismissListener(MusicMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.refreshCurrentTab();
    }
}
