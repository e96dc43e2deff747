package app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import anchor.apply.FirstTabFragment;
import anchor.apply.SecondTabFragment;
import anchor.apply.ThirdTabFragment;

import java.util.List;

/**
 * Three fixed tabs. The titles list supplies the count and the labels.
 */
public class MallTabAdapter extends android.support.v4.app.FragmentPagerAdapter {
	
	private List<String> titles;
	public MallTabAdapter(FragmentManager fm, List<String> titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new FirstTabFragment();
			break;
		case 1:
			fragment = new SecondTabFragment();
			break;
		case 2:
			fragment = new ThirdTabFragment();
			break;
		}
		return fragment;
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
