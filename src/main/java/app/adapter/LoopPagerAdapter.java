/*
 * Pages a list of ViewProvider items. In loop mode, which is the default, it reports 100 copies of
 * them so the pager can keep swiping past the last item. Adding views, clearing them or changing
 * the mode calls notifyDataSetChanged so the pager recounts.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import ui.RecyclingPagerAdapter;

import com.sohu.qianfan.view.ViewProvider;

import java.util.ArrayList;

public class LoopPagerAdapter extends RecyclingPagerAdapter {

    private boolean loop = true;
    private ArrayList<ViewProvider> views = new ArrayList<>();

    public int getViewCount() {
        return views.size();
    }

    public <T extends ViewProvider> void addView(T view) {
        views.add(view);
        notifyDataSetChanged();
    }

    /**
     * In loop mode a virtual page maps back by remainder: with 3 views getCount reports 300, and
     * page 7 shows view 1. With loop off, positions pass through unchanged.
     */
    public int getRealPosition(int pos) {
        return loop ? pos % getViewCount() : pos;
    }

    @Override
    public int getCount() {
        return loop ? getViewCount() * 100 : getViewCount();
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup container) {
        return views.get(getRealPosition(position)).getView();
    }

    public void clearViews() {
        views.clear();
        notifyDataSetChanged();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        notifyDataSetChanged();
    }
}
