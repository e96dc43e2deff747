/*
 * Presents a plain ListAdapter as a SectionedListAdapter that has no sections. It reports zero
 * sections, no header views and zero items per section, and forwards all row calls. Its own
 * observer is registered on the wrapped adapter, so changes there are re-announced to this
 * adapter's observers.
 */
package adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class ListAdapterWrapper extends BaseAdapter implements SectionedListAdapter {
    public ListAdapter wrapped;

    /**
     * Relays the wrapped adapter's change and invalidation events as this adapter's own events.
     */
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public ListAdapterWrapper(ListAdapter wrapped) {
        this.wrapped = wrapped;
        if (this.wrapped != null) {
            this.wrapped.registerDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // getCount and getItem accept a null wrapped adapter, giving 0 rows and null items. The
        // remaining forwarders need a non-null one.
        return wrapped == null ? 0 : wrapped.getCount();
    }

    @Override
    public View getHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public Object getItem(int position) {
        return wrapped == null ? null : wrapped.getItem(position);
    }

    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getItemCountInSection(int sectionIndex) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

}
