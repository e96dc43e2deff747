/*
 * Generic ListView adapter base that holds a list of items and a row layout id. In getView it
 * obtains a ViewHolderHelper for the row, records the position, and hands the holder and that
 * row's item to the subclass's bindView. Subclasses implement only bindView.
 */
package app.music;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * 数据源
     */
    protected List<T> items;
    /**
     * 布局
     */
    private int layoutResId;

    /**
     * Position of the row most recently passed to getView. It is set just before bindView, so a
     * subclass can read which row it is binding.
     */
    protected int position;

    public BaseItemAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }


    /**
     * A null argument is ignored and the current list is kept. This only swaps the list and does
     * not call notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items = items;
        }
    }

    public List<T> getItems() {
        return items;
    }


    @Override
    public int getCount() {
        // Throws if the constructor was given a null list, because setItems can never replace it
        // with a non-null one from null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper holder = ViewHolderHelper.get(context, convertView, parent, layoutResId);
        // Set before bindView so that bindView sees the current row's position in the position
        // field.
        this.position = position;
        T item = items.get(position);
        bindView(holder, item);
        return holder.getItemView();
    }

    public abstract void bindView(ViewHolderHelper holder, T entity);
}
