/*
 * Checks how the good-number page's paging helper takes replies when two loads are asked back to
 * back before either answers. The fragment is never attached to an activity, so its state view,
 * refresh view and adapter are wired from an inflated layout by hand. The helper is then driven
 * directly: one first page, two reflective load calls, then two replies in the order the loads
 * were asked.
 */
package com.sohu.qianfan.modules.goodnumber.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.goodnumber.adapter.GoodNumberListAdapter;
import com.sohu.qianfan.modules.goodnumber.bean.GoodNumberListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MallGoodNumberFragment_PageLoadHelperTest {

    /** A refresh and a load more asked one after the other: each page is taken as what it was asked for. */
    @Test
    public void eachPageIsTakenUnderTheLoadThatAskedForIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_mall_good_number, null);
        // loadData is emptied so the fragment asks for nothing on its own, and only the helper's
        // calls below touch its list.
        MallGoodNumberFragment fragment = new MallGoodNumberFragment() {
            @Override
            public void loadData() {
            }
        };
        // These fields would normally be filled when the fragment's view is created, which never
        // happens here.
        fragment.stateView = root.findViewById(R.id.state_view);
        fragment.refreshView = root.findViewById(R.id.refresh_view);
        fragment.adapter = new GoodNumberListAdapter(fragment.dataList, "", "");
        MallGoodNumberFragment_PageLoadHelper helper = new MallGoodNumberFragment_PageLoadHelper(fragment);
        GoodNumberListBean first = new GoodNumberListBean(), second = new GoodNumberListBean();
        helper.onDataSuccess(Collections.singletonList(first), -1);
        // getListData is private, so it is reached through reflection.
        Method load = MallGoodNumberFragment_PageLoadHelper.class.getDeclaredMethod("getListData", int.class);
        load.setAccessible(true);
        // Both loads go out before any reply arrives, so the helper must remember which load each
        // later reply belongs to.
        load.invoke(helper, 4);
        load.invoke(helper, 5);
        helper.onDataSuccess(Collections.singletonList(first), -1);
        helper.onDataSuccess(Collections.singletonList(second), -1);
        // If the first reply were added rather than replacing, the list would hold first twice; if
        // the second replaced the list, it would hold only second.
        assertEquals(Arrays.asList(first, second), fragment.adapter.getData());
    }
}
