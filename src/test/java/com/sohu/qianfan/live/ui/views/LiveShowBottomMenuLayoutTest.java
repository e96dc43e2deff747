/*
 * Marks the room as a pay room in the shared live data, then builds the bottom menu upright
 * (rotation 0) and sideways (rotation -90), and checks each time that the balance text is the
 * rest-coins string for 0 coins.
 */
package com.sohu.qianfan.live.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PreLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.live.controller.LiveDataManager;
import app.live2.OrientationManager;
import app.util.KeptPrefs;

/**
 * A viewer's bottom menu in a pay room (ifCharge 1, as the private room screen sets it), upright
 * and sideways: it shows the viewer's balance beside the charge button.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowBottomMenuLayoutTest {

    @Test
    public void aViewerInAPayRoomSeesTheBalance() throws Exception {
        KeptPrefs.install();
        LiveDataManager.init();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        PreLoadInfo info = new PreLoadInfo();
        info.setIfCharge(1);
        LiveDataManager.getInstance().setLiveInfo(info);
        try {
            // A new menu is built and inflated for each angle, after the shared rotation is set.
            for (float rotation : new float[]{0, -90}) {
                OrientationManager.getInstance().rotation = rotation;
                LiveShowBottomMenuLayout menu = new LiveShowBottomMenuLayout(room);
                // Called by hand because the menu is built in code, not inflated from a layout.
                menu.onFinishInflate();
                assertEquals(room.getString(R.string.rest_gift_coins, 0L),
                        ((TextView) menu.findViewById(R.id.tv_balance)).getText().toString());
            }
        } finally {
            // The rotation is shared state, so it goes back to upright even when an assertion
            // fails, and later tests start upright.
            OrientationManager.getInstance().rotation = 0;
        }
    }
}
