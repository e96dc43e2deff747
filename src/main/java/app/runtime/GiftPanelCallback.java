package app.runtime;

import android.view.View;

/**
 * Click on one item of a list or grid (gift grids, anchor pickers, link lists). position is the
 * item's index in the adapter's data. T is the type the implementer hands out as its current
 * value, where it has one.
 */
public interface GiftPanelCallback<T> {

    void onItemClick(View view, int position);
}
