/*
 * Groups the rows of a SectionKeyedAdapter into sections by the key that getSectionId returns, and
 * forwards every row call to that inner adapter unchanged. The sections are built in the
 * constructor and rebuilt whenever the inner adapter reports a change. SectionObserver does the
 * rebuild and then re-notifies this adapter's own observers. Each section records its first
 * position and its item count. A section's header view comes from the inner adapter's
 * getSectionView at the section's first position.
 */
package adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupingAdapter extends BaseAdapter implements SectionedListAdapter {
    public SectionKeyedAdapter innerAdapter = null;
    /**
     * Holds one entry per distinct key, in the order each key first appears; replaced whole on
     * every rebuild.
     */
    public Section[] sections = null;

    public GroupingAdapter(SectionKeyedAdapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // 注册数据集观察者
        this.innerAdapter.registerDataSetObserver(new SectionObserver());
        // 构建Section集合
        this.sections = buildSections(this.innerAdapter);
    }

    /**
     * Walks positions in order: the first row with an unseen key opens a section, and every later
     * row with that key adds to it, even when the rows are not adjacent. Example: keys A, B, A
     * give section A (first 0, count 2) and section B (first 1, count 1). An empty adapter gives
     * an empty array.
     */
    public Section[] buildSections(SectionKeyedAdapter innerAdapter) {
        Map<Long, Section> sectionMap = new HashMap<Long, Section>();
        List<Section> sectionList = new ArrayList<Section>();
        long sectionId = -1;
        Section section = null;

        for (int i=0; i<innerAdapter.getCount(); i++) {
            sectionId = innerAdapter.getSectionId(i);
            section = sectionMap.get(sectionId);

            if (section == null) {
                section = new Section(i);
                sectionList.add(section);
            }

            section.addItem();
            sectionMap.put(sectionId, section);
        }

        return sectionList.toArray(new Section[sectionList.size()]);
    }

    public View getHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        // sectionIndex must lie in 0..getSectionCount()-1; the header is built from the section's
        // first row.
        return innerAdapter.getSectionView(sections[sectionIndex].getFirstPosition(), convertView, parent);
    }

    public int getSectionCount() {
        return sections.length;
    }

    public int getCount() {
        return innerAdapter.getCount();
    }

    public Object getItem(int position) {
        return innerAdapter.getItem(position);
    }

    public long getItemId(int position) {
        return innerAdapter.getItemId(position);
    }

    public int getItemViewType(int position) {
        return innerAdapter.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return (innerAdapter.getView(position, convertView, parent));
    }

    public int getViewTypeCount() {
        return innerAdapter.getViewTypeCount();
    }

    public boolean hasStableIds() {
        return innerAdapter.hasStableIds();
    }

    public int getItemCountInSection(int sectionIndex) {
        return sections[sectionIndex].getItemCount();
    }

    /**
     * Per-key tally filled by buildSections: the position where the key first appeared, and how
     * many rows carry that key.
     */
    public class Section {
        public int firstPosition;
        public int itemCount;

        public Section(int firstPosition) {
            this.firstPosition = firstPosition;
            this.itemCount = 0;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getFirstPosition() {
            return firstPosition;

        }

        public void addItem() {
            itemCount++;
        }
    }

    /**
     * Rebuilds the sections before notifying, so listeners that call getSectionCount or
     * getHeaderView during the callback see the new grouping.
     */
    public final class SectionObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            sections = buildSections(innerAdapter);
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            sections = buildSections(innerAdapter);
            notifyDataSetInvalidated();
        }
    }




}
