/*
 * Supplies the pages of a music tab pager, a LocalMusicFragment at position 0 and a
 * HotMusicFragment at 1, both built from the same controller, query and from values. It keeps a
 * reference to each page so refreshFirstTab and refreshSecondTab can call refresh on it. Page
 * count and titles come from the titles list given to the constructor.
 */
package app.music;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.effect.HotMusicFragment;
import app.effect.LocalMusicFragment;
import app.live.helper.MusicPlaybackController;

import java.util.List;

public class MusicPagerAdapter extends FragmentPagerAdapter {

    private MusicPlaybackController searchKey;
    private List<String> titles;
    private LocalMusicFragment firstFragment;
    private HotMusicFragment secondFragment;

    private String query;
    private String from;

    public MusicPagerAdapter(FragmentManager fm, MusicPlaybackController controller, List<String> titles, String query, String from) {
        super(fm);
        this.searchKey = controller;
        this.titles = titles;
        this.query = query;
        this.from = from;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0 and 1 build a fragment; any other position returns null.
        switch (position) {
            case 0:
                // The fragment is kept so refreshFirstTab can reach it. Refreshing before
                // tab 0 has been instantiated hits a null field.
                firstFragment = LocalMusicFragment.newInstance(searchKey, this.query, this.from);
                fragment = firstFragment;
                break;
            case 1:
                // Kept for refreshSecondTab, with the same requirement for tab 1.
                secondFragment = HotMusicFragment.newInstance(searchKey, this.query, this.from);
                fragment = secondFragment;
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can hand back a fragment it already holds without calling getItem,
        // for example after the activity is recreated, so the references are updated here to point
        // at the live instance.
        Object item = super.instantiateItem(container, position);
        if (item instanceof LocalMusicFragment) {
            firstFragment = (LocalMusicFragment) item;
        } else if (item instanceof HotMusicFragment) {
            secondFragment = (HotMusicFragment) item;
        }
        return item;
    }

    public void refreshFirstTab() {
        firstFragment.refresh();
    }

    public void refreshSecondTab() {
        secondFragment.refresh();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
