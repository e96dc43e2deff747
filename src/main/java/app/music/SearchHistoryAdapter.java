/*
 * Shows search-history keywords, one per row, each with a delete icon whose listener removes that
 * keyword through the fragment kept in searchCallback.
 */
package app.music;

import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;

import app.effect.MusicSearchFragment;

import java.util.List;

public class SearchHistoryAdapter extends BaseItemAdapter<String> {

    MusicSearchFragment searchCallback;

    public SearchHistoryAdapter(MusicSearchFragment fragment, List<String> items) {
        super(fragment.getContext(), items, R.layout.list_music_search_history);
        searchCallback = fragment;
    }

    @Override
    public void bindView(ViewHolderHelper helper, String item) {
        TextView name = (TextView) helper.findView(R.id.tv_autocomplete_list);
        ImageView delete = (ImageView) helper.findView(R.id.iv_autocomplete_list);
        name.setText(item);
        // A new listener is attached on every bind, so a reused row deletes the keyword it
        // currently shows.
        delete.setOnClickListener(new DeleteHistoryListener(this, item));
    }
}
