/*
 * RecyclerView adapter base that holds a MusicBean list and two click callbacks.
 * onCreateViewHolder and onBindViewHolder route to createHolder and bindHolder, which subclasses
 * override to inflate and fill rows.
 */
package app.music;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sohu.qianfan.music.bean.MusicBean;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter {

    List<MusicBean> musicList;
    protected AdapterView.OnItemClickListener itemClickListener;
    /**
     * Callback for per-row actions that carry the bean. It is read by
     * RecyclerMusicDeleteClickListener.
     */
    OnItemClickCallback<MusicBean> actionListener;
    public List<MusicBean> getMusicList() {
        return musicList;
    }
    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setActionListener(OnItemClickCallback<MusicBean> listener){
        this.actionListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder this adapter binds to be a MusicViewHolder, as
        // createHolder declares.
        bindHolder((MusicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The default returns null. Subclasses override it to inflate the row view.
     */
    public MusicViewHolder createHolder(ViewGroup parent, int viewType ){
        return null;
    }

    public void bindHolder(MusicViewHolder holder, int position){
    }

    /**
     * Reports zero rows unless a subclass overrides it. RecyclerMusicAdapter overrides it to
     * return the list size.
     */
    @Override
    public int getItemCount() {
        return 0;
    }
}
