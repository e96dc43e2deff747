/*
 * Forwards a tap on one anchor-type row to the adapter's item click listener, passing the position
 * captured at bind time; it does nothing while no listener is set.
 */
package app.adapter;

import android.view.View;

class AnchorTypeClickListener implements View.OnClickListener {
    final AnchorTypeAdapter adapter;
    final int position;

    AnchorTypeClickListener(AnchorTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(v, position);
        }
    }
}
