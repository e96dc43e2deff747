/*
 * A ListAdapter that also gives each position a long section key and builds a header view for the
 * section that contains a given position.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface SectionKeyedAdapter extends ListAdapter {
    public long getSectionId(int position);

    public View getSectionView(int position, View convertView, ViewGroup parent);
}
