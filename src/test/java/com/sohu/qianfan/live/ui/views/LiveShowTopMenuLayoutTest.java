/*
 * Puts a show message with an anchor into the shared live data, builds the top bar in code,
 * listens globally for show_operate_panel, clicks the anchor's info block and checks that the
 * first item of the first event's data is a guard bean holding the anchor's uid, level as text,
 * name and avatar.
 */
package com.sohu.qianfan.live.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.bean.ShowMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;
import app.util.KeptPrefs;

/**
 * The room's top bar: a tap on the anchor's name card asks for the anchor's panel with the anchor's
 * uid, level, name and picture, as every other place that opens a user's panel hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowTopMenuLayoutTest {

    @Test
    public void theAnchorCardOpensThePanelOfTheAnchor() throws Exception {
        KeptPrefs.install();
        LiveDataManager.init();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // The level is the JSON number 12 and must come out as the text "12"; aname is read back
        // as the nickname.
        LiveDataManager.getInstance().setShowMessage(new Gson().fromJson(
                "{\"anchor\":{\"uid\":\"1001\",\"aname\":\"Ann\",\"avatar\":\"a.png\",\"level\":12}}",
                ShowMessageBean.class));
        LiveShowTopMenuLayout top = new LiveShowTopMenuLayout(room);
        // Called by hand because the bar is built in code, not inflated from a layout.
        top.onFinishInflate();
        List<Object> asked = new ArrayList<>();
        // Only panel events are recorded; any other global event the click fires is ignored.
        EventCenter.EventCallback panel = (event, data) -> {
            if ("show_operate_panel".equals(event)) {
                asked.add(data[0]);
            }
        };
        EventCenter.getInstance().addGlobalListener(panel);
        try {
            top.findViewById(R.id.ll_show_top_menu_info).performClick();
        } finally {
            // The event center is shared, so the listener is removed even if the click throws, and
            // later tests do not feed it.
            EventCenter.getInstance().removeGlobalListener(panel);
        }
        // An empty list fails here with an index error, and data of another type with a cast
        // error.
        RoomGuardsBean anchor = (RoomGuardsBean) asked.get(0);
        assertEquals("1001", anchor.getUid());
        assertEquals("12", anchor.getLevel());
        assertEquals("Ann", anchor.getNickname());
        assertEquals("a.png", anchor.getAvatar());
    }
}
