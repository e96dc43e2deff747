/*
 * Click listener for a local music row's delete text. It sends the position captured at bind time
 * to the adapter's itemClickListener, with a null AdapterView and the clicked view's id as the id.
 */
package app.music;

import android.view.View;

class LocalMusicDeleteClickListener implements View.OnClickListener {
    final LocalMusicAdapter adapter; final int position;
    LocalMusicDeleteClickListener(LocalMusicAdapter adapter, int position){
        this.adapter = adapter;this.position = position;
    }
    @Override
    public void onClick(View v) {
        if(adapter.itemClickListener!=null){
            adapter.itemClickListener.onItemClick(null,v,position,v.getId());
        }
    }
}
