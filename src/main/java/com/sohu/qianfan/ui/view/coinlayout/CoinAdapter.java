package com.sohu.qianfan.ui.view.coinlayout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the coin views of a coin layout and tells it when its data changed.
 */
public abstract class CoinAdapter {

    public interface DataSetListener {
        void onDataSetChanged();
    }

    private DataSetListener dataSetListener;

    public void setDataSetListener(DataSetListener listener) {
        dataSetListener = listener;
    }

    public void notifyDataSetChanged() {
        if (dataSetListener != null) {
            dataSetListener.onDataSetChanged();
        }
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(ViewGroup parent, int position, Object item);

    /**
     * The view shown when there is no coin; none by default.
     */
    public View getEmptyView(ViewGroup parent) {
        return null;
    }
}
