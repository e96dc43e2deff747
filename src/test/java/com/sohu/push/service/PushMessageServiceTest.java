/*
 * Feeds intents straight to the app's push handling service and checks what it does with the
 * entity JSON. A received message without an extra posts nothing. One whose extra holds a room
 * push posts one notification. A clicked notification starts the home page activity with the
 * push's keyword as roomid. setUp installs kept preferences and a session before building the
 * service, and each test drops the session again afterwards.
 */
package com.sohu.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sohu.push.constants.PushConstants;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.push.PushMessageDealService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.KeptPrefs;

/**
 * The push channel's service as the app declares it: an arrived message's "extra" is the app's own
 * push and becomes a notification, a clicked notification's entity opens the home page on its room,
 * and a message without an app push shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {

    private Application app;
    private PushMessageDealService service;

    @After
    public void dropSession() throws Exception {
        KeptPrefs.dropSession();
    }

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        app = RuntimeEnvironment.getApplication();
        SessionManager.init(app);
        service = Robolectric.buildService(PushMessageDealService.class).create().get();
    }

    @Test
    public void anArrivedMessageNotifiesAndAClickedOneOpensItsRoom() throws Exception {
        // The app's push is itself a JSON string inside the entity's extra field; its keyword 88
        // is what must arrive as the roomid extra.
        String room = "{\"type\":\"1\",\"id\":\"s1\",\"title\":\"t\",\"content\":\"c\",\"keyword\":\"88\",\"imgUrl\":\"\"}";
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This entity carries only msgId and no extra, so it must not post a notification.
        service.onHandleIntent(entity(PushConstants.ACTION_MESSAGE_RECEIVED, new JSONObject().put("msgId", 5).toString()));
        // Counts the notifications posted so far, through Robolectric's NotificationManager
        // shadow.
        assertEquals(0, shadowOf(manager).size());
        service.onHandleIntent(entity(PushConstants.ACTION_MESSAGE_RECEIVED, new JSONObject().put("extra", room).toString()));
        assertEquals(1, shadowOf(manager).size());

        service.onHandleIntent(entity(PushConstants.ACTION_NOTIFICATION_CLICKED,
                new JSONObject().put("msgId", 6).put("extra", room).toString()));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("88", open.getStringExtra("roomid"));
        // The click must start exactly one activity, so nothing else is queued after it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static Intent entity(String action, String json) {
        return new Intent(action).putExtra(PushConstants.EXTRA_ENTITY, json);
    }
}
