/*
 * Pages one AnchorListFragment per host type and titles each page with the type's name. Every
 * fragment it creates gets the same RecycledViewPool, so their lists can share recycled row views.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import anchor.apply.AnchorListFragment;

import com.sohu.qianfan.bean.HostTypeBean;

import java.util.List;

public class HostTypePagerAdapter extends FragmentPagerAdapter {

    private List<HostTypeBean> hostTypes;

    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    public HostTypePagerAdapter(FragmentManager fm, List<HostTypeBean> hostTypes) {
        super(fm);
        this.hostTypes = hostTypes;
    }

    @Override
    public Fragment getItem(int position) {
        // The type code becomes a string by concatenation with "". FragmentPagerAdapter calls
        // getItem only when no fragment exists yet for that position.
        return AnchorListFragment.newInstance(hostTypes.get(position).getTypeCode() + "", position, viewPool);
    }

    @Override
    public int getCount() {
        return hostTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return hostTypes.get(position).getTypeName();
    }
}
