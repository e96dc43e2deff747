/*
 * Click listener for a local music row's surface. It forwards the captured position and the view's
 * id to the adapter's itemClickListener, and does nothing while that listener is null.
 */
package app.music;

import android.view.View;

class LocalMusicItemClickListener implements View.OnClickListener {
    final LocalMusicAdapter adapter;final int position;
    LocalMusicItemClickListener(LocalMusicAdapter adapter, int position){
        this.adapter = adapter;this.position = position;
    }
    @Override
    public void onClick(View v) {
        if(adapter.itemClickListener!=null){
            adapter.itemClickListener.onItemClick(null,v,position,v.getId());
        }
    }
}
