/*
 * A dialog that pages between two song lists and opens a search dialog on demand, passing the
 * resource and album ids to every child. Two triggers refresh a tab: selecting a page and closing
 * the search dialog. Both pick the first or second tab by index. The public key constants name
 * preference entries; LocalMusicMessageCallback reads NOW_KEY and PAUSE_KEY to restore the playing
 * row.
 */
package app.effect;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import app.live.helper.LocalMusicPlayer;
import app.live.helper.MusicPlaybackController;
import app.music.MusicPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two tabs, local songs and hot songs, plus a search dialog. All three share the one
 * LocalMusicPlayer made in newInstance, or in onCreate when the fragment is re-created.
 */
public class MusicMainFragment extends DialogFragment implements View.OnClickListener {

    private static final String BASE_URL = "http://music.provider.example";
    /**
     * Both endpoints share BASE_URL and differ only in path.
     */
    public static final String HOT_LIST_URL = BASE_URL + "/music/check/hot/list.do";
    public static final String SEARCH_URL = BASE_URL + "/music/check/search/song.do";

    private MusicSearchFragment searchDialog;
    private ViewPager viewPager;
    private MusicPlaybackController player;
    MusicPagerAdapter pagerAdapter;
    public static final String MODE_KEY = "music_mode";
    public static final String NOW_KEY = "music_now";
    public static final String VOICE_KEY = "music_voice";
    public static final String PAUSE_KEY = "music_pause";
    private String resourceId;
    private String albumId;

    /**
     * The ids go in the bundle as "rid" and "aid" and are read back in onCreate(). player is handed to
     * both the pager adapter and the search dialog.
     */
    public static MusicMainFragment newInstance(FragmentActivity roomMoreActivity, String resourceId, String albumId) {
        MusicMainFragment musicMainFragment = new MusicMainFragment();
        musicMainFragment.player = new LocalMusicPlayer(roomMoreActivity);
        Bundle bundle = new Bundle();
        bundle.putString("rid", resourceId);
        bundle.putString("aid", albumId);
        musicMainFragment.setArguments(bundle);
        return musicMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_main, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void dismiss() {
        // The search dialog is shown through the activity's fragment manager, not this fragment's
        // child manager, so it is closed here explicitly before this dialog goes.
        if (searchDialog != null)
            searchDialog.dismiss();
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (player == null)
            player = new LocalMusicPlayer(getActivity());
        // Style 0 is STYLE_NORMAL with the app theme. It is set in onCreate() so it applies before
        // the dialog is built.
        setStyle(0, R.style.AppBaseTheme);
        Bundle bundle = getArguments();
        // Without arguments both ids stay null and are passed on to the children as null.
        if (bundle != null) {
            resourceId = bundle.getString("rid");
            albumId = bundle.getString("aid");
        }
    }

    /**
     * Tab titles are added in order, so page 0 is the local list and page 1 the hot list. This
     * matches the index checks in refreshCurrentTab() and MusicPageChangeListener.
     */
    private void initViews(View rootView) {
        rootView.findViewById(R.id.iv_back_search).setOnClickListener(this);
        rootView.findViewById(R.id.tv_search).setOnClickListener(this);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pst_music_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_music);
        List<String> list = new ArrayList<>();
        list.add("本地歌曲");
        list.add("热门歌曲");
        pagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), player, list, resourceId, albumId);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new MusicPageChangeListener(this));
    }

    /**
     * Called by MusicSearchDismissListener when the search dialog closes. Index 0 refreshes the
     * first tab; any other index refreshes the second.
     */
    public void refreshCurrentTab() {
        if (viewPager.getCurrentItem() == 0)
            pagerAdapter.refreshFirstTab();
        else
            pagerAdapter.refreshSecondTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_search:
                dismiss();
                break;
            case R.id.tv_search:
                // Each tap builds a new search dialog and overwrites searchDialog, so dismiss()
                // only reaches the latest one. It receives the same shared player and ids.
                searchDialog = MusicSearchFragment.newInstance(player, resourceId, albumId);
                searchDialog.setDismissListener(new MusicSearchDismissListener(this));
                searchDialog.show(getActivity().getSupportFragmentManager(), "MusicSearchFragment");
                break;
        }
    }
}
