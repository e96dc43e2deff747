/*
 * Caches the views of one inflated list row: the helper stores itself in the row's tag, and
 * findView looks each id up once and keeps the result in a SparseArray.
 */
package app.music;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolderHelper {
    private View itemView;
    private SparseArray<View> views;

    public ViewHolderHelper(Context context, ViewGroup parent, int layoutRes) {
        views = new SparseArray<View>();
        itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        itemView.setTag(this);
    }

    public static ViewHolderHelper get(Context context, View convertView, ViewGroup parent, int layoutRes) {
        if (convertView == null) {
            return new ViewHolderHelper(context, parent, layoutRes);
        } else {
            // Assumes convertView was inflated through this class; any other tag makes the cast
            // fail or returns null.
            return (ViewHolderHelper) convertView.getTag();
        }
    }

    public View findView(int id) {
        View view = views.get(id);
        // An id not found is stored as null and looked up again on the next call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }

        return view;
    }

    View getItemView() {
        return itemView;
    }
}
