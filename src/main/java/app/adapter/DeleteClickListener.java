/*
 * Forwards a tap on a row's delete text to the FocusAdapter's item listener, if one is set,
 * passing a null parent, the row position read from the view's Integer tag, and the view id as the
 * item id.
 */
package app.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final FocusAdapter adapter;

    DeleteClickListener(FocusAdapter _adapter) {
        adapter = _adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
        }
    }
}
