/*
 * Supplies three money-detail pages chosen only by position, while titles only sets the page
 * count. Positions 0, 1 and 2 map to the this-month, three-month and half-year fragments in that
 * order, and the text in titles is never read here.
 */
package app.ranking;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.ui.fragment.MoneyHalfYearDetailsFragment;
import com.sohu.qianfan.ui.fragment.MoneyThisMonthDetailsFragment;
import com.sohu.qianfan.ui.fragment.MoneyThreeMonthsDetailsFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MoneyDetailsPagerAdapter extends FragmentPagerAdapter {

    public List<String> titles;
    public Context context;

    public MoneyDetailsPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 returns null, so if titles holds more than three entries,
        // the extra positions get no page.
        switch (position) {
            case 0:
                return new MoneyThisMonthDetailsFragment();
            case 1:
                return new MoneyThreeMonthsDetailsFragment();
            case 2:
                return new MoneyHalfYearDetailsFragment();
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        return titles.size();
    }


}
