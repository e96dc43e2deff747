/*
 * When the second lyric view finishes its line, this hands back to the first view, or asks for the
 * next track once no timestamps remain.
 */
package app.effect;

import com.sohu.qianfan.music.widget.LRCTextView;

class LineTwoFinishedListener implements LRCTextView.LrcLineListener {
    final LrcFragment fragment;

    LineTwoFinishedListener(LrcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLineFinished() {
        if (fragment.useFullDuration) fragment.playNext();
        else fragment.startLine1();
    }

}
