/*
 * Looks up every view of a list_music row once so RecyclerView binding can reuse them, and sets up
 * the optional swipe layout that reveals a right-hand panel.
 */
package app.music;

import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.widget.DownProgressBar;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;

public class MusicViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView singerText;
    public TextView statusText;
    public TextView nativeTag;
    public TextView accompanimentTag;
    public ImageView downButton;
    public ImageView playButton;
    public ImageView playMusicButton;
    public DownProgressBar progressBar;
    public AnimationDrawable playAnimation;

    public TextView deleteText;

    public SwipeLayout swipeLayout;

    MusicViewHolder(View v) {
        super(v);

        // swipeLayout may be missing from the layout, which is why it is null-checked before it is
        // set up.
        swipeLayout = (SwipeLayout) v.findViewById(R.id.swipeLayout_music);

        deleteText = (TextView) v.findViewById(R.id.tv_delete_music);

        nameText = (TextView) v.findViewById(R.id.tv_music_name);
        singerText = (TextView) v.findViewById(R.id.tv_singer);
        statusText = (TextView) v.findViewById(R.id.tv_status);

        nativeTag = (TextView) v.findViewById(R.id.tv_music_tag_native);
        accompanimentTag = (TextView) v.findViewById(R.id.tv_music_tag_accompaniment);

        downButton = (ImageView) v.findViewById(R.id.btn_down);
        playButton = (ImageView) v.findViewById(R.id.btn_play);
        playMusicButton = (ImageView) v.findViewById(R.id.btn_play_music);
        progressBar = (DownProgressBar) v.findViewById(R.id.down_progressBar);

        // playButton's drawable must be an AnimationDrawable or this cast fails when the holder is
        // created; the adapters start and stop it for playing and paused rows.
        playAnimation = (AnimationDrawable) playButton.getDrawable();

        if (swipeLayout != null) {
            //拖拽模式
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            // Dragging from the right edge reveals the ll_right_local_music panel, which LayDown
            // mode keeps laid under the row.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.ll_right_local_music));
        }
    }
}
