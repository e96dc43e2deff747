/*
 * Lists saved search strings, each with a delete button. The activity and list fields are
 * package-visible so HistoryDeleteListener can edit the same list and call back into the
 * SearchActivity. A removal made there shows up here once notifyDataSetChanged runs.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.SearchActivity;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    SearchActivity activity;

    List<String> history;

    public SearchHistoryAdapter(SearchActivity activity, List<String> history) {
        super();
        this.activity = activity;
        this.history = history;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder = null;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            // The inflater is fetched from the activity's system service only when no recycled row
            // exists.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_for_autocomplete, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_autocomplete_list);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_autocomplete_list);

            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        holder.text.setText(history.get(position));

        // A new listener is attached on each bind. This way a recycled row's delete button targets
        // its current position, not the position it was first bound to.
        holder.deleteButton.setOnClickListener(new HistoryDeleteListener(this, position));
        return convertView;
    }

    class HistoryViewHolder {
        TextView text;
        ImageView deleteButton;
    }
}
