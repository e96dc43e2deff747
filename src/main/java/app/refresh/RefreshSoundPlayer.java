/*
 * Plays a sound when a pull-to-refresh view enters a state that has a sound registered. Sounds are
 * mapped from state to resource id. Each play stops and releases the previous MediaPlayer before
 * creating a new one, so at most one player is alive.
 */
package app.refresh;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;

public class RefreshSoundPlayer<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

    public final Context context;
    public final HashMap<PullToRefreshBase.State, Integer> soundIds;
    public MediaPlayer player;

    public RefreshSoundPlayer(Context ctx) {
        context = ctx;
        soundIds = new HashMap<>();
    }

    @Override
    public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // States with no registered sound are ignored.
        Integer resId = soundIds.get(state);
        if (resId != null) {
            playSound(resId);
        }
    }

    public final void playSound(int resId) {
        if (player != null) {
            player.stop();
            player.release();
        }
        // create returns null when the resource cannot be played, and player then stays null until
        // the next successful play.
        player = MediaPlayer.create(context, resId);
        if (player != null) player.start();
    }

    public void setSoundForState(PullToRefreshBase.State state, int soundResId) {
        soundIds.put(state, soundResId);
    }

    public void clearSounds() {
        soundIds.clear();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

}
