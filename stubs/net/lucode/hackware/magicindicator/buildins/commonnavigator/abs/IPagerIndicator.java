// Stand-in for the MagicIndicator library, which no registry serves: the mark drawn under the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The laid-out title views, in page order, in the indicator's coordinates. */
    void onTitlesLaidOut(List<View> titles);
}
