/*
 * Checks the path a push message takes from the receivers to the screen. A room message is turned
 * into a single notification whose intent opens the home page on that room and carries stats built
 * from type, id and source. A second delivery of the same message id, even from another channel,
 * shows nothing. A tapped message of an unknown type still opens the home page. The session is set
 * up before each test and dropped after it.
 */
package com.sohu.qianfan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.net.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.KeptPrefs;

/**
 * A push message as the push receivers hand it on: a room message becomes one notification that opens
 * the home page on that room, the same message id again shows nothing, and a tapped notification of a
 * type the app does not know still opens the home page under the catch-all type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;

    /**
     * The session is dropped after each test so message state does not carry into the next one.
     */
    @After
    public void dropSession() throws Exception {
        KeptPrefs.dropSession();
    }

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        app = RuntimeEnvironment.getApplication();
        SessionManager.init(app);
    }

    @Test
    public void aRoomMessageNotifiesOnceAndOpensThatRoom() throws Exception {
        String room = "{\"type\":\"1\",\"id\":\"m1\",\"title\":\"开播了\",\"content\":\"来看\","
                + "\"keyword\":\"520\",\"imgUrl\":\"\"}";
        // The source string is passed with its leading bar. It ends up joined after "type|id" in
        // the stats extra checked below.
        PushHandler.handlePushMessage(app, room, "|jPush");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // The notification's tag is the room keyword's hashCode as text, and its id is 50.
        Notification shown = shadowOf(manager).getNotification("" + "520".hashCode(), 50);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomePageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("520", open.getStringExtra("roomid"));
        // The click type matches the message's type, 1.
        assertEquals(1, open.getIntExtra("push_click_type", -1));
        assertEquals("1|m1|jPush", open.getStringExtra("extra_push_stat_attach"));

        // The notification is cleared first, so a count of 0 below can only mean the repeat was
        // never shown.
        manager.cancelAll();
        PushHandler.handlePushMessage(app, room, "|sPush");
        assertEquals(0, shadowOf(manager).size());
        // m1 is now recorded as seen, while an unseen id is not.
        assertTrue(PushUtils.isDuplicateMessage("m1"));
        assertFalse(PushUtils.isDuplicateMessage("m2"));
    }

    @Test
    public void aTappedMessageOfAnUnknownTypeOpensTheHomePage() {
        // Type 9 is unknown, so the click type falls back to 105. The stats extra has no source
        // part, because none was given.
        PushHandler.openFromNotification(app, "{\"type\":\"9\",\"id\":\"m3\"}");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(105, open.getIntExtra("push_click_type", -1));
        assertEquals("9|m3", open.getStringExtra("extra_push_stat_attach"));
    }
}
