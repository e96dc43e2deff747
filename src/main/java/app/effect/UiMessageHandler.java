/*
 * This runs the fragment work that touches views on the UI thread: measuring drag bounds, showing
 * a new track, starting the lyric lines once the parser is ready, and ending playback. Code 2
 * passes its bundle to the worker as code 3, and the worker's reply is code 4, so these two cases
 * surround the background loading.
 */
package app.effect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sohu.qianfan.R;

import java.io.File;

class UiMessageHandler implements Handler.Callback {
    final LrcFragment fragment;

    UiMessageHandler(LrcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // LrcFragment.MSG_UPDATE_LAYOUT
                // The drag bound is the free space the container leaves: a root 1080 px wide with
                // an 800 px container gives maxLeftMargin 280. Before measuring, both sizes are 0,
                // which gives a 0 bound.
                fragment.maxLeftMargin = fragment.rootView.getMeasuredWidth() - fragment.lrcContainer.getMeasuredWidth();
                fragment.maxTopMargin = fragment.rootView.getMeasuredHeight() - fragment.lrcContainer.getMeasuredHeight();
                break;
            case 2: // LrcFragment.MSG_SHOW_LRC
                Bundle bundle = (Bundle) msg.obj;
                String path = bundle.getString("lrcPath");
                int musicDuration = bundle.getInt("musicDuration");

                // Only INVISIBLE is made visible, so a root that hide() set to GONE stays hidden.
                if (fragment.rootView.getVisibility() == View.INVISIBLE) {
                    fragment.rootView.setVisibility(View.VISIBLE);
                }
                fragment.playButton.setImageResource(R.drawable.ic_lrc_pause);

                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    fragment.emptyLrcView.setVisibility(View.GONE);

                    //获取到音乐的时间
                    if (musicDuration < 1000) {
                        fragment.duration = musicDuration * 1000;
                    } else {
                        fragment.duration = musicDuration;
                    }
                    // Lyric timing counts from this moment; a track without a lyric file leaves
                    // startTime and duration unchanged.
                    fragment.startTime = System.currentTimeMillis();
                } else {
                    fragment.emptyLrcView.setVisibility(View.VISIBLE);
                }

                //通知子线程去播放
                Message playMsg = new Message();
                playMsg.obj = bundle;
                playMsg.what = 3; // LrcFragment.MSG_PLAY_NEXT
                fragment.workHandler.sendMessage(playMsg);
                break;
            case 4: // LrcFragment.MSG_PREPARE
                // The line cycle starts only when the parser has at least one time and one line,
                // and both views are reset before the first line starts.
                if (fragment.lrcParser.hasNextTime() && fragment.lrcParser.hasNextLine()) {
                    fragment.lrcView1.reset();
                    fragment.lrcView2.reset();
                    fragment.startLine1();
                } else { //没有歌词
                    fragment.emptyLrcView.setVisibility(View.VISIBLE);
                    // Without lyrics, the player is asked to download them for the track at
                    // musicIndex.
                    fragment.player.downloadLyric(fragment.musicList.get(fragment.musicIndex));
                }
                break;
            case 6: // LrcFragment.MSG_COMPLETE
                // Ending goes through the end button, so it follows the same path as a user tap.
                fragment.endButton.performClick();
                break;
        }
        return false;
    }

}
