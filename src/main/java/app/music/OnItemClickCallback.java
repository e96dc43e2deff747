/*
 * Click callback that passes the clicked view, its position and the item.
 */
package app.music;

import android.view.View;

public interface OnItemClickCallback<T> {
    public void onItemClick2(View v, int position, T t);
}
