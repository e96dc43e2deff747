/*
 * A ListAdapter that exposes its rows as indexed sections, each with a header view and an item
 * count, so that a list can draw section headers.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface SectionedListAdapter extends ListAdapter {

    public View getHeaderView(int sectionIndex, View convertView, ViewGroup parent);
    
    public int getSectionCount();
    
    public int getItemCountInSection(int sectionIndex);
    
}
