/*
 * Forwards a tap on a row's surface view to the FocusAdapter's item listener, if set; the position
 * comes from the Integer tag getView stores, and the parent passed is null.
 */
package app.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final FocusAdapter adapter;

    ItemClickListener(FocusAdapter _adapter) {
        adapter = _adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
        }
    }
}
